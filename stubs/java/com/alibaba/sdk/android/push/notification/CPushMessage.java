package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for the Aliyun push SDK's CPushMessage (no registry serves that SDK): a pushed message.
 */
public class CPushMessage {
	private String mContent;

	public CPushMessage(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
