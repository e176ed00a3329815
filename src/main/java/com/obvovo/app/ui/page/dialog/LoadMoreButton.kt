/*
 * Fills its list item with a centred "加载更多" text button, and a tap asks the dialog UI state to
 * load the comment list.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
internal fun LazyItemScope.LoadMoreButton(
    uiState: CommentDialogUIState,
) {
    // Keying remember on uiState keeps one onClick instance across recompositions until a
    // different state object arrives.
    val click = remember(uiState) { { uiState.loadCommentList() } }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        TextButton(
            onClick = click,
            content = { Text(text = "加载更多") }
        )
    }
}
