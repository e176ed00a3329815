// Stand-in for com.tencent.android.tpush.XGPushTextMessage of the TPNS push SDK: a pass-through (in-app) text message,
// as passed to XGPushBaseReceiver. The app reads none of its fields, and the stand-in push
// service never delivers one.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
