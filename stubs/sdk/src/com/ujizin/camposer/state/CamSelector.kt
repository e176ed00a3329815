// Stand-in for com.ujizin.camposer.state.CamSelector of the camposer library: which lens the
// preview uses (Back or Front), its opposite (inverse), and rememberCamSelector to keep the
// choice as state (saved across configuration changes).
package com.ujizin.camposer.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

enum class CamSelector {
    Front,
    Back;

    val inverse: CamSelector
        get() = if (this == Front) Back else Front
}

@Composable
fun rememberCamSelector(selector: CamSelector = CamSelector.Back): MutableState<CamSelector> =
    rememberSaveable { mutableStateOf(selector) }
