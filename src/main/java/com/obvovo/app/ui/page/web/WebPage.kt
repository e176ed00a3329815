/*
 * Shows a web page inside a scaffold, with an app bar that displays the page title and a thin
 * progress bar while the page loads. The caller owns the WebViewState, which holds the URL, title
 * and loading flag. This composable owns a remembered navigator shared by the WebView and the app
 * bar. The app bar's back button steps back through web history and calls backClick only when
 * there is no history left.
 */
package com.obvovo.app.ui.page.web

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.WhiteAppBar
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.rememberWebViewNavigator

@Composable
fun WebPage(
    webState: WebViewState,
    backClick: () -> Unit,
) {
    // Remembered so the same history survives recomposition. It is passed to both the WebView and
    // the back handler, so both act on one history.
    val webViewNavigator = rememberWebViewNavigator()
    Scaffold(
        topBar = {
            WhiteAppBar(title = webState.pageTitle ?: "", backClick = {
                if (webViewNavigator.canGoBack) {
                    webViewNavigator.navigateBack()
                } else {
                    backClick()
                }
            })
        },
        content = {
            Content(paddingValues = it) {
                // captureBackPresses makes the system back gesture go through web history too.
                // onCreated turns on JavaScript for each WebView instance it creates.
                WebView(
                    state = webState,
                    modifier = Modifier.fillMaxSize(),
                    captureBackPresses = true,
                    navigator = webViewNavigator,
                    onCreated = {
                        it.settings.javaScriptEnabled = true
                    }
                )
                // Visible only while webState.isLoading is true, and it fades in and out with
                // AnimatedVisibility's default transitions.
                AnimatedVisibility(
                    visible = webState.isLoading,
                    content = {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(2.dp),
                            color = Color.Black,
                            strokeCap = StrokeCap.Round
                        )
                    })

            }
        }
    )
}
