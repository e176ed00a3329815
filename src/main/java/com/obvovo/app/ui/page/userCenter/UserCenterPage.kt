/*
 * Renders a user profile screen: an app bar, a header with avatar, fan and follow counts, tags and
 * signature, then a paged list of the user's posts. UserCenterPage holds no state of its own. It
 * takes the models, flags and callbacks it is given and routes them into HeaderContent, which is
 * passed as the topSuspend slot, and into one PostCard per list item. HeaderContent reads a
 * nullable UserInfoModel and falls back to defaults such as 0, "--" or an empty string, so the
 * page can render before data arrives, as the preview does with null models. isMe chooses between
 * the wallet, reward and VIP row for one's own profile and the follow and message buttons for
 * someone else.
 */
package com.obvovo.app.ui.page.userCenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import com.obvovo.app.model.RewardInfoModel
import com.obvovo.app.model.UserArticleModel
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.compose.formatNumber
import com.obvovo.app.ui.theme.color_d8d8d8
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.RedDotItem2
import com.obvovo.app.ui.view.WhiteAppBar

/**
 * Stateless entry point: every user action leaves through a callback, and the page redraws only
 * when new parameters arrive. toBuyVip receives 0 from the diamond text and 1 from the VIP text,
 * so the caller tells the two entry points apart by that number. adCanClick is a countdown in
 * seconds, or null when the ad can be tapped.
 */
@Composable
fun UserCenterPage(
    isMe: Boolean,
    userInfoModel: UserInfoModel?,
    articleList: LazyPagingItems<UserArticleModel>?,
    backClick: () -> Unit,
    settingClick: () -> Unit,
    moreClick: () -> Unit,
    toUserInfo: () -> Unit,
    toFansList: () -> Unit,
    toFollowList: () -> Unit,
    fansNewNumber: Int,
    toAvatarView: (String) -> Unit,
    articleClick: (Int) -> Unit,
    toSendMsg: () -> Unit,
    toFollowUser: () -> Unit,
    toUnFollowUser: () -> Unit,
    toBuyVip: (Int) -> Unit,
    translateClick: () -> Unit,
    rewardInfoModel: RewardInfoModel?,
    adCanClick: Int?,
    adClick: () -> Unit,
) {

    // The title falls back to an empty string while userInfoModel is null, and the app bar's
    // actions depend on isMe.
    Scaffold(
        topBar = {
            WhiteAppBar(userInfoModel?.nickname ?: "", { backClick() }, actions = { appBarActions(isMe, settingClick, moreClick) })
        },
        containerColor = Color.White,
    ) {
        // The padding values that Scaffold supplies for its app bar are passed on as
        // paddingValues.
        Content(
            paddingValues = it,
            // =====================  内容部分 =====================
            content = {
                // 内容
                UserCenter2Content(
                    Modifier.matchParentSize(),
                    articleList,
                    // --------------------------- 吸顶内容 ---------------------------
                    topSuspend = {
                        HeaderContent(
                            isMe = isMe,
                            userInfoModel = userInfoModel,
                            rewardInfoModel = rewardInfoModel,
                            fansNewNumber = fansNewNumber,
                            avatarClick = { if (isMe) toUserInfo() else userInfoModel?.avatar?.let(toAvatarView) },
                            sendMsgClick = toSendMsg,
                            followClick = {
                                if (userInfoModel?.isFollow == true) {
                                    // Only an explicit isFollow == true unfollows; a null model or
                                    // a null or false flag falls through to following, which
                                    // matches the "关注" button label shown in those cases.
                                    toUnFollowUser()
                                } else {
                                    toFollowUser()
                                }
                            },
                            walletClick = { toBuyVip(0) },
                            vipClick = { toBuyVip(1) },
                            translateClick = translateClick,
                            followListClick = toFollowList,
                            fansListClick = toFansList,
                            adCanClick = adCanClick,
                            adClick = adClick,
                        )
                    },
                    // --------------------------- 单个项目 ---------------------------
                ) { item ->
                    if (item == null) return@UserCenter2Content
                    // Null paging items, such as placeholders not yet loaded, return early and
                    // render nothing. The index passed to articleClick is found on each click by
                    // an equality search over the currently loaded snapshot items, and is 0 when
                    // articleList is null.
                    PostCard(
                        postInfo = item,
                        isMe = isMe,
                        editClick = {},
                        clicked = { articleClick(articleList?.itemSnapshotList?.items?.indexOf(item) ?: 0) },
                    )
                }
            }
        )
    }
}

/**
 * Builds the whole header block. The caller's modifier receives only the 16dp horizontal padding,
 * and every value read from userInfoModel has a fallback, so a null model still lays out fully.
 */
