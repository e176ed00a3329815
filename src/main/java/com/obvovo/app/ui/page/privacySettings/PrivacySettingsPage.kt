/*
 * Stateless privacy-settings screen: a top bar and a lazy list of three tappable rows plus one
 * switch row, where each tap is passed on unchanged to the matching callback, so all navigation
 * and state changes happen in the caller.
 */
package com.obvovo.app.ui.page.privacySettings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SettingItem
import com.obvovo.app.ui.view.SwitchItem
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun PrivacySettingsPage(
    selectItem: String, backClick: () -> Unit, messageClick: () -> Unit,
    blackListClick: () -> Unit,
    personalizedADClick: () -> Unit,
    isOpenPersonalized: Boolean,
    personalizedRecommendedClick: () -> Unit
) {


    Scaffold(
        topBar = {
            WhiteAppBar(title = "隐私设置", backClick = backClick)
        }
    ) {
        // The Scaffold's inner padding, which accounts for the top bar, is handed to Content
        // rather than applied here.
        Content(paddingValues = it) {
            LazyColumn {
                item {
                    // selectItem is shown as this row's subtitle exactly as passed, so the caller
                    // decides its wording.
                    SettingItem(title = "私信设置", subtitle = selectItem) {
                        messageClick.invoke()

                    }
                }
                item {
                    SettingItem(title = "黑名单") {
                        blackListClick.invoke()
                    }
                }
                item {
                    SettingItem(title = "个性化广告推荐") {
                        personalizedADClick.invoke()
                    }
                }
                item {
                    // The switch keeps no state of its own; a tap only calls
                    // personalizedRecommendedClick, and it changes only when the caller recomposes
                    // with a new isOpenPersonalized.
                    SwitchItem(
                        title = "个性化内容推荐",
                        subtitle = "关闭后，将不会基于个性化因素向你进行内容推荐，你可能看会看到不感兴趣的内容",
                        checked = isOpenPersonalized
                    ) {
                        personalizedRecommendedClick.invoke()
                    }
                }

            }

        }

    }
}
