package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's SendAuth (no registry serves that SDK): the WeChat login
 * request and its answer (type 1).
 */
public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String token;

		@Override
		public int getType() {
			return 1;
		}
	}
}
