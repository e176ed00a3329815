/*
 * Shows the personalized-ad settings page: the switch starts on, is set once from the value stored
 * in Config, and each tap flips the local state and saves the new value back through Config.
 */
package com.obvovo.app.ui.page.personalizedAD

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.utils.Config

@Composable
fun PersonalizedADRoute(
    model: PersonalizedADViewModel = viewModel(),
    backClick: () -> Unit,
) {
    // Starts as true, so the first frames show the switch on until the stored value has been read.
    var isOpenPersonalizedAD by remember {
        mutableStateOf(true)
    }
    // The key is a constant, so the stored value is read once on entry, not on each recomposition.
    LaunchedEffect(true) {
        isOpenPersonalizedAD = Config.isOpenPersonalizedAD()
    }
    PersonalizedADPage(
        backClick = backClick,
        isOpenPersonalizedAD = isOpenPersonalizedAD,
        personalizedADClick = {
            isOpenPersonalizedAD = !isOpenPersonalizedAD
            Config.savePersonalizedAD(isOpenPersonalizedAD)
        }
    )
}
