/*
 * Shows a one-field editor for either the nickname or the signature, chosen by the view model's
 * isNickname. The route reads the view model and passes only plain values and lambdas to the
 * stateless EditInfoPage. Each edit travels from the field through contentChange into the view
 * model's content state, and that change recomposes the route. Save hands onSaved to the view
 * model's save, which runs it only after the server accepts the value. While the request is
 * pending, the loading dialog from the same view model covers the page.
 */
package com.obvovo.app.ui.page.editInfo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.TitleActionTextButton
import com.obvovo.app.ui.view.WhiteAppBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

/**
 * 编辑昵称/签名 路由. onSaved runs once the server has accepted the new value.
 */
@Composable
fun EditInfoRoute(
    editInfoViewModel: EditInfoViewModel,
    onBack: () -> Unit,
    onSaved: () -> Unit,
) {
    val systemUiController = rememberSystemUiController()
    // A constant key means this runs once when the route enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
        systemUiController.setNavigationBarColor(Color.Transparent)
    }
    // remember keeps the view model's MutableState instance. Reading content.value below
    // subscribes the route, so each keystroke recomposes the page with the new text.
    val content = remember { editInfoViewModel.content }
    // The nickname gets a single-line field capped at 20 characters. The signature gets a field of
    // at least 4 lines capped at 60.
    EditInfoPage(
        title = if (editInfoViewModel.isNickname) "修改昵称" else "修改签名",
        maxLength = if (editInfoViewModel.isNickname) 20 else 60,
        singleLine = editInfoViewModel.isNickname,
        content = content.value,
        contentChange = editInfoViewModel::onContentChange,
        loadingDialogUIState = editInfoViewModel.loadingDialogUIState,
        backClick = onBack,
        saveClick = { editInfoViewModel.save(onSaved) }
    )
}

/**
 * Stateless page: one text field with a character counter, saved from the app bar's button.
 */
@Composable
fun EditInfoPage(
    title: String,
    maxLength: Int,
    singleLine: Boolean,
    content: String,
    contentChange: (String) -> Unit,
    loadingDialogUIState: LoadingDialogUIState,
    backClick: () -> Unit,
    saveClick: () -> Unit,
) {
    // Save is enabled for the nickname only when the text is not blank, so "  " disables it. For
    // the signature it is always enabled, so an empty signature can be sent to clear it.
    Scaffold(
        topBar = {
            WhiteAppBar(title = title, backClick = backClick, actions = {
                TitleActionTextButton(text = "保存", enabled = content.isNotBlank() || !singleLine, onClick = saveClick)
            })
        },
        containerColor = Color.White,
    ) { padding ->
        Content(paddingValues = padding) {
            // With End alignment the counter sits under the field's right edge. The field's
            // take(maxLength) cuts a 25-character paste down to its first 20 characters for the
            // nickname.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.End,
            ) {
                // Input longer than maxLength is cut off.
                TextField(
                    modifier = Modifier.fillMaxWidth(),
                    value = content,
                    onValueChange = { contentChange(it.take(maxLength)) },
                    singleLine = singleLine,
                    minLines = if (singleLine) 1 else 4,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color(0xFFF6F6F6),
                        unfocusedContainerColor = Color(0xFFF6F6F6),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
                // length counts UTF-16 units, the same unit take() cuts by, so an emoji made of a
                // surrogate pair counts as 2 against the limit.
                Text(
                    text = "${content.length}/$maxLength",
                    modifier = Modifier.padding(top = 8.dp),
                    style = TextStyle(color = Color.Black.copy(alpha = 0.3f), fontSize = 12.sp)
                )
            }
            // The loading dialog is placed after the column inside Content. It appears while
            // save() holds loadingDialogUIState open.
            LoadingDialog(loadingDialogUIState)
        }
    }
}
