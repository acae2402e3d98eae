// Stand-in for the WeChat SDK (not available): a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

/**
 * The WeChat SDK's BaseReq also holds transaction and openId.
 */
public abstract class BaseReq {
}
