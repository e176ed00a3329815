/*
 * Stores every argument of one user-center page call so the page can be redrawn later with the
 * same inputs. invoke passes them in their declared order to recomposeUserCenterPage, together
 * with the Composer and Int it receives.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.runtime.Composer
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.UserInfoModel

/**
 * The fields are public and keep exactly the values passed in. changedFlags and defaultFlags are
 * passed along untouched.
 */
class UserCenterPageRecompose(
    val isMe: Boolean,
    val userInfo: UserInfoModel?,
    val items: LazyPagingItems<Any>,
    val toUserInfo: () -> Unit,
    val toUnFollowUser: () -> Unit,
    val toFollowUser: () -> Unit,
    val toFollowList: () -> Unit,
    val toFansList: () -> Unit,
    val translateClick: () -> Unit,
    val fansNewNumber: Int,
    val toBuyVip: (Int) -> Unit,
    val toBuyVipPage: (Int) -> Unit,
    val settingClick: () -> Unit,
    val moreClick: () -> Unit,
    val onRefresh: () -> Unit,
    val onTabSelected: (Int) -> Unit,
    val onSearch: () -> Unit,
    val rewardInfo: RewardInfoModel?,
    val adCanClick: Int?,
    val adClick: () -> Unit,
    val changedFlags: Int,
    val defaultFlags: Int
) : Function2<Any?, Any?, Any?> {
  /**
   * The casts throw ClassCastException unless arg0 is a Composer and arg1 a non-null Int.
   */
  public override operator fun invoke(arg0: Any?, arg1: Any?): Any? = recomposeUserCenterPage(isMe, userInfo,
      items, toUserInfo, toUnFollowUser, toFollowUser, toFollowList, toFansList, translateClick, fansNewNumber,
      toBuyVip, toBuyVipPage, settingClick, moreClick, onRefresh, onTabSelected, onSearch, rewardInfo, adCanClick,
      adClick, changedFlags, defaultFlags, arg0 as Composer, arg1 as Int)
}
