/*
 * Draws the user-center header as a full-width grid item by calling HeaderContent. It turns the
 * screen's callbacks into the header's actions: the follow button chooses between unfollow and
 * follow from the user's follow state, and both VIP buttons share one toBuyVip callback.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.UserInfoModel

internal class UserCenterPageGridItem(
    private val isMe: Boolean,
    private val userInfoModel: UserInfoModel?,
    private val rewardInfoModel: RewardInfoModel?,
    private val fansNewNumber: Int,
    private val toUserInfo: () -> Unit,
    private val toBuyVip: (Int) -> Unit,
    private val translateClick: () -> Unit,
    private val toFollowList: () -> Unit,
    private val toFansList: () -> Unit,
    private val adCanClick: Int?,
    private val adClick: () -> Unit,
    private val toUnFollowUser: () -> Unit,
    private val toFollowUser: () -> Unit
) : Function3<LazyGridItemScope, Composer, Int, Unit> {
  public override operator fun invoke(
    item: LazyGridItemScope,
    arg1: Composer,
    arg2: Int
  ) {
    val modifier = Modifier.fillMaxWidth()
    HeaderContent(modifier, isMe, userInfoModel, rewardInfoModel, fansNewNumber, toUserInfo, {
      // userInfoModel is fixed when the object is built. A null model counts as not followed, so a
      // click then calls toFollowUser.
      if (userInfoModel != null && userInfoModel.isFollow()) {
        this.toUnFollowUser()
      } else {
        this.toFollowUser()
      }
    }, {
      // The first VIP button calls toBuyVip with 0.
      this.toBuyVip(0)
    }, {
      // The second VIP button calls toBuyVip with 1. The remaining callbacks and the composer are
      // passed to HeaderContent unchanged.
      this.toBuyVip(1)
    }, translateClick, toFollowList, toFansList, adCanClick, adClick, arg1, 4614, 0, 0)
  }
}
