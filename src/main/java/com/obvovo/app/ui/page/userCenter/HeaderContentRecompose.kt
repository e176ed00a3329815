/*
 * Stores every argument of one header-content call so the same header can be drawn again later.
 * invoke passes all stored values unchanged, followed by the Composer and Int it is given, to
 * recomposeHeaderContent.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.UserInfoModel

class HeaderContentRecompose(
    val modifier: Modifier,
    val isMe: Boolean,
    val userInfo: UserInfoModel?,
    val rewardInfo: RewardInfoModel?,
    val fansNewNumber: Int,
    val toUserInfo: () -> Unit,
    val toFollowAction: () -> Unit,
    val buyVip0: () -> Unit,
    val buyVip1: () -> Unit,
    val translateClick: () -> Unit,
    val toFollowList: () -> Unit,
    val toFansList: () -> Unit,
    val adCanClick: Int?,
    val adClick: () -> Unit,
    val changedFlags: Int,
    val changedFlags1: Int,
    val defaultFlags: Int
) : Function2<Any?, Any?, Any?> {
  /**
   * arg0 must be a Composer and arg1 a non-null Int. Any other value makes the cast throw
   * ClassCastException. The result is whatever recomposeHeaderContent returns.
   */
  public override operator fun invoke(arg0: Any?, arg1: Any?): Any? = recomposeHeaderContent(modifier, isMe,
      userInfo, rewardInfo, fansNewNumber, toUserInfo, toFollowAction, buyVip0, buyVip1, translateClick, toFollowList,
      toFansList, adCanClick, adClick, changedFlags, changedFlags1, defaultFlags, arg0 as Composer, arg1 as Int)
}
