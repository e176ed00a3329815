package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obvovo.app.model.ArticleCommentInfoModel
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.flow.FlowCollector

internal class PositionCollector(
    val commentList: SnapshotStateList<ArticleCommentInfoModel>,
    val uiState: CommentDialogUIState,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        LogUtils.d("position = $value")
        // Matches any index within the last ten while no page is loading: with 30 comments, more
        // load when the first visible index reaches 20.
        if (!uiState.isLoading && value >= commentList.size - 10) uiState.loadCommentList()
    }
}
