/*
 * Builds a search icon button as a composable lambda; a tap calls searchClick when a login user
 * was supplied and toLogin otherwise.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.obvovo.app.model.LoginUserInfoModel

internal class HomeV3PageSearchButton(
    private val loginUser: LoginUserInfoModel?,
    private val searchClick: () -> Unit,
    private val toLogin: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The check runs at tap time but reads the user captured at construction, so it is only as
        // current as this instance.
        IconButton(
            onClick = {
                if (loginUser != null) {
                    searchClick()
                } else {
                    toLogin()
                }
            },
            content = {
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = null,
                )
            },
        )
    }
}
