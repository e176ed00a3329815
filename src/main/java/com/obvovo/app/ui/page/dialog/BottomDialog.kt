/*
 * Shows a modal bottom sheet holding a text field whenever the given BottomDialogUIState reports
 * isShown, and routes dismiss requests back to that state's hide. The sheet state is created
 * outside the visibility check, so it persists between showings. The focus requester and its
 * effect are created inside the check, so they are recreated each time the sheet appears.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomDialog(uiState: BottomDialogUIState) {
    // Skipping the partial state makes the sheet open fully expanded, and the confirm callback
    // accepts every state change, so a drag can always close it.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { true }
    )

    val scope = rememberCoroutineScope()

    if (uiState.isShown) {
        val focusRequester = remember { FocusRequester() }

        // Keyed on Unit, this runs once each time the block enters composition, so the field takes
        // focus whenever the sheet opens.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }

        val shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)

        val containerColor = Color.White

        val scrimColor = Color.Black.copy(alpha = 0.1f)

        // This is remembered per state object, so the sheet keeps the same lambda across
        // recompositions; hide clears isShown, which removes the sheet from composition.
        val onDismissRequest = remember(uiState) { { uiState.hide() } }

        ModalBottomSheet(
            onDismissRequest = onDismissRequest,
            sheetState = sheetState,
            shape = shape,
            containerColor = containerColor,
            tonalElevation = 1.dp,
            scrimColor = scrimColor,
            dragHandle = null
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                OutlinedTextField(
                    value = "",
                    onValueChange = {},
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                )
            }
        }
    }
}
