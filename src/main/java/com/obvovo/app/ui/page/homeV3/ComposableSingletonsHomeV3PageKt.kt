/*
 * Keeps the home page's icon and empty-slot composables as lambda values on one object, so each is
 * created once and the same instance is passed as slot content.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.obvovo.app.R

// Shared composable lambdas used by the home page.
object ComposableSingletonsHomeV3PageKt {
    internal val searchIcon: @Composable () -> Unit = {
        Icon(painterResource(R.mipmap.ic_home_search), "Search")
    }

    /**
     * A null content description marks this icon as decorative, so accessibility services skip it.
     */
    internal val cameraIcon: @Composable () -> Unit = {
        Icon(painterResource(R.mipmap.ic_home_cam), null)
    }

    // Empty slot content.
    internal val emptyContent: @Composable () -> Unit = {}
}
