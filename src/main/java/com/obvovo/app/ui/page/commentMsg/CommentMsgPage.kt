/*
 * Builds the comment-message screen as a white scaffold with a titled app bar whose back action
 * calls backClick. Its body passes the scaffold padding to Content and renders the paged comment
 * messages there, forwarding the item and avatar click callbacks unchanged.
 */
package com.obvovo.app.ui.page.commentMsg

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.CommentMsgModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun CommentMsgPage(
    pageItems: LazyPagingItems<CommentMsgModel>,
    backClick: () -> Unit,
    itemClick: (Int) -> Unit,
    onItemAvatarClick: (Int) -> Unit
) {
    Scaffold(
        topBar = {
            WhiteAppBar("评论", { backClick() })
        },
        containerColor = Color.White
    ) {
        Content(paddingValues = it) {
            // CommentMsgPageContent returns a function that is invoked at once with the Content
            // block's receiver, so the list is emitted inside that scope.
            CommentMsgPageContent(
                pageItems = pageItems,
                itemClick = itemClick,
                onItemAvatarClick = onItemAvatarClick
            )(this)
        }
    }
}

@Preview
@Composable
private fun PreviewPage(){
    // Previews the route, not this page; the route's onNavigateToComment takes two arguments,
    // unlike the single Int here.
    CommentMsgRoute(
        onBack = {},
        onNavigateToComment = { _, _ -> },
        onNavigateToUserCenter = {}
    )
}
