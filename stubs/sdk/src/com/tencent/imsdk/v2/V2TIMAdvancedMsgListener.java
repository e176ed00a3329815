// Stand-in for com.tencent.imsdk.v2.V2TIMAdvancedMsgListener of the Tencent IM SDK: told of each
// new message delivered to the logged-in user (see V2TIMMessageManager.addAdvancedMsgListener).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
