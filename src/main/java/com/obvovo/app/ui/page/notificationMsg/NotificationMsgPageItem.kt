/*
 * Renders one notification row by building a fixed NoticeMsgModel and handing it to MsgItem with a
 * click handler that does nothing.
 */
package com.obvovo.app.ui.page.notificationMsg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obvovo.app.model.NoticeMsgModel

/**
 * 通知消息列表项 Item
 */
@Composable
fun LazyItemScope.NotificationMsgPageItem(index: Int) {
    val item = NoticeMsgModel("", "", "", "")
    MsgItem(item = item, onClick = {})
}
