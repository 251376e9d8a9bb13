package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's SendMessageToWX (no registry serves that SDK): the request to
 * share a message to a chat (scene 0) or to the moments timeline (scene 1).
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
