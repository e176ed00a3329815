// Stand-in for com.tencent.android.tpush.XGIOperateCallback of the TPNS push SDK: the result of
// a push operation such as XGPushManager.registerPush (data is the device token on success).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
