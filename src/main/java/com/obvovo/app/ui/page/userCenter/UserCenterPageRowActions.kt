/*
 * Picks the app-bar action button: a settings button when the page shows the current user, a more
 * button otherwise.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import com.obvovo.app.ui.view.BlackMoreButton
import com.obvovo.app.ui.view.BlackSettingButton

internal class UserCenterPageRowActions(
    private val isMe: Boolean,
    private val settingClick: () -> Unit,
    private val moreClick: () -> Unit
) {
  @Composable
  operator fun invoke(
    whiteAppBar: RowScope,
  ) {
    // isMe is fixed at construction.
    if (isMe) {
      BlackSettingButton(settingClick)
    } else {
      BlackMoreButton(moreClick)
    }
  }
}
