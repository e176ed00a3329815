/*
 * Attaches tap handling for one picture: every press calls onPicturePress, and a completed tap
 * calls onPictureClick with this picture's fixed index.
 */
package com.obvovo.app.ui.page.userArticleList

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectPictureTaps(
  onPicturePress: () -> Unit,
  onPictureClick: (Int) -> Unit,
  index: Int,
) = detectTapGestures(
    onPress = {
      onPicturePress()
    },
    onTap = {
      onPictureClick(index)
    }
)
