// Stand-in for com.tencent.android.tpush.XGPushClickedResult of the TPNS push SDK: a notification
// the user clicked, as passed to XGPushBaseReceiver.onNotificationClickedResult. It carries the
// notification's title, content and custom content (the JSON the sender attached), read from the
// click broadcast (see XGPushBaseReceiver).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title, content, customContent;

    public XGPushClickedResult(String title, String content, String customContent) {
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
