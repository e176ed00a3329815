/*
 * Holds the Compose state behind a coin-consumption confirmation dialog, built on DialogUIState.
 * Each show method writes every Compose state field for its case, clears the don't-prompt checkbox
 * and only then calls super.show(), so the dialog never opens with values left over from an
 * earlier call. The variant is kept in type and chosen by which show method is called.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.obvovo.app.model.TranslateType

class CoinConsumeDialogUIState(initShowDialog: Boolean) : DialogUIState(initShowDialog) {
    /**
     * Dialog variant: 0 for translate, 1 for picture and 2 for video, as set by the matching show
     * methods.
     */
    var type = mutableIntStateOf(0)
    var fileNum = mutableIntStateOf(1)
    var coinBalance = mutableIntStateOf(0)
    var consumeCoinNum = mutableIntStateOf(0)
    var notPromptChecked = mutableStateOf(false)

    /**
     * This is a plain field, not Compose state, so writing it causes no recomposition. Only
     * showForTranslate sets it, so after a picture or video call it still holds whatever the last
     * translate call set.
     */
    var translateType = TranslateType.Content
    var showComment = mutableStateOf(false)
    var showAd = mutableStateOf(false)

    fun onNotPromptCheckedChange(value: Boolean) {
        notPromptChecked.value = value
    }

    fun isCheckedNotPrompt() = notPromptChecked.value

    fun showForTranslate(
        translateType: TranslateType = TranslateType.Content,
        coinBalance: Int,
        consumeCoinNum: Int,
        showAd: Boolean = false,
    ) {
        this.translateType = translateType
        type.intValue = 0
        // Translation and video always count one file. Only showForPicture takes a file count from
        // the caller.
        fileNum.intValue = 1
        this.coinBalance.intValue = coinBalance
        this.consumeCoinNum.intValue = consumeCoinNum
        // The translate variant never offers the comment option, whatever was shown before.
        showComment.value = false
        this.showAd.value = showAd
        notPromptChecked.value = false
        super.show()
    }

    fun showForPicture(
        fileNum: Int = 1,
        coinBalance: Int,
        consumeCoinNum: Int,
        showComment: Boolean = false,
        showAd: Boolean = false,
    ) {
        type.intValue = 1
        this.fileNum.intValue = fileNum
        this.coinBalance.intValue = coinBalance
        this.consumeCoinNum.intValue = consumeCoinNum
        this.showComment.value = showComment
        this.showAd.value = showAd
        notPromptChecked.value = false
        super.show()
    }

    fun showForVideo(
        coinBalance: Int,
        consumeCoinNum: Int,
        showComment: Boolean = false,
        showAd: Boolean = false,
    ) {
        type.intValue = 2
        fileNum.intValue = 1
        this.coinBalance.intValue = coinBalance
        this.consumeCoinNum.intValue = consumeCoinNum
        this.showComment.value = showComment
        this.showAd.value = showAd
        notPromptChecked.value = false
        super.show()
    }
}
