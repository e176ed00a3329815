/*
 * Connects the feedback screen to its view model. It makes the system bars transparent and pulls
 * the loading state, picked-media list and text state out of the model. It then hands these to
 * FeedbackPage, with callbacks that write text edits, removals and posts back into those same
 * model objects.
 */
package com.obvovo.app.ui.page.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun FeedbackRoute(
    model: FeedbackViewModel = viewModel(),
    backClick: () -> Unit,
    toSelectPhoto: (max:Int) -> Unit
){

    val systemUiController = rememberSystemUiController()
    // This is keyed on a constant, so the bar colors are set on the first composition only, not
    // again on recomposition.
    LaunchedEffect(key1 = true) {
        systemUiController.setStatusBarColor(color = Color.Transparent, darkIcons = true)
        systemUiController.setNavigationBarColor(color = Color.Transparent)
    }

    val loadingDialogUIState = remember {
        model.loadingDialogUIState
    }

    val items = remember {
        model.items
    }

    val feedbackContent = remember {
        model.content
    }

    FeedbackPage(loadingDialogUIState, feedbackContent.value, {
        model.content.value = it
    }, items, backClick = backClick, toSelectPhoto = {
        toSelectPhoto.invoke(it)
    }, removeClick = {
        items.removeAt(it)
    }, postClick = {
        model.postFeedBack(it)
    })
}
