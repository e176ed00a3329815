/*
 * Decides what happens after the coin-cost lookup for a paid action, where type 0 means
 * translation, type 1 means a picture and any other value a video. When the action is free or
 * already allowed, it either starts the translation or saves the current article file for any
 * nonzero type. Otherwise it stops the loading state and opens the matching consume dialog with
 * the balance and cost from the reply. Every path that starts no follow-up work cancels the view
 * model's loading state, including errors.
 */
package com.obvovo.app.ui.page.homeV2.articlePager

import android.content.Context
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.CoinConsumeInfoModel
import com.obvovo.app.model.TranslateType
import com.obvovo.app.utils.Config

class CoinConsumeInfoCallBack(
    private val type: Int,
    private val translateType: TranslateType?,
    private val viewModel: ArticlePagerViewModel,
    private val context: Context?
) : SimpleCallBack<CoinConsumeInfoModel>() {

    override fun onSuccess(model: BaseModel<CoinConsumeInfoModel>) {
        // The action goes ahead for VIP users or while free uses remain; affordable balance with
        // the no-prompt setting counts only for type 0. For example, with balance 10, cost 5 and
        // the setting on, type 0 proceeds but type 1 opens a dialog.
        if (model.data.isVip || model.data.freeNum > 0 || (type == 0 && model.data.coinBalance >= model.data.consumeCoinNum && Config.coinConsumeNotPrompt)) {
            if (type == 0) {
                if (translateType != null) {
                    viewModel.translateText(translateType)
                } else {
                    // No translation target, so only the loading state is cleared.
                    viewModel.loadingUIState.cancel()
                }
            } else if (context != null && viewModel.currentArticle != null) {
                viewModel.saveArticleFile(
                    context,
                    viewModel.currentArticle!!,
                    viewModel.shareDialogUIState.pictureIndex
                )
            } else {
                viewModel.loadingUIState.cancel()
            }
        } else {
            // Loading is cleared first on every paid path, before any dialog is shown.
            viewModel.loadingUIState.cancel()
            if (type == 0) {
                // With no translate type, no dialog opens and only loading was cleared.
                if (translateType != null) {
                    viewModel.consumeDialogUIState.showForTranslate(
                        translateType,
                        model.data.coinBalance,
                        model.data.consumeCoinNum,
                        showAd = false
                    )
                }
            } else if (type == 1) {
                // Picture count falls back to 1 when the shared article or its atlas is missing.
                viewModel.consumeDialogUIState.showForPicture(
                    (viewModel.shareDialogUIState.articleModel?.atlas?.size ?: 1),
                    model.data.coinBalance,
                    model.data.consumeCoinNum,
                    Config.showAppCommentState,
                    showAd = false
                )
            } else {
                viewModel.consumeDialogUIState.showForVideo(
                    model.data.coinBalance,
                    model.data.consumeCoinNum,
                    Config.showAppCommentState,
                    showAd = false
                )
            }
        }
    }

    override fun onError(error: String) {
        super.onError(error)
        // Clears loading after the base error handling so a failed lookup does not leave a spinner
        // up.
        viewModel.loadingUIState.cancel()
    }

}
