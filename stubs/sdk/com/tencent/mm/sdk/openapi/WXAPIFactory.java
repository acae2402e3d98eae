// Stand-in for the WeChat SDK (not available): hands out the stand-in WeChat app (WeChatStandIn).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// appId is ignored here; the WeChat SDK's handle keeps it.
		return new WeChatStandIn(context);
	}
}
