// STAND-IN (stubs/, see README): WeChat's SDK (billing), which can't be had here.
package com.tencent.mm.sdk.modelbase;

/** STAND-IN for WeChat's SDK (billing): a request to WeChat. */
public abstract class BaseReq {
}
