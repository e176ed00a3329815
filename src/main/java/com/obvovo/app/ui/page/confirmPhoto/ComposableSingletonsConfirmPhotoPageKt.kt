/*
 * Holds composable lambdas for use as slot content: an empty one, and 28 dp close and done icons
 * with empty content descriptions.
 */
package com.obvovo.app.ui.page.confirmPhoto

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$ConfirmPhotoPageKt` {

	/**
	 * Draws nothing, for slots that must be given but should stay blank.
	 */
	internal var emptyContent: @Composable () -> Unit = {
	}

	internal var closeIcon: @Composable () -> Unit = {
		Icon(imageVector = Icons.Filled.Close, contentDescription = "", modifier = Modifier.size(28.dp))
	}

	internal var doneIcon: @Composable () -> Unit = {
		Icon(imageVector = Icons.Filled.Done, contentDescription = "", modifier = Modifier.size(28.dp))
	}
}
