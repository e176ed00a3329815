/*
 * Builds a comment screen: CommentRoute pulls a counter from CommentViewModel and passes it, with
 * callbacks, into CommentPage, which draws a red full-screen backdrop under an expanded modal
 * bottom sheet. The sheet holds a fixed 30-row list above a blue bar. Tapping the bar calls show
 * on a remembered InputCommentDialogV2UIState, and that same object is handed to
 * InputCommentDialogV2, so the bar and the dialog interact only through that shared state.
 */
package com.obvovo.app.ui.page.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.obvovo.app.ui.compose.SheetValue
import com.obvovo.app.ui.compose.rememberStandardBottomSheetState
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2
import com.obvovo.app.ui.page.dialog.comment.InputCommentDialogV2UIState

@Composable
fun CommentRoute(
    model: CommentViewModel = viewModel(),
    onFinishPage: () -> Unit,
) {
    // The `by` delegate reads the view model's int state, so each add call triggers a
    // recomposition with the new value.
    val state by remember { model.count }

    CommentPage(
        count = state,
        onAddClick = model::add,
        onFinishPage = onFinishPage
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CommentPage(
    count: Int,
    onAddClick: () -> Unit,
    onFinishPage: () -> Unit,
) {
    val sheetState = rememberStandardBottomSheetState(SheetValue.Expanded)
    // Remembering this object keeps one instance across recompositions, so the click handler and
    // the dialog always see the same state.
    val showInputCommentDialogV2 = remember { InputCommentDialogV2UIState() }

    // The sheet opens fully expanded and skips the half-expanded stop, and the transparent scrim
    // leaves the red content unshaded behind it.
    ModalBottomSheetLayout(
        modifier = Modifier.fillMaxSize(),
        sheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Expanded,
            skipHalfExpanded = true
        ),
        sheetShape = RoundedCornerShape(
            topStart = 16.dp,
            topEnd = 16.dp,
            bottomEnd = 0.dp,
            bottomStart = 0.dp
        ),
        sheetBackgroundColor = Color.White,
        scrimColor = Color.Transparent,
        sheetContent = {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(500.dp)
            ) {
                // Row indices run from 0 to 29, so labels go from "this is item 0" to "this is
                // item 29", scrolling inside the 500dp height.
                items(
                    count = 30,
                    itemContent = {
                        ListItem(
                            headlineContent = {
                                Text("this is item $it")
                            }
                        )
                    }
                )
            }

            Box(
                Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .background(Color.Blue)
                    .clickable {
                        showInputCommentDialogV2.show()
                    }
            )
        },
        content = {
            Box(
                Modifier
                    .fillMaxSize()
                    .background(Color.Red)
            )
        }
    )

    // The dialog sits outside the sheet layout and reacts to the shared uiState.
    InputCommentDialogV2(
        uiState = showInputCommentDialogV2,
        onSendComment = {

        }
    )
}
