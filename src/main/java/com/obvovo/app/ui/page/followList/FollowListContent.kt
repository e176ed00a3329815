/*
 * Renders paged user entries as a full-width lazy list, giving each row the paging items and the
 * remove callback so a row can look up its user and report removal.
 */
package com.obvovo.app.ui.page.followList

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.UserInfoModel

class FollowListContent(
    private val items: LazyPagingItems<UserInfoModel>,
    private val toRemoveClick: (uid: Int, model: UserInfoModel) -> Unit,
) {

    @Composable
    fun BoxScope.Content() {

        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Here items( is the LazyListScope function while items.itemCount reads the paging
            // property; every index below itemCount is handed to the FollowListItem content.
            items(
                items.itemCount,
                itemContent = FollowListItem(items, toRemoveClick)
            )
        }
    }
}
