package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXAppExtendObject (no registry serves that SDK): app data carried
 * by a WeChat message.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
