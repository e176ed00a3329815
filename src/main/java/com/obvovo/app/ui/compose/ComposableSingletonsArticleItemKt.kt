/*
 * Keeps shared composable icons for an article item, each loading a comment, share, message or
 * mine image from app resources.
 */
package com.obvovo.app.ui.compose

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.obvovo.app.R

internal object ComposableSingletonsArticleItemKt {
    var commentIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_home_comment_2),
            contentDescription = ""
        )
    }

    var shareIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_home_share_2),
            contentDescription = ""
        )
    }

    var messageIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_home_msg_2),
            contentDescription = ""
        )
    }

    /**
     * Color.Unspecified turns tinting off, so only this icon keeps its image colors; the other
     * three take Icon's default tint.
     */
    var mineIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_home_mine_2),
            contentDescription = "",
            tint = Color.Unspecified
        )
    }
}
