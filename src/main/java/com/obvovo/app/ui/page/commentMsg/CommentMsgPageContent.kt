/*
 * Renders paged comment messages as a full-screen lazy list, handing each index and both click
 * callbacks to commentMsgItem.
 */
package com.obvovo.app.ui.page.commentMsg

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.CommentMsgModel

class CommentMsgPageContent(
    private val pageItems: LazyPagingItems<CommentMsgModel>,
    private val itemClick: (Int) -> Unit,
    private val onItemAvatarClick: (Int) -> Unit
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Rows follow itemCount, which grows as the paging source loads more pages, so the
            // list extends on recomposition.
            items(pageItems.itemCount) { index ->
                commentMsgItem(pageItems, itemClick, onItemAvatarClick, index)
            }
        }
    }
}
