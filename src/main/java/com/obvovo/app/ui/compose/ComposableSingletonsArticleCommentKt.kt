/*
 * Keeps shared composable lambdas for the article comment screen: a black close icon, a lazy-list
 * loading row, and emoji and send icons drawn from app images.
 */
package com.obvovo.app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obvovo.app.R

internal object ComposableSingletonsArticleCommentKt {
    var closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "",
            tint = Color.Black
        )
    }

    /**
     * The LazyItemScope receiver lets this lambda be passed directly as item content inside a lazy
     * list.
     */
    var loadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingItem()
    }

    /**
     * Color.Unspecified draws the image in its own colors instead of tinting it; the emoji and
     * send icons share the 22dp size.
     */
    var emojiIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_comment_emoji),
            contentDescription = "Emoji",
            tint = Color.Unspecified,
            modifier = Modifier.size(22.dp)
        )
    }

    var sendIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_comment_send_2),
            contentDescription = "Send",
            tint = Color.Unspecified,
            modifier = Modifier.size(22.dp)
        )
    }
}
