/*
 * Shows a centered list of text choices over a dimmed full-screen backdrop, driven by a
 * CenterSelectSingleItemDialogUIState. The state holds the visibility flag and the item list. The
 * dialog reads both, and on a tap it calls back either cancel() from the backdrop or select(index)
 * from a row.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * # 居中单项选择对话框
 * A tap on the dim backdrop cancels; a tap on a row closes the dialog and reports the row's text.
 */
@Composable
fun CenterSelectSingleItemDialog(uiState: CenterSelectSingleItemDialogUIState) {
    // The fade animation runs on the state's isShown, so setting the flag in the state is the only
    // thing that opens or closes the dialog.
    AnimatedVisibility(
        visible = uiState.isShown,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // indication = null with its own MutableInteractionSource means a tap on the backdrop
        // closes the dialog without showing a ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x7f000000))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { uiState.cancel() }
                ),
            contentAlignment = Alignment.Center
        ) {
            // wrapContentHeight makes the white card only as tall as its rows: 56dp each, with a
            // thin divider between rows.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                // Dividers go only between rows, never above the first one. Two items give exactly
                // one divider.
                itemsIndexed(uiState.items) { index, item ->
                    if (index > 0) {
                        HorizontalDivider(color = Color(0xFF979797).copy(alpha = 0.12f))
                    }
                    // select receives the row's index into uiState.items. The state uses that
                    // index to look up the text it passes on.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .clickable { uiState.select(index) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = item,
                            color = Color.Black,
                            textAlign = TextAlign.Center,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewDialog() {
    // The preview starts already shown, with the two given items and a handler that does nothing.
    CenterSelectSingleItemDialog(
        CenterSelectSingleItemDialogUIState(items = listOf("男", "女"), show = true) {}
    )
}
