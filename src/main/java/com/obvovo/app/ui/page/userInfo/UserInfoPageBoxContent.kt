/*
 * Renders a user profile screen from a nullable UserInfoModel and a set of callbacks supplied by
 * the caller. invoke lays out a column: a circular avatar with a small edit button, five tappable
 * profile rows, and a faint ID label pinned at the bottom, followed by the two dialogs. The
 * nickname and signature rows pass a key string to toEditInfo. Gender, age and avatar call their
 * own lambdas, and the region row does nothing on tap.
 */
package com.obvovo.app.ui.page.userInfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.dialog.CenterSelectSingleItemDialog
import com.obvovo.app.ui.page.dialog.CenterSelectSingleItemDialogUIState
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.SettingItem

// Page body: avatar with edit button, profile items, user ID and the page dialogs.
internal class UserInfoPageBoxContent constructor(
    private val selectSingleItemDialogUIState: CenterSelectSingleItemDialogUIState,
    private val loadingDialogUIState: LoadingDialogUIState,
    private val userInfo: UserInfoModel?,
    private val toEditInfo: (String) -> Unit,
    private val genderClick: () -> Unit,
    private val ageClick: () -> Unit,
    private val avatarClick: () -> Unit,
) {
    /**
     * Must be called inside the caller's Box, where the column and the dialogs become siblings.
     */
    @Composable
    operator fun invoke(
        scope: BoxScope
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both children are centered in a full-width box, so the 96 dp edit-button overlay
            // sits exactly over the 96 dp avatar.
            Box(
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 20.dp)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.Center,
            ) {
                // A 48 dp corner radius is half of the 96 dp size, which clips the avatar to a
                // circle; a null model passes an empty string.
                Image(
                    userInfo?.avatar ?: "", Modifier
                        .size(96.dp)
                        .clip(RoundedCornerShape(48.dp)),
                )
                // BottomEnd puts the 24 dp button at the avatar's lower-right corner. Its 12 dp
                // radius makes it round too, and zero content padding leaves room for its label.
                Box(
                    modifier = Modifier.size(96.dp),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    ElevatedButton(
                        modifier = Modifier.size(24.dp),
                        shape = RoundedCornerShape(12.dp),
                        contentPadding = PaddingValues(0.dp),
                        onClick = avatarClick
                    ) {
                        Text("编辑")
                    }
                }
            }

            // Every subtitle falls back to an empty string, so all rows still show when userInfo
            // is null.
            SettingItem(title = "昵称", subtitle = userInfo?.nickname ?: "") {
                toEditInfo("EditInfoUserNickname")
            }
            SettingItem(title = "性别", subtitle = userInfo?.gender ?: "", onClick = genderClick)
            SettingItem(title = "年龄", subtitle = userInfo?.getAgeText() ?: "", onClick = ageClick)
            SettingItem(title = "地区", subtitle = userInfo?.city ?: "", onClick = {})
            SettingItem(
                title = "签名",
                subtitle = userInfo?.signature ?: ""
            ) {
                toEditInfo(
                    "EditInfoUserSignature"
                )
            }
            // weight(1f) takes whatever height the rows leave, so the ID stays at the bottom, 30
            // dp above the edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(bottom = 30.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // toString runs on the nullable result of userInfo?.uid, so a null model shows
                // "ID：null".
                Text(
                    "ID：${userInfo?.uid.toString()}",
                    style = TextStyle(Color.Black.copy(alpha = 0.15f), fontSize = 16.sp)
                )
            }
        }
        // These are emitted after the column in the same box, so both dialogs draw above the page
        // content.
        CenterSelectSingleItemDialog(selectSingleItemDialogUIState)
        LoadingDialog(loadingDialogUIState)
    }
}
