/*
 * Shows a paged list of like messages in a white scaffold under a titled app bar. Each row is
 * drawn by LikeMsgItem, which gets the whole pager and its index, and reports item and avatar taps
 * through the Int callbacks. The preview builds the screen through LikeMsgRoute.
 */
package com.obvovo.app.ui.page.likeMsg

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.LikeMsgModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun LikeMsgPage(
    pager: LazyPagingItems<LikeMsgModel>,
    backClick: () -> Unit,
    onItemClick: (Int)->Unit,
    onItemAvatarClick: (Int)->Unit,
) {
    Scaffold(
        topBar = {
            WhiteAppBar("赞", backClick)
        },
        containerColor = Color.White
    ) { contentPadding ->
        Content(paddingValues = contentPadding) {
            LazyColumn(Modifier.fillMaxWidth()) {
                // Only the index is passed to each row, which reads its own entry from the pager;
                // when itemCount is zero, no rows are drawn.
                items(pager.itemCount) {
                    LikeMsgItem(pager,onItemClick,onItemAvatarClick, it)
                }
            }
        }
    }
}

/**
 * Since the preview goes through the route, it renders whatever that route supplies.
 */
@Preview
@Composable
private fun PreviewPage() {
    // The first parameter is left at its default value
    LikeMsgRoute(backClick = {}, toContentDetails = {}, toUserCenter = {})
}
