/*
 * Builds a camera icon button as a composable lambda over RowScope; a tap runs cameraClick when a
 * login user was supplied and toLogin otherwise.
 */
package com.obvovo.app.ui.page.homeV3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import com.obvovo.app.model.LoginUserInfoModel

/**
 * loginUser is fixed when the instance is built, so a later login only takes effect once a new
 * instance is created with the updated user.
 */
internal class HomeV3PageCameraButton(
    private val loginUser: LoginUserInfoModel?,
    private val cameraClick: () -> Unit,
    private val toLogin: () -> Unit,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        IconButton(
            onClick = {
                if (loginUser != null) {
                    cameraClick()
                } else {
                    toLogin()
                }
            },
            content = {
                Icon(
                    imageVector = Icons.Default.PhotoCamera,
                    contentDescription = null,
                )
            },
        )
    }
}
