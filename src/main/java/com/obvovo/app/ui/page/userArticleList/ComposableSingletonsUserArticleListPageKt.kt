/*
 * Holds top-level composable lambdas that each draw a Material 3 Icon from a mipmap resource,
 * ready to pass into any slot expecting a composable with no parameters.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.obvovo.app.R

/**
 * As a top-level val, one lambda instance is shared by every caller rather than created per use.
 */
internal val likeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.mipmap.ic_home_like),
        contentDescription = ""
    )
}

internal val commentIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.mipmap.ic_home_comment),
        contentDescription = ""
    )
}

internal val transmitIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.mipmap.ic_home_transmit),
        contentDescription = ""
    )
}
