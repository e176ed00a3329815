package com.obvovo.app.ui.page.selectPhoto

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R

// 没有相册权限时的提示条，点击重新申请
@Composable
internal fun PermissionDeniedItem(launch: () -> Unit) {
    PermissionTipItem("无法访问相册中的照片，请允许访问相册", "去开启", launch)
}

// 只允许访问部分照片时的提示条，点击可重新选择可访问的照片
@Composable
internal fun PermissionSomeItem(launch: () -> Unit) {
    PermissionTipItem("你已设置仅允许访问部分照片", "管理", launch)
}

@Composable
private fun PermissionTipItem(text: String, action: String, launch: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF7F7F7))
            .clickable { launch() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = TextStyle(color = Color.Black.copy(alpha = 0.5f), fontSize = 12.sp)
        )
        Text(
            text = action,
            style = TextStyle(color = Color(0xFF1788E0), fontSize = 12.sp)
        )
    }
}

// 拍照入口，与照片同样大小的方格
@Composable
internal fun CameraItem(cameraClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(Color.Black)
            .clickable { cameraClick() },
        contentAlignment = Alignment.Center
    ) {
        Icon(
            modifier = Modifier.size(40.dp),
            painter = painterResource(id = R.drawable.ic_camera),
            tint = Color.Unspecified,
            contentDescription = null,
        )
    }
}
