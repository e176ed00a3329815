/*
 * Decides, after the server reports the user's coin state, whether a paid action runs at once or a
 * consume dialog is shown instead. The type code picks the action: 0 translates with
 * translateType, 1 saves a picture, and any other value saves a video, both of the last two
 * through saveArticleFile with the share dialog's picture index. It reads the view model's
 * currentArticle and share dialog state, so those must be set before the check request is sent.
 */
package com.obvovo.app.ui.page.userArticleListV2

import android.content.Context
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CoinConsumeInfoModel
import com.obvovo.app.model.TranslateType
import com.obvovo.app.utils.Config

class CheckCoinConsumeInfoCallBack(
    private val type: Int,
    private val translateType: TranslateType?,
    private val viewModel: UserArticleListV2ViewModel,
    private val context: Context?
) : SimpleCallBack<CoinConsumeInfoModel>() {
    override fun onSuccess(model: BaseModel<CoinConsumeInfoModel>) {
        // VIP, free uses left, or a silent coin deduction for translation: go ahead without the consume dialog
        if (model.data.isVip || model.data.freeNum > 0 || (type == 0 && model.data.coinBalance >= model.data.consumeCoinNum && Config.coinConsumeNotPrompt)) {
            if (type == 0) {
                if (translateType != null) {
                    viewModel.translateText(translateType)
                } else {
                    // Without a translate type there is nothing to run, so only the loading state
                    // is closed.
                    viewModel.loadingUIState.cancel()
                }
            } else {
                if (context != null && viewModel.currentArticle != null) {
                    val article = viewModel.currentArticle!!
                    viewModel.saveArticleFile(
                        context,
                        article,
                        viewModel.shareDialogUIState.pictureIndex
                    )
                } else {
                    viewModel.loadingUIState.cancel()
                }
            }
        } else {
            // Loading is closed before any dialog opens; for type 0 with no translate type, no
            // dialog follows.
            viewModel.loadingUIState.cancel()
            if (type == 0) {
                if (translateType != null) {
                    viewModel.consumeDialogUIState.showForTranslate(
                        translateType,
                        model.data.coinBalance,
                        model.data.consumeCoinNum,
                        false
                    )
                }
            } else {
                if (type == 1) {
                    val showAppComment = Config.showAppCommentState
                    // The picture count falls back to 1 when the shared article or its atlas is
                    // null.
                    viewModel.consumeDialogUIState.showForPicture(
                        viewModel.shareDialogUIState.articleModel?.atlas?.size ?: 1,
                        model.data.coinBalance,
                        model.data.consumeCoinNum,
                        showAppComment,
                        false
                    )
                } else {
                    val showAppComment = Config.showAppCommentState
                    viewModel.consumeDialogUIState.showForVideo(
                        model.data.coinBalance,
                        model.data.consumeCoinNum,
                        showAppComment,
                        false
                    )
                }
            }
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        viewModel.loadingUIState.cancel()
    }
}
