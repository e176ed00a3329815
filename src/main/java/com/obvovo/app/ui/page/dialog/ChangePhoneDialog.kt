/*
 * Renders the change-phone sheet from a ChangePhoneDialogUIState, which holds every value the UI
 * reads and receives every action it fires. Input flows one way: each text field writes its
 * trimmed text back into uiState, and the buttons and the Send key pass uiState.phone,
 * uiState.smsCode and uiState.isBindPhone to getSmsCode, retryGetSmsCode or changePhone. A
 * coroutine timer keyed on uiState.countDown runs alongside the layout, disabling the retry button
 * and stepping its label once a second. Whether anything is drawn depends on uiState.isShown(),
 * but the timer effect sits outside that check, so it is set up whether or not the sheet is
 * visible.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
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
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.blankj.utilcode.util.RegexUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Two-step sheet picked by uiState.state: 0 shows the phone field and the get-code button, 1 shows
 * the code field and the retry button. Taps on the dimmed backdrop call cancel(); taps on the
 * 400dp panel do nothing. The ime inset minus 220dp lifts content only by the part of the keyboard above 220dp;
 * a 300dp keyboard gives 80dp of padding, and one under 220dp gives none. The phone field rebuilds
 * its value with the caret at the end on every recomposition, and stores trimmed text so that
 * isMobileSimple always checks the trimmed number.
 */
