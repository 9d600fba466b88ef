// STAND-IN (stubs/, see README): WeChat's SDK (billing), which can't be had here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * STAND-IN for WeChat's SDK (billing), which can't be had here. There is no WeChat to pay in:
 * sendReq hands the app's wxapi.WXPayEntryActivity a payment answer that is unpaid (the user
 * cancelled). Only a test's own call to setPaidForTest makes it answer paid.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static boolean paid = false;
	private static String registeredAppId;

	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	/** The app id that the app last registered. */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				// Starts WXPayEntryActivity at once; the real SDK opens WeChat, which answers
				// later.
				Intent intent = new Intent().setClassName(context,
						context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK
						: BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
