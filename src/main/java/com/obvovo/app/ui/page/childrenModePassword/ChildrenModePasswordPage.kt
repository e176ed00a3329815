/*
 * Shows a children-mode PIN page whose title, typed digits and forgotten-password button
 * visibility come from state flows on a view model. The route composable collects those flows,
 * makes the system bars transparent once, and passes the values and callbacks down to a stateless
 * page composable. A finished PIN goes to the view model together with both the open and the close
 * navigation callbacks. A local flag shows a dialog after the forgotten-password button is tapped,
 * and the preview renders the stateless page with fixed sample values.
 */
package com.obvovo.app.ui.page.childrenModePassword

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.obvovo.app.ui.compose.ComposePinInput
import com.obvovo.app.ui.compose.ComposePinInputStyle
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun ChildrenModePasswordPageRoute(
    model: ChildrenModePasswordViewModel = viewModel(),
    onBackClick: () -> Unit,
    onOpenChildrenMode: () -> Unit,
    onCloseChildrenMode: () -> Unit
) {
    // Collection runs only while the lifecycle is at least STARTED, so these values stop updating
    // when the screen is in the background.
    val password by model.password.collectAsStateWithLifecycle()
    val title by model.title.collectAsStateWithLifecycle()
    val showForgetBtn by model.showForgetBtn.collectAsStateWithLifecycle()
    // Dialog visibility lives only in this composable, not in the view model; remember keeps it
    // across recompositions but not across configuration changes.
    var showDialog by remember { mutableStateOf(false) }

    val controller = rememberSystemUiController()
    // The key is a constant, so the bar colours are set once when the route enters composition and
    // are not set again on recomposition.
    LaunchedEffect(true) {
        controller.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true,
        )
        controller.setNavigationBarColor(
            color = Color.Transparent
        )
    }
    ChildrenModePasswordPage(
        title = title,
        password = password,
        onPasswordChange = model::onPasswordValueChange,
        onBackClick = onBackClick,
        onInputEntered = {
            model.onInputEntered(
                value = it,
                onOpen = onOpenChildrenMode,
                onClose = onCloseChildrenMode
            )
        },
        showForgetBtn = showForgetBtn,
        forgetPasswordClick = {
            showDialog = true
        },
    )
    // Dismissing the dialog and pressing its confirm button both just clear the flag; neither
    // calls back into the view model.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(
                    onClick = { showDialog = false },
                ) { confirmText(this) }
            },
            title = forgotPasswordTitle,
            text = resetPasswordText,
            shape = RoundedCornerShape(10.dp),
            containerColor = Color.White,
            titleContentColor = Color.Black,
            textContentColor = Color.Black,
        )
    }
}


/**
 * Takes no view model, so the route and the preview can each drive it with plain values and
 * callbacks.
 */
@Composable
private fun ChildrenModePasswordPage(
    title: String,
    password: String,
    onPasswordChange: (String) -> Unit,
    onBackClick: () -> Unit,
    onInputEntered: (String) -> Unit,
    showForgetBtn: Boolean,
    forgetPasswordClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            WhiteAppBar(title = "", backClick = onBackClick)
        },
        containerColor = Color.White
    ) { paddingValues ->
        Content(
            paddingValues = paddingValues
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(50.dp))

                // The current password and the change callback are passed in from outside, so the
                // digits shown always come from the view model's state.
                ComposePinInput(
                    password = password,
                    onPasswordChange = onPasswordChange,
                    onInputEntered = onInputEntered,
                    pinInputTextColor = Color.Black,
                    focusedIndicatorColor = Color.Black,
                    style = ComposePinInputStyle.UNDERLINE,
                )

                // When the flag is false the button is left out of composition entirely rather
                // than hidden, so it takes no space.
                if (showForgetBtn) {
                    TextButton(
                        onClick = forgetPasswordClick,
                        modifier = Modifier.padding(top = 10.dp),
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = Color.Gray,
                        )
                    ) {
                        forgotPasswordText(this)
                    }
                }

            }
        }
    }
}

/**
 * Uses sample values with the forgotten-password button turned on, so the full layout is visible.
 */
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun PreviewPage() {
    ChildrenModePasswordPage(
        title = "设置开启密码",
        password = "1234",
        onPasswordChange = {},
        onBackClick = {},
        onInputEntered = {},
        showForgetBtn = true,
        forgetPasswordClick = {},
    )
}
