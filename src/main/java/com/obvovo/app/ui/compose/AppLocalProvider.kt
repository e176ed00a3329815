/*
 * Declares composition locals that composables read for the signed-in user and message state. Each
 * default below is what a reader gets when no ancestor provides a value.
 */
package com.obvovo.app.ui.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.obvovo.app.model.LoginUserInfoModel
import com.obvovo.app.model.MsgCountInfoModel
import com.obvovo.app.model.UserInfoModel

val LocalLoginUser: ProvidableCompositionLocal<LoginUserInfoModel?> = compositionLocalOf { null }

/**
 * Falls back to an empty count model rather than null, so readers need no null check.
 */
val LocalUnReadMsg: ProvidableCompositionLocal<MsgCountInfoModel> = compositionLocalOf { MsgCountInfoModel.empty() }

val LocalHasNewFollowArticle: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

val LocalUserInfo: ProvidableCompositionLocal<UserInfoModel?> = compositionLocalOf { null }

val LocalShowExpandTips: ProvidableCompositionLocal<Boolean> = compositionLocalOf { true }
