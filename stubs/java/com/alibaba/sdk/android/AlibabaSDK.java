package com.alibaba.sdk.android;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * Stand-in for the old Aliyun SDK entry AlibabaSDK (no registry serves that SDK): its only service
 * here is the local push service of PushServiceFactory; any other service is null.
 */
public class AlibabaSDK {
	public static <T> T getService(Class<T> type) {
		if (type == CloudPushService.class) {
			return type.cast(PushServiceFactory.getCloudPushService());
		}
		return null;
	}
}
