package com.obvovo.app.ui.page.fansList

import androidx.compose.runtime.Composable
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.followAndFansList.FollowUserItem

/**
 * One fan: the same row as on the follow/fans screen, without an action button.
 */
@Composable
internal fun FansItem(user: UserInfoModel, onClick: () -> Unit) {
    FollowUserItem(user = user, onClick = onClick)
}
