/*
 * Connects ReportViewModel to ReportPage. It clears the system bar colours once, passes the
 * model's state holders down, and routes page events back to the model or to the navigation
 * callbacks.
 */
package com.obvovo.app.ui.page.report

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun ReportRoute(
    model: ReportViewModel = viewModel(),
    backClick: () -> Unit,
    toSelectPhoto: (maxNum: Int) -> Unit
) {
    val systemUiController = rememberSystemUiController()
    // Keyed on a constant, so this runs once when the route enters composition, not on each
    // recomposition.
    LaunchedEffect(true) {
        systemUiController.setStatusBarColor(Color.Transparent, true)
        systemUiController.setNavigationBarColor(Color.Transparent)
    }

    // remember holds the model's state objects. Their .value is read at the call below, so the
    // page recomposes when they change.
    val reportTitle = remember {
        model.reportTitle
    }
    val picture = remember {
        model.picture
    }
    val content = remember {
        model.content
    }
    val items = remember {
        model.items
    }
    val loadingDialogUIState = remember {
        model.loadingDialogUIState
    }

    // Content edits write straight into model.content. Photo removal deletes from model.items by
    // index, and submit calls postReport.
    ReportPage(loadingDialogUIState, reportTitle.value, picture.value, content.value, {
        model.content.value = it
    }, items, { maxNum ->
        toSelectPhoto(maxNum)
    }, { index ->
        model.items.removeAt(index)
    }, {
        model.postReport()
    }, backClick)
}