@Composable
fun ChangePhoneDialog(
    uiState: ChangePhoneDialogUIState
) {
    // 协程
    val scope = rememberCoroutineScope()
    // 获取当前的键盘控制器
    val keyboardController = LocalSoftwareKeyboardController.current
    // 获取焦点管理器
    val focusManager = LocalFocusManager.current

    // 定时器
    DisposableEffect(uiState.countDown) {
        // DisposableEffect runs this block when the composable first enters composition and again
        // each time uiState.countDown changes, so a countdown starts on first show as well as on
        // every change of that key.
        val job = scope.launch {
            // apply lets the loop read and write smsCodeBtnEnable and call changeSmsCodeBtnText as
            // members of uiState, all on the composition's coroutine scope.
            uiState.apply {
                // The retry button is disabled before the first tick, so it cannot be tapped while
                // a countdown is running.
                smsCodeBtnEnable = false
                // This gives sixty iterations, 59 through 0, with one second each, so a full run
                // lasts about sixty seconds.
                for (index in 59 downTo 0) {
                    // Each tick passes the seconds remaining: 59 immediately, 58 after one second,
                    // and 0 after fifty-nine seconds.
                    changeSmsCodeBtnText(index)
                    // delay suspends and is cancellable, so cancelling the job stops the loop
                    // here, and the two steps after the loop are skipped for that run.
                    delay(1000)
                }
                // -1 is a value the loop never passes, and it is sent once, only after the last
                // one-second wait ends.
                changeSmsCodeBtnText(-1)
                // The button is re-enabled only when the whole countdown completes without being
                // cancelled.
                smsCodeBtnEnable = true
            }
        }
        // onDispose runs before the effect restarts for a new countDown value and when the
        // composable leaves composition.
        onDispose {
            // Cancelling here keeps two timers from writing the same button text and enable flag
            // at once.
            job.cancel() // 在组件销毁时取消协程
        }
    }

    // 弹窗主体
    AnimatedVisibility(
        visible = uiState.isShown(),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // 最底层
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(
                    WindowInsets.ime.exclude(WindowInsets(bottom = 220.dp))
                )
                .background(Color(0x7F000000))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = remember(uiState) {
                        { uiState.cancel() }
                    }
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // 背景
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(400.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = remember(uiState) {
                            { }
                        }
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // This layer fills the 400dp panel with a white gradient that becomes more opaque
                // toward the bottom, with rounded top corners. The content Column below is a
                // sibling of the panel in the outer Box rather than a child of it, so both are
                // placed by the outer Box's bottom-centre alignment.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            brush = Brush.verticalGradient(listOf(Color(0x40FFFFFF), Color(0xA6FFFFFF))),
                            shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)
                        )
                        .blur(10.dp),
                    contentAlignment = Alignment.TopStart
                ) {

                }
            }

            // 组件主要内容布局
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 占位
                Spacer(modifier = Modifier.height(32.dp))
                // 标题
                Text(
                    text = uiState.title,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge
                )
                // 输入框
                OutlinedTextField(
                    value = TextFieldValue(uiState.phone, selection = TextRange(uiState.phone.length)),
                    onValueChange = {
                        uiState.phone = it.text.trim()
                        uiState.nextBtnEnable = RegexUtils.isMobileSimple(uiState.phone)
                    },
                    modifier = Modifier
                        .padding(start = 32.dp, top = 26.dp, end = 32.dp)
                        .fillMaxWidth()
                        .height(65.dp),
                    textStyle = MaterialTheme.typography.labelLarge,
                    singleLine = true,
                    maxLines = 1,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                            focusManager.clearFocus()
                        }
                    ),
                    shape = RoundedCornerShape(18.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedBorderColor = Color.White,
                        unfocusedBorderColor = Color.White
                    ),
                    label = { Text("手机号码") }
                )

                // 获取验证码
                AnimatedVisibility(
                    visible = uiState.state == 0,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // This step is shown only while state is 0. The button's enabled flag comes
                    // from nextBtnEnable, which the phone field recomputes on every edit, so
                    // getSmsCode is reachable only with a number that passed isMobileSimple at the
                    // last keystroke.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 获取验证码按钮
                        ElevatedButton(
                            onClick = {
                                uiState.getSmsCode(uiState.phone, uiState.isBindPhone)
                            },
                            modifier = Modifier
                                .padding(top = 45.dp)
                                .width(140.dp)
                                .height(56.dp),
                            enabled = uiState.nextBtnEnable,
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.elevatedButtonColors(
                                containerColor = Color.Black,
                                contentColor = Color.White,
                                disabledContainerColor = Color.Black,
                                disabledContentColor = Color(0x7FFFFFFF)
                            ),
                        ) {
                            // The label is fixed text; only the retry button's label is read from
                            // state.
                            Text(
                                text = "获取验证码",
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    }
                }


                // 输入验证码
                AnimatedVisibility(
                    visible = uiState.state == 1,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // This step is shown only while state is 1. The code field stores trimmed
                    // text, and the Send key calls changePhone with the current phone, code and
                    // isBindPhone; the code's length and format are not checked here. The retry
                    // button's enabled flag is smsCodeBtnEnable, which the timer clears for the
                    // length of each countdown.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // 输入验证码
                        OutlinedTextField(
                            value = TextFieldValue(uiState.smsCode, selection = TextRange(uiState.smsCode.length)),
                            onValueChange = {
                                uiState.smsCode = it.text.trim()
                            },
                            modifier = Modifier
                                .padding(start = 32.dp, top = 16.dp, end = 32.dp)
                                .fillMaxWidth()
                                .height(65.dp),
                            textStyle = MaterialTheme.typography.labelLarge,
                            singleLine = true,
                            maxLines = 1,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Send
                            ),
                            keyboardActions = KeyboardActions(
                                onSend = {
                                    uiState.changePhone(uiState.phone, uiState.smsCode, uiState.isBindPhone)
                                }
                            ),
                            shape = RoundedCornerShape(18.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedTextColor = Color.White,
                                unfocusedTextColor = Color.White,
                                focusedBorderColor = Color.White,
                                unfocusedBorderColor = Color.White
                            ),
                            label = { Text("验证码") }
                        )
                        // 重新获取验证码
                        ElevatedButton(
                            onClick = {
                                uiState.retryGetSmsCode(uiState.phone, uiState.isBindPhone)
                            },
                            modifier = Modifier
                                .padding(top = 45.dp)
                                .width(140.dp)
                                .height(56.dp),
                            enabled = uiState.smsCodeBtnEnable,
                            shape = RoundedCornerShape(18.dp),
                            colors = ButtonDefaults.elevatedButtonColors(
                                containerColor = Color.Black,
                                contentColor = Color.White,
                                disabledContainerColor = Color.Black,
                                disabledContentColor = Color(0x7FFFFFFF)
                            ),
                            contentPadding = PaddingValues(0.dp),
                        ) {
                            // The label comes from uiState.smsCodeBtnText rather than a constant.
                            // contentPadding is set to zero so the text can use the button's full
                            // 140dp width.
                            Text(
                                text = uiState.smsCodeBtnText,
                                style = MaterialTheme.typography.labelLarge
                            )
                        }
                    }
                }

            }
        }
    }
}

/**
 * The preview renders nothing, because ChangePhoneDialog cannot be called without a
 * ChangePhoneDialogUIState argument.
 */
@Preview
@Composable
private fun PreviewPage() {

}
