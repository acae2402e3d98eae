// Stand-in for the WeChat SDK (not available): the sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** code is what the app trades for an access token at the WeChat server. */
	public static class Resp extends BaseResp {
		/**
		 * Unlike the SDK's Resp, this has no state field, so Req.state is not echoed back.
		 */
		public String code;
	}
}
