// Stand-in for com.tencent.imsdk.v2.V2TIMMessage of the Tencent IM SDK: one chat message (text
// or image) of the local, in-memory message store kept by V2TIMManager. Made by
// V2TIMMessageManager.createTextMessage/createImageMessage; sender, receiver, time, read state
// and send status are filled in when the store sends or receives it.
package com.tencent.imsdk.v2;

import java.util.UUID;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    static final int STATUS_CREATED = 0;
    static final int STATUS_SENDING = 1;
    static final int STATUS_SEND_SUCC = 2;
    static final int STATUS_SEND_FAIL = 3;

    private final String msgID = UUID.randomUUID().toString();
    final String text;
    final V2TIMImageElem imageElem;

    // Set by the store.
    String sender;
    String peerUserID;
    boolean self;
    boolean read;
    long timestamp;
    long seq;
    int status = STATUS_CREATED;

    V2TIMMessage(String text, V2TIMImageElem imageElem) {
        this.text = text;
        this.imageElem = imageElem;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Null for a message that is not an image message. */
    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    /** V2TIM_ELEM_TYPE_IMAGE for an image message, else V2TIM_ELEM_TYPE_TEXT. */
    public int getElemType() {
        return imageElem != null ? V2TIM_ELEM_TYPE_IMAGE : V2TIM_ELEM_TYPE_TEXT;
    }

    /** Null for a message that is not a text message. */
    public V2TIMTextElem getTextElem() {
        return imageElem == null ? new V2TIMTextElem(text) : null;
    }

    /** True if the logged-in user sent it. */
    public boolean isSelf() {
        return self;
    }

    /** The other user of the C2C conversation it belongs to; null until sent or received. */
    public String getUserID() {
        return peerUserID;
    }

    /** Always null: the store holds C2C conversations only. */
    public String getGroupID() {
        return null;
    }

    /** Server time in seconds; 0 until sent or received. */
    public long getTimestamp() {
        return timestamp;
    }
}
