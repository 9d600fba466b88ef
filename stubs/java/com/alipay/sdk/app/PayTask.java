// STAND-IN (stubs/, see README): Alipay's SDK (billing), which can't be had here.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Alipay's SDK (billing), which can't be had here. There is no Alipay to pay in:
 * payV2 answers unpaid (resultStatus 6001, the user cancelled). Only a test's own call to
 * setPaidForTest makes it answer paid (9000).
 */
public class PayTask {
	private static boolean paid = false;

	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once; the real payV2 runs Alipay's payment.
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("result", paid ? orderInfo : "");
		result.put("memo", paid ? "" : "用户中途取消");
		return result;
	}
}
