// Stand-in for com.tencent.android.tpush.XGPushShowedResult of the TPNS push SDK: a notification that was shown,
// as passed to XGPushBaseReceiver. The app reads none of its fields, and the stand-in push
// service never delivers one.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
