/*
 * Shows a comment composer in a modal bottom sheet while the state's showDialog flow is true, and
 * reads and writes all text and panel state through an InputCommentDialogV2UIState. The sheet
 * stacks a text field with emoji and send buttons over a panel area that shows either the emoji
 * picker or a keyboard-height spacer. The field and the panel are kept in step by the current
 * InputSelector: focusing the field sets NONE, tapping the emoji icon sets EMOJI and hides the
 * keyboard, and any selector other than NONE clears focus. Sending is left to the caller's
 * onSendComment.
 */
package com.obvovo.app.ui.page.dialog.comment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.obvovo.app.R
import com.obvovo.app.ui.page.dialog.InputSelector
import com.obvovo.app.ui.view.EmojiSelector

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InputCommentDialogV2(
    uiState: InputCommentDialogV2UIState,
    onSendComment: () -> Unit
) {
    // The flow is collected with lifecycle awareness, and while it is false nothing below is
    // composed, so the remembered values and focus effects start over each time the sheet
    // reappears.
    val dialogVisible = uiState.showDialog.collectAsStateWithLifecycle()
    if (!dialogVisible.value) return
    // These holders are remembered with no key, so they are captured once per showing of the
    // sheet; their .value is read below on each recomposition.
    val hintText = remember {
        uiState.hintText
    }
    val inputText = remember {
        uiState.content
    }
    val currentInputSelector = remember {
        uiState.currentInputSelector
    }
    // Swiping down or tapping the scrim routes to uiState.cancel.
    ModalBottomSheet(
        onDismissRequest = uiState::cancel,
        shape = RoundedCornerShape(0.dp),
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(color = Color.White)
        ) {
            UserInputText(
                hintText = hintText.value,
                onTextChanged = { uiState.onInputTextChange(it) },
                textFieldValue = inputText.value,
                onSelectorChange = { uiState.changeInputSelector(it) },
                currentInputSelector = currentInputSelector.value,
                onMessageSent = { onSendComment.invoke() }
            )
            // The panel sits under the field inside the same column, so opening emoji or the
            // keyboard spacer pushes the field up.
            SelectorExpanded(
                currentSelector = currentInputSelector.value,
                onTextAdded = { uiState.onInputTextAdd(it) },
                onTextDelete = { uiState.onInputTextDelWord() },
            )
        }
    }
}

@Composable
private fun UserInputText(
    hintText: String,
    onTextChanged: (TextFieldValue) -> Unit,
    textFieldValue: TextFieldValue,
    onSelectorChange: (InputSelector) -> Unit,
    currentInputSelector: InputSelector,
    onMessageSent: () -> Unit
) {
    val focusRequester = FocusRequester()
    // Keyed on Unit, this runs once when the field enters composition. It raises the keyboard only
    // if no panel is open, so a sheet that opens on the emoji panel does not also show the
    // keyboard.
    LaunchedEffect(key1 = Unit) {
        if (currentInputSelector == InputSelector.NONE) {
            focusRequester.requestFocus()
        }
    }
    val localKeyboardController = LocalSoftwareKeyboardController.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        BasicTextField(
            value = textFieldValue,
            onValueChange = onTextChanged,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Tapping back into the field closes any open panel. Because
                        // SelectorExpanded clears focus only when the selector is not NONE, this
                        // does not loop.
                        onSelectorChange(InputSelector.NONE)
                    }
                },
            textStyle = TextStyle.Default.copy(
                color = Color.Black,
                fontSize = 16.sp
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Send
            ),
            keyboardActions = KeyboardActions(
                onSend = {
                    onMessageSent()
                }
            ),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 45.dp)
                        .background(
                            color = Color(0xFFEFEFEF),
                            shape = RoundedCornerShape(22.5.dp)
                        )
                        .padding(
                            start = 12.dp,
                            end = 86.dp,
                            top = 10.dp,
                            bottom = 10.dp
                        ),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint is drawn only for empty text, and innerTextField comes after it so
                    // the cursor draws on top of the hint.
                    if (textFieldValue.text.isEmpty()) {
                        Text(
                            text = hintText,
                            style = TextStyle(
                                color = Color.Black.copy(alpha = 0.3f),
                                fontSize = 14.sp
                            )
                        )
                    }
                    innerTextField()
                }

            }
        )

        // This Row comes after the field inside a BottomCenter Box, so it is drawn over the field
        // and stays on its bottom line as the text grows. Its 45dp height is 2.5dp + 40dp button +
        // 2.5dp, which centres the buttons on a single-line field.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(45.dp)
                .padding(
                    end = 10.dp,
                    bottom = 2.5.dp,
                    top = 2.5.dp
                ),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.End,
        ) {
            val emojiInteraction = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clickable(
                        interactionSource = emojiInteraction,
                        indication = ripple(bounded = false, radius = 20.dp),
                        role = Role.Button,
                        onClick = {
                            onSelectorChange(InputSelector.EMOJI)
                            localKeyboardController?.hide()
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_comment_emoji),
                    contentDescription = "Emoji",
                    tint = Color.Unspecified
                )
            }
            // The send button fades in and out as the text goes between empty and non-empty.
            AnimatedVisibility(visible = textFieldValue.text.isNotEmpty()) {
                val sendInteraction = remember { MutableInteractionSource() }
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clickable(
                            interactionSource = sendInteraction,
                            indication = ripple(bounded = false, radius = 20.dp),
                            role = Role.Button,
                            onClick = { onMessageSent() }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.mipmap.ic_comment_send),
                        contentDescription = "Send",
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}

@Composable
private fun SelectorExpanded(
    currentSelector: InputSelector,
    onTextAdded: (String) -> Unit,
    onTextDelete: () -> Unit
) {

    val focusManager = LocalFocusManager.current

    // This re-runs on every selector change. Dropping focus when a panel opens stops the field
    // from holding focus, which would otherwise bring the keyboard back.
    LaunchedEffect(key1 = currentSelector) {
        if (currentSelector != InputSelector.NONE) {
            focusManager.clearFocus()
        }
    }

    // animateContentSize smooths the height change when switching between the emoji picker and the
    // keyboard spacer.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize(),
        contentAlignment = Alignment.TopStart
    ) {
        when (currentSelector) {
            InputSelector.EMOJI -> EmojiSelector(
                onTextAdded = onTextAdded,
                onTextDelete = onTextDelete
            )

            // With no panel open, the spacer takes the height of the keyboard insets, which keeps
            // the field above the soft keyboard.
            InputSelector.NONE -> Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .imePadding()
            )
        }
    }

}

@Composable
fun rememberInputCommentDialogV2UIState(
    onTextChanged: (String) -> Unit = {}
) : InputCommentDialogV2UIState{
    // The state is keyed on onTextChanged, so passing a different lambda instance creates a fresh
    // state and drops the current content and selector.
    return remember(onTextChanged) {
        InputCommentDialogV2UIState(onTextChanged = onTextChanged)
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewPage() {
    // The preview renders only an empty Scaffold and does not include the dialog.
    Scaffold {
    }
}
