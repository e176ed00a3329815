package com.obvovo.app.ui.page.notificationMsg

import com.obvovo.app.model.NoticeMsgModel

// Click handler for a single message item; forwards the item to the page callback.
internal class MsgClickAction(
    private val onMsgClick: (NoticeMsgModel) -> Unit,
    private val item: NoticeMsgModel,
) : Function0<Unit> {
    /**
     * Passes the item captured at construction, so each card reports its own message.
     */
    override fun invoke() {
        onMsgClick.invoke(item)
    }
}
