// STAND-IN (stubs/, see README): WeChat's SDK (billing), which can't be had here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** STAND-IN for WeChat's SDK (billing): receives what WeChat hands back. */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
