/*
 * Renders a notification settings screen: a white app bar with a back action above a lazy list of
 * switch rows, one for each entry in list. The page holds no state of its own. A tap only reports
 * the row index to switchChange, so the caller must update its data and recompose with new values.
 */
package com.obvovo.app.ui.page.notificationSettings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.obvovo.app.model.ItemModel
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SwitchItem
import com.obvovo.app.ui.view.WhiteAppBar

@Composable
fun NotificationSettingsPage(
    systemOpen: Boolean,
    list: List<ItemModel>,
    switchChange: (index: Int) -> Unit,
    backClick: () -> Unit,
) {
    Scaffold(
        topBar = {
            WhiteAppBar(title = "通知设置", backClick = { backClick() })
        },
        containerColor = Color.White
    ) {
        // Content is given the Scaffold's inner padding, so the list is laid out below the top
        // bar.
        Content(paddingValues = it) {
            LazyColumn {
                // The index sent to switchChange is the row's position in list, so the caller must
                // resolve it against the same order. An empty list shows no rows.
                items(
                    count = list.size,
                ) { index ->
                    val item = list[index]
                    // A switch only shows as on while system notifications are enabled
                    SwitchItem(
                        title = item.title,
                        checked = systemOpen && item.isOpen(),
                        checkedChange = { switchChange(index) })
                }
            }
        }

    }
}