@Composable
private fun HeaderContent(
    modifier: Modifier = Modifier,
    isMe: Boolean,
    userInfoModel: UserInfoModel?,
    rewardInfoModel: RewardInfoModel?,
    fansNewNumber: Int,
    avatarClick: () -> Unit,
    followClick: () -> Unit,
    sendMsgClick: () -> Unit,
    walletClick: () -> Unit,
    vipClick: () -> Unit,
    translateClick: () -> Unit,
    followListClick: () -> Unit,
    fansListClick: () -> Unit,
    adCanClick: Int?,
    adClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .padding(start = 16.dp, end = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The 96dp round avatar sits first, and the two weight(1F) boxes then split the remaining
        // width equally between the fan count and the follow count.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 12.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // 头像
            Image(
                url = userInfoModel?.avatar ?: "",
                modifier = Modifier
                    .size(96.dp)
                    .clip(RoundedCornerShape(48.dp))
                    .background(color_d8d8d8)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = avatarClick
                    )
            )

            Spacer(modifier = Modifier.width(16.dp))
            // 粉丝，关注
            Box(modifier = Modifier.weight(1F)) {
                // indication = null removes the ripple; each clickable remembers its own
                // MutableInteractionSource, so it survives recomposition.
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = fansListClick
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A missing model or fan count shows as formatNumber(0).
                    Text(
                        text = formatNumber(userInfoModel?.fansNumber ?: 0),
                        color = Color(0xFF0C0C0C),
                        style = TextStyle(
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Normal,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "粉丝",
                        color = Color(0xFF0C0C0C),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Normal
                        )
                    )
                }

                // The badge is aligned to the bottom centre of the fan box, then shifted 30dp
                // right and 8dp up, so it sits near the lower right of the fan count; only this
                // box gets a badge.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset(x = 30.dp, y = (-8).dp),
                ) {
                    RedDotItem2(count = fansNewNumber)
                }
            }
            // Same layout as the fan box, wired to followListClick, with no badge.
            Box(modifier = Modifier.weight(1F)) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = followListClick
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = formatNumber(userInfoModel?.followNumber ?: 0),
                        color = Color(0xFF0C0C0C),
                        style = TextStyle(
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Normal,
                            fontFamily = FontFamily.Monospace
                        )
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "关注",
                        color = Color(0xFF0C0C0C),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            fontStyle = FontStyle.Normal
                        )
                    )
                }
            }
        }

        // 标签
        userInfoModel?.getUserTagList()?.let {
            // The tag row appears only when getUserTagList() returns non-null; it scrolls
            // horizontally, one PTagItem2 per tag.
            LazyRow(
                modifier = Modifier.padding(bottom = 6.dp),
            ) {
                items(it) { tag ->
                    PTagItem2(tag)
                }
            }
        }

        // 签名
        if (userInfoModel?.signature?.isNotEmpty() == true) {
            // Shows translateText when showTranslateText is set and the original signature
            // otherwise, then adds " 原文" or " 翻译" to switch back. Example: with showTranslateText
            // true and translateText null, the text is empty and only " 原文" follows. The block
            // runs only when the original signature is non-empty.
            val annotatedText = buildAnnotatedString {
                if (userInfoModel == null) {
                    return@buildAnnotatedString
                }
                var text = userInfoModel.signature
                var addText = if (userInfoModel.showTranslateText) " 原文" else " 翻译"
                if (userInfoModel.showTranslateText) {
                    text = userInfoModel.translateText ?: ""
                }
                append(text ?: "")

                // 不是自己且不是普通用户时显示翻译链接
                if (!isMe && !userInfoModel.isNormalUser()) {
                    // The link is added only when viewing someone else who is not a normal user.
                    // It spans just addText, carries the tag "translate" and calls translateClick;
                    // with no link, addText is never appended.
                    pushLink(
                        LinkAnnotation.Clickable(
                            tag = "translate",
                            styles = TextLinkStyles(
                                SpanStyle(
                                    color = Color(0xFF1E88E5)
                                )
                            ),
                            linkInteractionListener = LinkInteractionListener { translateClick() },
                        )
                    ).let {
                        // The try/finally pairs pop with pushLink, so anything appended later
                        // would not inherit the link even if append threw.
                        try {
                            append(addText)
                        } finally {
                            pop(it)
                        }
                    }
                }
            }
            // Color.Black applies to the plain text; the link span keeps its own blue from
            // TextLinkStyles.
            Text(
                text = annotatedText,
                color = Color.Black,
                fontSize = 12.sp,
            )
        }

        // 奖励
        if (isMe) {
            // FlowRow wraps the diamond, reward and VIP entries onto new lines when they don't fit
            // the width, with 25dp between entries in a line.
            FlowRow(
                modifier = Modifier
                    .padding(top = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(25.dp)
            ) {
                // Shows "--" when the model or coinAmount is null. The background is drawn with
                // its own 4dp rounded shape, while clip(RoundedCornerShape(20)) sits before
                // clickable and so shapes the tap feedback.
                Text(
                    text = "钻石: ${userInfoModel?.coinAmount ?: "--"}钻",
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .padding(vertical = 2.dp)
                        .clip(RoundedCornerShape(20))
                        .clickable { walletClick() },
                    color = Color(0xFF4469FF),
                    fontSize = 12.sp
                )

                // The ad reward entry is hidden only when isVip() returns true; a null model still
                // shows it.
                if (userInfoModel?.isVip() != true) {
                    // 看视频得10钻(2/5) (29s)
                    val rewardCoin = rewardInfoModel?.rewardCoin ?: 10
                    val receivedRewardNum = rewardInfoModel?.receivedRewardNum ?: 0
                    val rewardTotal = rewardInfoModel?.rewardTotal ?: 10
                    // Example: rewardCoin 10, receivedRewardNum 2, rewardTotal 5 and adCanClick 29
                    // give "看视频得10钻(2/5) (29s)". With adCanClick null the text ends in ") " and a
                    // trailing space. With rewardInfoModel null the defaults give "看视频得10钻(0/10)
                    // ".
                    val text1 = "看视频得${rewardCoin}钻(" +
                            "$receivedRewardNum/" +
                            "$rewardTotal) " +
                            (if (adCanClick == null) ""
                            else "(${adCanClick}s)")
                    // Grey when canGetReward() is not true, which includes a null rewardInfoModel,
                    // or while a countdown is running; blue only when a reward is available and
                    // adCanClick is null.
                    val color1 =
                        if (rewardInfoModel?.canGetReward() != true || adCanClick != null) Color(
                            0xFF9A9A9A
                        ) else Color(
                            0xFF4469FF
                        )
                    Text(
                        text = text1,
                        modifier = Modifier
                            .background(Color.White, RoundedCornerShape(4.dp))
                            .padding(vertical = 2.dp)
                            .clip(RoundedCornerShape(20))
                            .clickable {
                                // This repeats the colour condition, so a tap on a grey entry does
                                // nothing; change both together, or the colour and the behaviour
                                // will disagree.
                                if (!(rewardInfoModel?.canGetReward() != true || adCanClick != null)) {
                                    adClick()
                                }
                            },
                        color = color1,
                        fontSize = 12.sp
                    )
                }

                // Shows the expiry date, or an empty string, followed by "到期" when vipInfo.isVip()
                // is true. A null vipInfo or model gives "已过期", so the text reads "VIP:  已过期".
                Text(
                    text = "VIP: ${userInfoModel?.vipInfo?.expiredDate ?: ""}" +
                            " ${if (userInfoModel?.vipInfo?.isVip() == true) "到期" else "已过期"}",
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(4.dp))
                        .padding(vertical = 2.dp)
                        .clip(RoundedCornerShape(20))
                        .clickable { vipClick() },
                    color = Color(0xFF4469FF),
                    fontSize = 12.sp
                )

            }
        } else {
            // 关注
            ElevatedButton(
                onClick = followClick,
                modifier = Modifier
                    .padding(top = 12.dp)
                    .width(120.dp)
                    .height(35.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.elevatedButtonColors(
                    containerColor = Color.Black,
                    contentColor = Color.White,
                    disabledContainerColor = Color(0xFFCFCDD3),
                    disabledContentColor = Color.White
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                // The label follows the same isFollow == true test that followClick uses, so it
                // always names the action the button will take.
                Text(
                    if (userInfoModel?.isFollow == true) "取消关注" else "关注",
                    style = TextStyle(fontSize = 12.sp),
                )
            }
            // 私信
            ElevatedButton(
                onClick = sendMsgClick,
                modifier = Modifier.padding(top = 8.dp).width(120.dp).height(35.dp),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(0.dp),
            ) { Text("私信", style = TextStyle(fontSize = 12.sp)) }
        }
    }


}


/**
 * Preview of one's own profile with null models and a null list, which exercises every fallback:
 * an empty title, zero counts, "--" diamonds, the default reward text and a badge of 5.
 */
@Preview(showBackground = true, showSystemUi = false)
@Composable
private fun PreviewPage() {
    UserCenterPage(
        isMe = true,
        userInfoModel = null,
        articleList = null,

        backClick = {},
        settingClick = {},
        moreClick = {},
        toUserInfo = {},
        toFansList = {},
        toFollowList = {},
        fansNewNumber = 5,
        toAvatarView = {},
        articleClick = {},
        toSendMsg = {},
        toFollowUser = {},
        toUnFollowUser = {},
        toBuyVip = {},
        rewardInfoModel = null,
        adCanClick = null,
        translateClick = {},
        adClick = {},
    )
}
