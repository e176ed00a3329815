/*
 * Draws a bottom-sheet login dialog for phone number and SMS code in Jetpack Compose, and it keeps
 * no state of its own: it reads and writes a PhoneLoginDialogUIState. The isShown flag fades the
 * whole sheet in and out. The state field picks the step: 0 shows the next button and the
 * agreement row, 1 shows the SMS code field and the resend button, and the phone field stays
 * visible in both. User actions leave through callbacks held on the state (getSmsCode,
 * retryGetSmsCode, loginBySmsCode, cancel) and through agreeClick for agreement links. A coroutine
 * keyed on countDown drives the resend button's label and enabled flag, and changing countDown
 * restarts it.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Composes the dialog from uiState, which must be an observable holder, because every field
 * written here (phone, smsCode, nextBtnEnable, smsCodeBtnEnable) has to trigger recomposition for
 * the UI to follow. agreeClick receives the annotation string of whichever agreement link was
 * tapped.
 */
@Composable
fun PhoneLoginDialog(
    uiState: PhoneLoginDialogUIState,
    agreeClick: (url: String) -> Unit
) {

    // The scope is tied to this composable's place in the composition, so the countdown job
    // launched in it dies when the dialog leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // May be null when no software keyboard controller is available, which is why each use below
    // goes through ?.
    val controller = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Restarts the 60 second resend countdown of the SMS code button
    DisposableEffect(key1 = uiState.countDown) {
        // The effect runs on first composition and again each time countDown changes, and the
        // previous job is cancelled in onDispose first. At most one countdown is therefore live at
        // a time.
        val job = coroutineScope.launch {
            uiState.smsCodeBtnEnable = false
            // Counts 59 down to 0 with a one second delay after each value: sixty label updates
            // over about sixty seconds before the button is enabled again.
            for (i in 59 downTo 0) {
                uiState.changeSmsCodeBtnText(i)
                delay(1000)
            }
            // -1 is the value passed once the countdown ends. The label it produces is up to
            // changeSmsCodeBtnText.
            uiState.changeSmsCodeBtnText(-1)
            uiState.smsCodeBtnEnable = true
        }

        onDispose {
            // Cancelling stops the loop at its next delay, so the lines after the loop do not run
            // for that job.
            job.cancel()
        }
    }

    AnimatedVisibility(
        visible = uiState.isShown,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // Full-screen scrim at about 50% black (alpha 0x7F). A tap on it calls cancel(), and the
        // null indication means the tap shows no ripple.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(
                    WindowInsets.ime.exclude(WindowInsets(bottom = 150.dp))
                )
                .background(Color(0x7F000000))
                .clickable(interactionSource = remember { MutableInteractionSource() }, null) {
                    uiState.cancel()
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The first of three stacked 400dp children of the BottomCenter box. It holds the
            // background image, and the column and close button are drawn over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 18.dp,
                            topEnd = 18.dp
                        )
                    )
                    // Swallows clicks so they don't reach the dismissing backdrop
                    .clickable(interactionSource = remember { MutableInteractionSource() }, null) {},
                contentAlignment = Alignment.TopStart
            ) {
                // FillBounds stretches the image to the full 400dp sheet regardless of its aspect
                // ratio.
                Image(
                    painter = painterResource(id = R.mipmap.ic_auth_dialog_bg),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
            }

            // Same width and height as the image box, so the content lines up with the background
            // drawn beneath it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    "手机号登录",
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge
                )

                // A new TextFieldValue is built from uiState.phone on every recomposition with the
                // cursor placed at the end. The field's own selection is not kept, and the cursor
                // returns to the end after each edit.
                OutlinedTextField(
                    value = TextFieldValue(uiState.phone, TextRange(uiState.phone.length)),
                    onValueChange = {
                        uiState.phone = it.text.trim()
                        uiState.nextBtnEnable = it.text.trim().isNotEmpty()
                    },
                    modifier = Modifier
                        .padding(start = 32.dp, top = 26.dp, end = 32.dp)
                        .fillMaxWidth()
                        .height(65.dp),
                    textStyle = MaterialTheme.typography.labelLarge,
                    label = {
                        Text("请输入手机号")
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        controller?.hide()
                        focusManager.clearFocus()
                    }),
                    singleLine = true,
                    maxLines = 1,
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedBorderColor = Color.White,
                        unfocusedBorderColor = Color.White,
                    )
                )

                // Step 0. It is shown only while state equals 0, and a state other than 0 or 1
                // shows neither step.
                AnimatedVisibility(
                    visible = uiState.state == 0,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The button is enabled only after some phone text has been entered. Even
                        // then, a tap requests a code only if the agreement box is checked, and
                        // otherwise it shows a long toast asking the user to tick the agreement.
                        ElevatedButton(
                            onClick = {
                                if (uiState.checkedAgree) {
                                    uiState.getSmsCode.invoke(uiState.phone)
                                } else {
                                    ToastUtils.showLong("请勾选同意下方协议")
                                }
                            },
                            modifier = Modifier
                                .padding(top = 45.dp)
                                .width(140.dp)
                                .height(56.dp),
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.elevatedButtonColors(
                                containerColor = Color.Black,
                                contentColor = Color.White,
                                disabledContainerColor = Color.Black,
                                disabledContentColor = Color(0x7FFFFFFF)
                            ),
                            enabled = uiState.nextBtnEnable
                        ) {
                            Text("下一步")
                        }

                        Row(
                            modifier = Modifier
                                .padding(top = 30.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // Toggles the agreement flag through the state holder, and the icon
                            // below follows checkedAgree on the next recomposition.
                            IconButton(onClick = {
                                uiState.changeCheckedAgree()
                            }
                            ) {
                                Icon(
                                    painter = painterResource(
                                        id = if (uiState.checkedAgree) R.mipmap.ic_checked_sel
                                        else R.mipmap.ic_checked_nor
                                    ),
                                    contentDescription = "",
                                    tint = Color.Unspecified
                                )
                            }

                            // Builds one paragraph of plain 12sp text at half-transparent white,
                            // with three underlined, fully white link segments between the plain
                            // runs.
                            val annotatedString = buildAnnotatedString {
                                withStyle(style = ParagraphStyle()) {
                                    withStyle(
                                        style = SpanStyle(Color(0x7FFFFFFF), fontSize = 12.sp)
                                    ) {
                                        append("我已阅读并同意")
                                    }

                                    // Each link is wrapped in a push/pop pair with the tag URL, so
                                    // the annotation covers exactly that link's characters. When
                                    // Config.initParamsModel or its agreement entry is null, the
                                    // fixed fallback string is used.
                                    pushStringAnnotation(
                                        tag = "URL",
                                        annotation = Config.initParamsModel?.agreement?.userAgreement
                                            ?: "https://agreements.example/prod/page/system/user_agreement.html"
                                    )
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color(0xFFFFFFFF),
                                            fontSize = 12.sp,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("用户协议")
                                    }
                                    // Ends the annotation range so the separator after the link
                                    // does not carry its URL.
                                    pop()

                                    withStyle(
                                        style = SpanStyle(Color(0x7FFFFFFF), fontSize = 12.sp)
                                    ) {
                                        append("，")
                                    }
                                    // The second link takes its target from the same config object
                                    // with its own fallback and is closed by the pop below.
                                    pushStringAnnotation(
                                        tag = "URL",
                                        annotation = Config.initParamsModel?.agreement?.privacyAgreement
                                            ?: "https://agreements.example/prod/page/system/privacy_agreement.html"
                                    )
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color(0xFFFFFFFF),
                                            fontSize = 12.sp,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("隐私政策")
                                    }
                                    pop()

                                    withStyle(
                                        style = SpanStyle(
                                            Color(0x7FFFFFFF),
                                            fontSize = 12.sp
                                        )
                                    ) {
                                        append("，")
                                    }
                                    // Unlike the first two links, the third link always uses a
                                    // fixed string and never consults Config.
                                    pushStringAnnotation(
                                        tag = "URL",
                                        annotation = "https://agreements.example/prod/page/system/Children_Privacy.html"
                                    )
                                    withStyle(
                                        style = SpanStyle(
                                            color = Color(0xFFFFFFFF),
                                            fontSize = 12.sp,
                                            textDecoration = TextDecoration.Underline
                                        )
                                    ) {
                                        append("儿童隐私政策")
                                    }
                                    pop()
                                }
                            }

                            // The tap offset is looked up as a zero-width range, so only an
                            // annotation that covers that character matches. A tap on plain text
                            // finds nothing and does nothing, and a tap on a link passes its
                            // stored string to agreeClick.
                            ClickableText(
                                text = annotatedString,
                                onClick = { offset ->
                                    annotatedString.getStringAnnotations(
                                        start = offset,
                                        end = offset
                                    )
                                        .firstOrNull()
                                        ?.let { annotation ->
                                            agreeClick(annotation.item)
                                        }
                                }
                            )
                        }
                    }
                }

                // Step 1. It is shown only while state equals 1, and the phone field above stays
                // visible and editable during it.
                AnimatedVisibility(
                    visible = uiState.state == 1,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        // Like the phone field, the value is rebuilt with the cursor at the end,
                        // and the text is trimmed before it is stored.
                        OutlinedTextField(
                            value = TextFieldValue(uiState.smsCode, TextRange(uiState.smsCode.length)),
                            onValueChange = {
                                uiState.smsCode = it.text.trim()

                                if (uiState.smsCode.length == 6) {
                                    // When the trimmed code reaches exactly six characters, the
                                    // keyboard is hidden and login starts at once. Typing a
                                    // seventh character does not call it again, but deleting back
                                    // to six does.
                                    controller?.hide()
                                    uiState.loginBySmsCode.invoke(uiState.phone, uiState.smsCode)
                                }
                            },
                            modifier = Modifier
                                .padding(start = 32.dp, top = 16.dp, end = 32.dp)
                                .fillMaxWidth()
                                .height(65.dp),
                            textStyle = MaterialTheme.typography.labelLarge,
                            label = {
                                Text("请输入验证码")
                            },
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Send,
                            ),
                            keyboardActions = KeyboardActions(onSend = {
                                uiState.loginBySmsCode.invoke(uiState.phone, uiState.smsCode)
                            }),
                            singleLine = true,
                            maxLines = 1,
                            shape = RoundedCornerShape(18.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = Color.White,
                                unfocusedTextColor = Color.White,
                                focusedBorderColor = Color.White,
                                unfocusedBorderColor = Color.White,
                            )
                        )

                        // Calls retryGetSmsCode with the current phone. The button stays disabled
                        // while smsCodeBtnEnable is false, which the countdown effect controls.
                        ElevatedButton(
                            onClick = {
                                uiState.retryGetSmsCode.invoke(uiState.phone)
                            },
                            modifier = Modifier
                                .padding(top = 45.dp)
                                .width(140.dp)
                                .height(56.dp),
                            shape = RoundedCornerShape(18.dp),
                            contentPadding = PaddingValues(0.dp),
                            colors = ButtonDefaults.elevatedButtonColors(
                                containerColor = Color.Black,
                                contentColor = Color.White,
                                disabledContainerColor = Color.Black,
                                disabledContentColor = Color(0x7FFFFFFF)
                            ),
                            enabled = uiState.smsCodeBtnEnable
                        ) {
                            Text(uiState.smsCodeBtnText,
                                style = MaterialTheme.typography.labelLarge)
                        }
                    }
                }
            }

            // A third 400dp layer on top of the sheet that only places the close button at the
            // top-right corner, 4dp in from the edges.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
                    .padding(4.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // Dismisses through the same cancel() callback as a tap on the scrim.
                IconButton(onClick = { uiState.cancel() }) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "",
                        tint = Color(0xFFFFFFFF)
                    )
                }
            }
        }
    }
}
