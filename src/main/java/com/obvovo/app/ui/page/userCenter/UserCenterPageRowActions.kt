package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

import com.obvovo.app.ui.view.BlackMoreButton
import com.obvovo.app.ui.view.BlackSettingButton

internal class UserCenterPageRowActions(
    private val isMe: Boolean,
    private val settingClick: () -> Unit,
    private val moreClick: () -> Unit
) : Function3<RowScope, Composer, Int, Unit> {
  public override operator fun invoke(
    whiteAppBar: RowScope,
    arg1: Composer,
    arg2: Int
  ) {
    // Own page gets the settings button, any other user's page the more button; exactly one is
    // drawn.
    if (isMe) {
      BlackSettingButton(settingClick, arg1, 0)
    } else {
      BlackMoreButton(moreClick, arg1, 0)
    }
  }
}
