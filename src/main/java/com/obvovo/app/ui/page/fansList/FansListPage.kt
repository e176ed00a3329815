package com.obvovo.app.ui.page.fansList

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun FansListPage(
    items: LazyPagingItems<UserInfoModel>,
    backClick: () -> Unit,
) {
    Scaffold(topBar = { WhiteAppBar(title = "粉丝", backClick = { backClick() }) }, content = {
        Content(paddingValues = it) {
            LazyColumn {
                // Reads each item through the paging list so further pages load. Keys are list positions, so
                // inserting earlier entries moves each key onto a different user.
                this.items(count = items.itemCount, key = { index -> index }) { index ->
                    items[index]?.let { user -> FansItem(user = user, onClick = {}) }
                }
            }
        }
    })
}
