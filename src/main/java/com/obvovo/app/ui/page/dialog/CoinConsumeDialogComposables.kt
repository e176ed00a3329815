/*
 * Builds the button and icon content for a diamond-spending dialog. Fixed labels for the review,
 * ad and VIP options live in an object. Top-level RowScope functions format prices and the balance
 * from MutableIntState values. Because they read intValue during composition, each label
 * recomposes when its state changes. The check icon takes an AnimatedContentScope receiver, so it
 * is called from an AnimatedContent body keyed on a Boolean.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal object CoinConsumeDialogComposables {
    val reviewDownloadText: @Composable RowScope.() -> Unit = {
        Text("5星好评免费下载", fontSize = 16.sp)
    }

    val adDiamondsText: @Composable RowScope.() -> Unit = {
        Text("看广告免费获取钻石", fontSize = 16.sp)
    }

    val rechargeVipText: @Composable RowScope.() -> Unit = {
        Text("充值/开通VIP", fontSize = 16.sp)
    }

    // 选中状态图标：选中显示对勾圆圈，未选中显示灰色圆圈
    val checkStateIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { targetState ->
        if (targetState) {
            Icon(
                Icons.Rounded.CheckCircle,
                contentDescription = null,
                tint = Color(0xFF1788E0),
            )
        } else {
            Icon(Icons.Default.Circle, contentDescription = null, tint = Color.LightGray)
        }
    }
}

/**
 * Translation costs one consumeCoinNum, whatever fileNum is.
 */
@Composable
internal fun RowScope.translateButtonContent(consumeCoinNum: MutableIntState) {
    // The value is read during composition, so any write to consumeCoinNum redraws this label with
    // the new price.
    Text("消耗${consumeCoinNum.intValue}钻石翻译", fontSize = 16.sp)
}

@Composable
internal fun RowScope.appCommentButtonContent() {
    // Calls the stored RowScope lambda with this as its explicit receiver, which is the same as
    // invoking it inside the row.
    CoinConsumeDialogComposables.reviewDownloadText(this)
}

@Composable
internal fun RowScope.adButtonContent() {
    CoinConsumeDialogComposables.adDiamondsText(this)
}

@Composable
internal fun RowScope.singlePictureButtonContent(consumeCoinNum: MutableIntState) {
    Text("消耗${consumeCoinNum.intValue}钻石下载当前图片", fontSize = 16.sp)
}

/**
 * The price shown is the per-file cost times the number of files, e.g. 10 × 3 = 30.
 */
@Composable
internal fun RowScope.allPictureButtonContent(consumeCoinNum: MutableIntState, num: MutableIntState) {
    // The count appears twice, once in the total and once as the picture count; cost 4 with num 5
    // renders 消耗20钻石下载全部5张图片.
    Text("消耗${consumeCoinNum.intValue * num.intValue}钻石下载全部${num.intValue}张图片", fontSize = 16.sp)
}

@Composable
internal fun RowScope.videoButtonContent(consumeCoinNum: MutableIntState) {
    Text("消耗${consumeCoinNum.intValue}钻石下载视频", fontSize = 16.sp)
}

@Composable
internal fun RowScope.vipButtonContent() {
    CoinConsumeDialogComposables.rechargeVipText(this)
}

@Composable
internal fun RowScope.balanceButtonContent(balance: MutableIntState) {
    // Shows the current balance in the same RowScope shape as the purchase buttons, so it can fill
    // a button slot as well.
    Text("钻石余额：${balance.intValue}", fontSize = 16.sp)
}

@Composable
internal fun AnimatedContentScope.notPromptIcon(checked: Boolean) {
    // Passes checked as the lambda's Boolean argument; as the AnimatedContent target state,
    // flipping it swaps between the two icons.
    CoinConsumeDialogComposables.checkStateIcon(this, checked)
}
