/*
 * Shows a single-choice dialog at the bottom of the screen and reports which row was picked. It
 * fades in and out as `uiState.isShown` changes, over a half-transparent full-screen scrim. The
 * items from `uiState.items` sit in a white rounded card as 56dp rows, with a separate cancel
 * button below the card. Tapping a row passes its position to `selectItemClick` and then calls
 * `uiState.cancel()`. Tapping the scrim or the cancel button only calls `cancel()`. The caller
 * gets just an index, so it must look the value up in the same `items` list it supplied.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * # 单项选择对话框
 */
@Composable
fun SelectSingleItemDialog(
    uiState: SelectSingleItemDialogUIState,
    selectItemClick: (Int) -> Unit = {}
) {

    // `AnimatedVisibility` keeps the dialog composed until the fade-out ends, so `isShown` can be
    // set to false at once without cutting the exit short. The scrim colour is ARGB with alpha
    // 0x7f, so it is black at about half opacity. Both the full-screen Box and the full-width
    // wrapper Box call `cancel()` with no ripple. A tap that misses every row and the cancel
    // button closes the dialog, including taps on the side padding and the spacers. Rows and the
    // button have their own click handlers, so taps on them do not fall through to these dismiss
    // handlers.
    AnimatedVisibility(
        visible = uiState.isShown,
        enter = fadeIn(),
        exit = fadeOut(),
        content = {

            // 点击空白区域关闭
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x7f000000))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            uiState.cancel()
                        }),
                contentAlignment = Alignment.BottomCenter,
                content = {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                uiState.cancel()
                            }), content = {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                            content = {
                                Box(
                                    modifier = Modifier
                                        .padding(12.dp, 0.dp, 12.dp, 0.dp)
                                        .clip(RoundedCornerShape(16.dp))
                                        .background(Color.White),
                                    content = {
                                        LazyColumn(
                                            content = {
                                                itemsIndexed(uiState.items) { index, item ->
                                                    Box(
                                                        modifier = Modifier
                                                            .fillMaxWidth()
                                                            .height(56.dp)
                                                            .clickable {
                                                                // The index comes from `itemsIndexed`, so it matches
                                                                // the item's position in `uiState.items`. For
                                                                // example, with items `["A", "B", "C"]`, tapping "B"
                                                                // passes 1. The callback runs before `cancel()`, so
                                                                // the caller handles the choice while the state
                                                                // still says the dialog is shown. With the default
                                                                // empty callback, a tap only closes the dialog.
                                                                selectItemClick(index)
                                                                // Closing after every pick is what makes the dialog
                                                                // single-choice: once a row is tapped, no second row
                                                                // can be chosen in the same showing.
                                                                uiState.cancel()
                                                            },
                                                        contentAlignment = Alignment.Center
                                                    ) {
                                                        // Each item is shown through `toString()`, so the
                                                        // list can hold values of any type. The label is
                                                        // centred in a fixed 56dp row with the same 16sp
                                                        // size as the cancel text, which keeps rows and the
                                                        // button visually matched.
                                                        Text(
                                                            text = item.toString(),
                                                            textAlign = TextAlign.Center,
                                                            fontSize = 16.sp,
                                                        )
                                                    }
                                                }
                                            }
                                        )
                                    })
                                Spacer(modifier = Modifier.height(12.dp))
                                TextButton(
                                    modifier = Modifier
                                        .padding(12.dp, 0.dp, 12.dp, 0.dp)
                                        .fillMaxWidth()
                                        .height(56.dp),
                                    onClick = { uiState.cancel() },
                                    shape = RoundedCornerShape(16.dp),
                                    colors = ButtonDefaults.textButtonColors(
                                        containerColor = Color.White,
                                        contentColor = Color.Black.copy(alpha = 0.3f),
                                        disabledContainerColor = Color.White,
                                        disabledContentColor = Color.Black.copy(alpha = 0.3f),
                                    ),
                                    contentPadding = PaddingValues(0.dp),
                                    content = {
                                        Text(
                                            modifier = Modifier,
                                            text = "取消",
                                            textAlign = TextAlign.Center,
                                            textDecoration = TextDecoration.None,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.Normal,
                                        )
                                    }
                                )
                                Spacer(modifier = Modifier.height(24.dp))
                            })
                    })
                }
            )
        }
    )
}
