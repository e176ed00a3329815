/*
 * Streams the list's first visible index into PositionCollector, which may request more comments
 * near the end.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obvovo.app.model.ArticleCommentInfoModel

suspend fun observeFirstVisibleItem(
    state: LazyListState,
    commentList: SnapshotStateList<ArticleCommentInfoModel>,
    uiState: CommentDialogUIState
) {
    // snapshotFlow emits only changed indexes, and collect suspends until the caller is cancelled.
    snapshotFlow { state.firstVisibleItemIndex }
        .collect(PositionCollector(commentList, uiState))
}
