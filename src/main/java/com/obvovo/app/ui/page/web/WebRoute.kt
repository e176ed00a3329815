/*
 * Entry point for the web screen: it makes the system bars transparent with dark status icons,
 * then shows WebPage for the URL held by WebViewModel and passes backClick through.
 */
package com.obvovo.app.ui.page.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.accompanist.web.rememberWebViewState

@Composable
fun WebRoute(model: WebViewModel = viewModel(), backClick: () -> Unit) {
    val systemUiController = rememberSystemUiController()
    // Keyed on a constant, so this runs once when the route enters composition, not on every
    // recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(
            color = Color.Transparent, darkIcons = true
        )
        systemUiController.setNavigationBarColor(
            color = Color.Transparent
        )
    }
    WebPage(
        webState = rememberWebViewState(url = model.url ?: ""),
        backClick = backClick
    )
}
