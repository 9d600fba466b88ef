package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** STAND-IN for WeChat's SDK (billing): the answer to a payment request. */
public class PayResp extends BaseResp {
}
