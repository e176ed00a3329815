/*
 * Renders a modal dialog that offers coin-paid actions for one of three request types, driven
 * entirely by a CoinConsumeDialogUIState. A collected showDialog flow controls visibility, while
 * the other state holders are read inside the dialog, so edits to them recompose the button list.
 * Each paid button is enabled only when coinBalance covers its cost. A VIP row appears whenever
 * the balance falls short of consumeCoinNum times fileNum. Clicks go to the caller's lambdas; only
 * dismissal and the not-prompt toggle call back into the state object.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.obvovo.app.model.TranslateType


/**
 * type selects the layout: 0 shows translate, 1 shows single and all-picture downloads, and 2
 * shows video download. Every callback defaults to a no-op, so callers wire only the ones their
 * type uses.
 */
@Composable
fun CoinConsumeDialog(
    uiState: CoinConsumeDialogUIState,
    onTranslateClick : (type: TranslateType) -> Unit = {},
    onDownloadSinglePictureClick : () -> Unit = {},
    onDownloadAllPictureClick : () -> Unit = {},
    onDownloadVideoClick : () -> Unit = {},
    onVipClick : () -> Unit = {},
    onAppCommentClick : () -> Unit = {},
    onAdClick : () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below STARTED. The dialog leaves composition as
    // soon as the collected value turns false.
    val show = uiState.showDialog.collectAsStateWithLifecycle()
    if (show.value) {
        // Back press and outside taps both route to uiState.cancel(). The dialog itself stays
        // until showDialog becomes false.
        BasicAlertDialog(
            onDismissRequest = {
                uiState.cancel()
            } ,
            modifier = Modifier.background(Color.White,
                RoundedCornerShape(16.dp)).padding(top = 10.dp, bottom = 10.dp) ,
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
        ) {
            // remember keeps the holder objects captured when the dialog first composes. Reading
            // intValue or value from them inside the branches still subscribes to changes, so
            // later edits to the same holders recompose these rows.
            val type = remember { uiState.type }
            val fileNum = remember { uiState.fileNum }
            val coinBalance = remember { uiState.coinBalance }
            val consumeCoinNum = remember { uiState.consumeCoinNum }
            val notPromptChecked = remember { uiState.notPromptChecked }
            val showComment = remember { uiState.showComment }
            val showAd = remember { uiState.showAd }
            Column {
                if (type.intValue == 0) {
                    // Translate is charged once, not per file: with balance 50 and cost 60 it is
                    // disabled and drawn in gray.
                    val isOwn = (coinBalance.intValue >= consumeCoinNum.intValue)
                    // The translate type is read from uiState at click time, not captured when the
                    // dialog opened.
                    TextButton(
                        onClick = { onTranslateClick.invoke(uiState.translateType) } ,
                        modifier = Modifier.fillMaxWidth() ,
                        enabled = isOwn ,
                        shape = RoundedCornerShape(0.dp)  ,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFF1788E0),
                            disabledContentColor = Color.Gray,
                        )
                    ) {
                        translateButtonContent(
                            consumeCoinNum = consumeCoinNum ,
                        )
                    }
                    HorizontalDivider()
                }


                // The comment offer appears only for the download types 1 and 2, and only when
                // showComment is set.
                if (showComment.value && (type.intValue == 1 || type.intValue == 2)) {
                    TextButton(
                        onClick = onAppCommentClick ,
                        modifier = Modifier.fillMaxWidth() ,
                        enabled = true  ,
                        shape = RoundedCornerShape(0.dp) ,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFF1788E0),
                            disabledContentColor = Color.Gray,
                        )
                    ) {
                        appCommentButtonContent(

                        )
                    }
                    HorizontalDivider()
                }

                // The ad row ignores type and shows whenever showAd is true.
                if (showAd.value) {
                    TextButton(
                        onClick = onAdClick ,
                        modifier = Modifier.fillMaxWidth() ,
                        enabled = true  ,
                        shape = RoundedCornerShape(0.dp) ,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFF1788E0),
                            disabledContentColor = Color.Gray,
                        )
                    ) {
                        adButtonContent(

                        )
                    }
                    HorizontalDivider()
                }
                if (type.intValue == 1) {
                    // The single-picture check uses the per-file cost only, so balance 50 and cost
                    // 10 enable it.
                    val isOwn = coinBalance.intValue >= consumeCoinNum.intValue
                    TextButton(
                        onClick = onDownloadSinglePictureClick ,
                        modifier = Modifier.fillMaxWidth() ,
                        enabled = isOwn  ,
                        shape = RoundedCornerShape(0.dp) ,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFF1788E0),
                            disabledContentColor = Color.Gray,
                        )
                    ) {
                        singlePictureButtonContent(
                            consumeCoinNum = consumeCoinNum ,
                        )
                    }
                    HorizontalDivider()
                    // The bulk option exists only for more than one file, and its cost scales with
                    // fileNum. With balance 50, cost 10 and 6 files it needs 60, so it is disabled
                    // while the single button stays enabled.
                    if (fileNum.intValue > 1) {
                        val isOwn = coinBalance.intValue >= (consumeCoinNum.intValue * fileNum.intValue)
                        TextButton(
                            onClick = onDownloadAllPictureClick ,
                            modifier = Modifier.fillMaxWidth() ,
                            enabled = isOwn ,
                            shape = RoundedCornerShape(0.dp) ,
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = Color(0xFF1788E0),
                                disabledContentColor = Color.Gray,
                            )
                        ) {
                            allPictureButtonContent(
                                consumeCoinNum = consumeCoinNum ,
                                num = fileNum ,
                            )
                        }
                        HorizontalDivider()
                    }
                }

                if (type.intValue == 2) {
                    val isOwn = coinBalance.intValue >= consumeCoinNum.intValue
                    TextButton(
                        onClick = onDownloadVideoClick ,
                        modifier = Modifier.fillMaxWidth() ,
                        enabled = isOwn ,
                        shape = RoundedCornerShape(0.dp) ,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFF1788E0),
                            disabledContentColor = Color.Gray,
                        )
                    ) {
                        videoButtonContent(consumeCoinNum = consumeCoinNum)
                    }
                    HorizontalDivider()
                }


                // The threshold is the full cost for all files, for every type: type 2 with
                // fileNum 1, cost 10 and balance 5 shows VIP. With fileNum 0 the product is 0 and
                // this row never appears. The button sets no enabled flag, so it stays clickable.
                if (coinBalance.intValue < (consumeCoinNum.intValue * fileNum.intValue)) {
                    TextButton(
                        onClick = onVipClick ,
                        modifier = Modifier.fillMaxWidth() ,
                        shape = RoundedCornerShape(0.dp)  ,
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color(0xFFFD325F),
                        )
                    ) {
                        vipButtonContent()
                    }
                    HorizontalDivider()
                }



                // It is disabled with an empty click handler so it acts as a read-only balance
                // line. Its text therefore uses the gray disabledContentColor, not the black
                // content color.
                TextButton(
                    onClick = {} ,
                    modifier = Modifier.fillMaxWidth() ,
                    enabled = false ,
                    shape = RoundedCornerShape(0.dp) ,
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = Color.Black,
                        disabledContentColor = Color.Gray,
                    )
                ) {
                    balanceButtonContent(
                        balance = coinBalance,
                    )
                }

                // The not-prompt toggle is offered only for translate, and only when the balance
                // covers consumeCoinNum times fileNum.
                if (type.intValue == 0) {
                    val isEnough = coinBalance.intValue >= (consumeCoinNum.intValue * fileNum.intValue)
                    if(isEnough) {
                        // toggleable makes the whole row the hit target and passes the flipped
                        // value to onNotPromptCheckedChange. notPromptChecked is not written here,
                        // so the row updates only if the state object stores that value.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .heightIn(min = ButtonDefaults.MinHeight)
                                .toggleable(
                                    value = notPromptChecked.value ,
                                    onValueChange = uiState::onNotPromptCheckedChange ,
                                ) ,
                            verticalAlignment = Alignment.CenterVertically ,
                            horizontalArrangement = Arrangement.Center ,
                        ) {
                            // This is keyed on the checked flag, so the icon animates between its
                            // two states. The label color follows the same flag.
                            AnimatedContent(notPromptChecked.value, label = "") {
                                notPromptIcon(it)
                            }
                            Text(
                                "不再提示" ,
                                modifier = Modifier.padding(start = 6.dp) ,
                                fontSize = 16.sp,
                                color = if(notPromptChecked.value) Color(0xFF1788E0) else Color.LightGray
                            )
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewDialog() {
    // Translate preview: balance 50 is below cost 60, so the translate button is disabled. For any
    // fileNum of 1 or more, the VIP row shows and the toggle is hidden.
    val coinConsumeDialogUIState = CoinConsumeDialogUIState(true)
    coinConsumeDialogUIState.type.intValue = 0
    coinConsumeDialogUIState.coinBalance.intValue = 50
    coinConsumeDialogUIState.consumeCoinNum.intValue = 60
    coinConsumeDialogUIState.showAd.value = true
    CoinConsumeDialog(
        coinConsumeDialogUIState
    )
}
@Preview
@Composable
private fun PreviewDialog2() {
    val coinConsumeDialogUIState = CoinConsumeDialogUIState(true)
    // Picture preview with both comment and ad rows visible. The all-picture button appears only
    // if fileNum starts above 1.
    coinConsumeDialogUIState.type.intValue = 1
    coinConsumeDialogUIState.coinBalance.intValue = 50
    coinConsumeDialogUIState.consumeCoinNum.intValue = 10
    coinConsumeDialogUIState.showComment.value = true
    coinConsumeDialogUIState.showAd.value = true
    CoinConsumeDialog(
        coinConsumeDialogUIState
    )
}
@Preview
@Composable
private fun PreviewDialog3() {
    val coinConsumeDialogUIState = CoinConsumeDialogUIState(true)
    // Video preview: balance 50 covers cost 10, so the video button is enabled. The VIP row
    // depends on whether fileNum times 10 exceeds 50.
    coinConsumeDialogUIState.type.intValue = 2
    coinConsumeDialogUIState.coinBalance.intValue = 50
    coinConsumeDialogUIState.consumeCoinNum.intValue = 10
    coinConsumeDialogUIState.showComment.value = true
    coinConsumeDialogUIState.showAd.value = true
    CoinConsumeDialog(
        coinConsumeDialogUIState
    )
}
