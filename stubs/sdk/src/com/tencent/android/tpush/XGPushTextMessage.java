// Stand-in for com.tencent.android.tpush.XGPushTextMessage of the TPNS push SDK: a pass-through
// (in-app) text message, as passed to XGPushBaseReceiver.onTextMessage, with its title, content and
// custom content (the JSON the sender attached), read from the message broadcast (see
// XGPushBaseReceiver).
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title, content, customContent;

    public XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
