package com.obvovo.app.ui.page.followList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.followAndFansList.FollowUserItem

/**
 * Item content for the follow list: the followed user at the index with a "取消关注" button, which
 * passes the index and the user to toRemoveClick. A placeholder not yet loaded draws nothing.
 */
internal fun FollowListItem(
    items: LazyPagingItems<UserInfoModel>,
    toRemoveClick: (uid: Int, model: UserInfoModel) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val user = items[index]
    if (user != null) {
        FollowUserItem(user = user, onClick = {}, actionText = "取消关注") { toRemoveClick(index, user) }
    }
}
