/*
 * Renders a settings screen with camera and photo/storage permission rows. Each row reads its
 * grant status from an Accompanist permission state holder and requests the permission when
 * tapped. If launching a request throws, the app's system details settings page opens instead.
 * Below the rows, styled text carries a URL annotation over its link span, and tapping that span
 * passes the URL to toAgreement. The app bar's back action calls backClick.
 */
package com.obvovo.app.ui.page.permissionManage

import android.Manifest
import android.os.Build
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.SettingItem
import com.obvovo.app.ui.view.WhiteAppBar
import com.obvovo.app.utils.Config
import com.blankj.utilcode.util.AppUtils
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.accompanist.permissions.rememberPermissionState

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionManagePage(
    backClick:() -> Unit,
    toAgreement:(url:String) -> Unit,
){
    val initParamsModel = Config.initParamsModel

    // Uses a built-in address when Config has no init params, no agreement, or a null field, so
    // the annotation below always gets a non-null string.
    val removeAccountAgreement = initParamsModel?.agreement?.removeAccountAgreement
        ?: "https://api.app.example/page/system/remove_account_agreement.html"

    val annotatedString = buildAnnotatedString {
        withStyle(style = ParagraphStyle()) {
            withStyle(style = SpanStyle(color = Color.Black, fontSize = 12.sp)) {
                append("你可以在（")
            }
            // The annotation covers only the text appended between this push and the pop below, so
            // only the link words resolve to a URL on click; without pop() it would also cover the
            // trailing text.
            pushStringAnnotation("URL", removeAccountAgreement)
            withStyle(style = SpanStyle(color = Color(0xFF1788E0), fontSize = 12.sp, textDecoration = TextDecoration.Underline)) {
                append("权限说明")
            }
            pop()
            withStyle(style = SpanStyle(color = Color.Black, fontSize = 12.sp)) {
                append("）中了解权限详细应用说")
            }
        }
    }

    // The remembered holder survives recomposition, and its status changes after the user answers
    // the dialog, which recomposes the row's subtitle and color.
    val cameraPermissionState = rememberPermissionState(
        permission = Manifest.permission.CAMERA
    )


    val storagePermissionState: MultiplePermissionsState
    // On Android 13 (TIRAMISU) and later, image access is requested through READ_MEDIA_IMAGES;
    // earlier versions request both external-storage permissions. The API level never changes
    // while the app runs, so the same remember call is reached on every composition.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        storagePermissionState = rememberMultiplePermissionsState(
            permissions = mutableListOf(
                Manifest.permission.READ_MEDIA_IMAGES
            )
        )
    } else {
        storagePermissionState = rememberMultiplePermissionsState(
            permissions = mutableListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
    }




    Scaffold(
        topBar = {
            WhiteAppBar("系统权限设置", {
                backClick()
            }) {}
        },
        content = {
            Content(paddingValues = it){
                LazyColumn {
                    item {
                        SettingItem(
                            title = "相机权限",
                            subtitle = if (cameraPermissionState.status == PermissionStatus.Granted) "已开启" else "去开启",
                            color = if (cameraPermissionState.status == PermissionStatus.Granted) Color.Black.copy(alpha = 0.5f) else Color(0xFF1788E0)
                        ) {
                            // If launching the request throws, the stack trace is printed and the
                            // system app-details screen opens so the user can grant the permission
                            // there.
                            try {
                                cameraPermissionState.launchPermissionRequest()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils.launchAppDetailsSettings()
                            }
                        }
                    }
                    item {
                        // allPermissionsGranted is true only when every listed permission is
                        // granted, so on pre-13 devices granting just one of the two storage
                        // permissions still shows the blue prompt.
                        SettingItem(
                            title = "相册/存储权限",
                            subtitle = if (storagePermissionState.allPermissionsGranted) "已开启" else "去开启",
                            color = if (storagePermissionState.allPermissionsGranted) Color.Black.copy(alpha = 0.5f) else Color(0xFF1788E0)
                        ) {
                            try {
                                storagePermissionState.launchMultiplePermissionRequest()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils.launchAppDetailsSettings()
                            }
                        }
                    }

                    item {
                        // Querying annotations with start and end both equal to the click offset
                        // returns those covering that character; outside the link the list is
                        // empty and firstOrNull gives null, so nothing happens. The query does not
                        // filter by the "URL" tag, but only one annotation exists.
                        ClickableText(
                            text = annotatedString,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 8.dp,end = 16.dp, bottom = 8.dp), // 添加内边距
                            onClick = { offset ->
                                // 检查点击的位置是否在 URL 上
                                annotatedString.getStringAnnotations(start = offset, end = offset)
                                    .firstOrNull()?.let { annotation ->
                                        // 点击 URL 后跳转
                                        toAgreement.invoke(annotation.item)
                                    }
                            }
                        )
                    }
                }
            }
        }
    )

}
