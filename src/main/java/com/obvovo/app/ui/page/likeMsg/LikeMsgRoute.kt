/*
 * Shows the like-message list with transparent system bars and routes item taps to navigation. The
 * paged items come from the view model's pager. A tap on a message's main area fetches the article
 * detail behind a loading dialog and navigates only after that request succeeds. A tap on the user
 * goes straight to the user centre by uid.
 */
package com.obvovo.app.ui.page.likeMsg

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
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun LikeMsgRoute(model: LikeMsgViewModel = viewModel(), backClick: () -> Unit, toContentDetails: (UserArticleModel) -> Unit, toUserCenter: (Long) -> Unit) {
    val mSysUiController = rememberSystemUiController()
    // The key never changes, so the bars are set once each time this route enters composition, not
    // on every recomposition.
    LaunchedEffect(true) { applyTransparentSystemBars(mSysUiController) }

    val data = model.pager.collectAsLazyPagingItems()
    // Remembered so that show and cancel, called from the network callback, act on the same dialog
    // state across recompositions.
    val toContentDetailsLoadingDialogUIState = remember { LoadingDialogUIState() }
    LikeMsgPage(data, backClick, { toIndex ->
        val index = data[toIndex]
        // The item at this index can be null while it is not loaded yet, and then the tap does
        // nothing.
        if (index != null) {
            toContentDetailsLoadingDialogUIState.show()

            Api.getContentDetail(index.contentId).enqueue(object : SimpleCallBack<UserArticleModel>() {
                override fun onSuccess(model: BaseModel<UserArticleModel>) {
                    toContentDetailsLoadingDialogUIState.cancel()

                    val it = model.data
                    // Copies the message's commentId onto the fetched article before handing it to
                    // the details callback.
                    it.commentId = index.commentId

                    toContentDetails(it)
                }

                override fun onError(error: String) {
                    super.onError(error)

                    // On failure the dialog is dismissed and no navigation happens.
                    toContentDetailsLoadingDialogUIState.cancel()
                }
            })
        }
    }, { toIndex ->
        val index = data[toIndex]
        if (index != null) toUserCenter(index.uid)
    })

    LoadingDialog(toContentDetailsLoadingDialogUIState)
}

private fun applyTransparentSystemBars(mSysUiController: SystemUiController) {
    // The true argument asks for dark status bar icons over the transparent bar.
    mSysUiController.setStatusBarColor(Color.Transparent, true)
    mSysUiController.setNavigationBarColor(Color.Transparent)
}
