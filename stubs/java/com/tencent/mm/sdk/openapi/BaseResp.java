package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's BaseResp (no registry serves that SDK): WeChat's answer; 0 in
 * errCode means success, getType() tells which request it answers (1 auth, 2 send message).
 */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
