/*
 * Holds the notification on/off flags as Compose state, so any composable reading a flag
 * recomposes when a toggle method flips it. Each constructor argument seeds one flag, and all
 * default to on.
 */
package com.obvovo.app.ui.page.notificationSettings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class NotificationSettingsPageUIState(
    openAllNotice: Boolean = true,
    likeNotice: Boolean = true,
    commentNotice: Boolean = true,
    friendNotice: Boolean = true,
    msgNotice: Boolean = true,
    hotNotice: Boolean = true,
) {
    var openAllNotice: Boolean by mutableStateOf(openAllNotice)
    var likeNotice: Boolean by mutableStateOf(likeNotice)
    var commentNotice: Boolean by mutableStateOf(commentNotice)
    var friendNotice: Boolean by mutableStateOf(friendNotice)
    var hotNotice: Boolean by mutableStateOf(hotNotice)
    var msgNotice: Boolean by mutableStateOf(msgNotice)

    /**
     * Flips the master flag and every category flag separately instead of copying the master's new
     * value, so differences persist. For example, with all on except likeNotice, one call turns
     * all off except likeNotice, which turns on.
     */
    fun toggleAllNotice() {
        openAllNotice = !openAllNotice
        likeNotice = !likeNotice
        commentNotice = !commentNotice
        friendNotice = !friendNotice
        msgNotice = !msgNotice
        hotNotice = !hotNotice
    }

    /**
     * Each single-category toggle changes only its own flag and leaves openAllNotice unchanged.
     */
    fun toggleLikeNotice() {
        likeNotice = !likeNotice
    }

    fun toggleCommentNotice() {
        commentNotice = !commentNotice
    }

    fun toggleFriendNotice() {
        friendNotice = !friendNotice
    }

    fun toggleMsgNotice() {
        msgNotice = !msgNotice
    }

    fun toggleHotNotice() {
        hotNotice = !hotNotice
    }

}
