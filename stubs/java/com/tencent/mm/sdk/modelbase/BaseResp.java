// STAND-IN (stubs/, see README): WeChat's SDK (billing), which can't be had here.
package com.tencent.mm.sdk.modelbase;

/** STAND-IN for WeChat's SDK (billing): WeChat's answer to a request. */
public abstract class BaseResp {
	/**
	 * The real SDK defines more codes.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
}
