package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WeChat WXMediaMessage (no registry serves that SDK): a message from
 * WeChat with its media object. WeChat is not installed here, so none arrives.
 */
public class WXMediaMessage {
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
