// STAND-IN (stubs/, see README): WeChat's SDK (billing), which can't be had here.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** STAND-IN for WeChat's SDK (billing): the answer to a payment request. */
public class PayResp extends BaseResp {
}
