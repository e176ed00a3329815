// Stand-in for com.tencent.android.tpush.XGPushClickedResult of the TPNS push SDK: a notification the user clicked,
// as passed to XGPushBaseReceiver. The app reads none of its fields, and the stand-in push
// service never delivers one.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
