/*
 * Holds reusable composable lambdas for the take-photo page: an empty placeholder and two icons
 * drawn from mipmap resources.
 */
package com.obvovo.app.ui.page.takePhoto

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obvovo.app.R

internal object ComposableSingletonsTakePhotoPageKt {
  /**
   * Renders nothing; usable wherever a composable slot must be filled.
   */
  @JvmField
  val emptyContent: @Composable
  () -> Unit = {

  }

  /**
   * The shutter icon is drawn at 80dp, well above the 28dp camera-switch icon.
   */
  @JvmField
  val shutterIcon: @Composable
  () -> Unit = {
    Icon(painter = painterResource(id = R.mipmap.ic_take_photo_shot), contentDescription = "Take Photo", // 图标描述
      modifier = Modifier.size(80.dp)
    )
  }
  @JvmField
  val changeCameraIcon: @Composable()
  () -> Unit = {
    Icon(painter = painterResource(id = R.mipmap.ic_take_photo_change_camera), contentDescription = "Change Camera", // 图标描述
      modifier = Modifier.size(28.dp)
    )
  }
}
