package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's WXWebpageObject (no registry serves that SDK): a web page to
 * share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
