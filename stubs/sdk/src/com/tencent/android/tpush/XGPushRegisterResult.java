// Stand-in for com.tencent.android.tpush.XGPushRegisterResult of the TPNS push SDK: the result of a push registration,
// as passed to XGPushBaseReceiver. The app reads none of its fields, and the stand-in push
// service never delivers one.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
