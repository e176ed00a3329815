/*
 * Shows the list of comment messages and turns its two index taps into navigation. The view
 * model's pager is collected into lazy paging items that CommentMsgPage draws. A message tap
 * fetches the post through the content-detail request while the loading dialog is up, and either
 * outcome closes it. LoadingDialog is composed after the page, so it draws on top.
 */
package com.obvovo.app.ui.page.commentMsg

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 评论消息页面，路由。Tapping a message loads its post and hands it over together with the
 * comment's id; tapping an avatar opens that user's center.
 */
@Composable
fun CommentMsgRoute(
    model: CommentMsgViewModel = viewModel(),
    onBack: () -> Unit,
    onNavigateToComment: (UserArticleModel, Long) -> Unit,
    onNavigateToUserCenter: (Long) -> Unit,
) {
    val controller = rememberSystemUiController()
    // The constant key runs this once when the route enters composition.
    LaunchedEffect(true) {
        controller.setStatusBarColor(Color.Transparent, true)
        controller.setNavigationBarColor(Color.Transparent)
    }

    val data = model.pager.collectAsLazyPagingItems()
    // remember keeps one dialog state across recompositions, so show() in the tap and cancel() in
    // the callback reach the same LoadingDialog.
    val loadingDialogUIState = remember { LoadingDialogUIState() }
    CommentMsgPage(data, onBack, { toIndex ->
        val item = data[toIndex]
        // A row that isn't loaded yet reads as null; a tap on it does nothing.
        if (item != null) {
            loadingDialogUIState.show()
            Api.getContentDetail(item.contentId).enqueue(object : SimpleCallBack<UserArticleModel>() {
                override fun onSuccess(model: BaseModel<UserArticleModel>) {
                    loadingDialogUIState.cancel()
                    // This model is the callback's parameter and shadows the view model:
                    // model.data is the fetched post, while item.commentId comes from the tapped
                    // row.
                    onNavigateToComment(model.data, item.commentId)
                }

                override fun onError(error: String) {
                    // SimpleCallBack's own error handling runs before the dialog closes, so the
                    // user never sees a stuck loading dialog.
                    super.onError(error)
                    loadingDialogUIState.cancel()
                }
            })
        }
    }, { toIndex ->
        val item = data[toIndex]
        if (item != null) onNavigateToUserCenter(item.uid)
    })

    LoadingDialog(loadingDialogUIState)
}
