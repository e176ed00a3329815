// Stand-in for com.tencent.imsdk.v2.V2TIMOfflinePushInfo of the Tencent IM SDK: offline push
// settings of a sent message. The app only passes null; the local stand-in store has no offline
// push.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
