/*
 * Composes a screen for posting a freshly taken photo. The local photo fills a black backdrop, a
 * caption field sits at the bottom, and a top bar holds a back button and a post button. The
 * caption lives in local remembered state and leaves the page only through postClick, when the
 * post button is tapped. The page does no posting work itself. The caller drives a loading dialog
 * through LoadingDialogUIState, and it is declared last inside Content.
 */
package com.obvovo.app.ui.page.postTakePhoto

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.ui.page.dialog.LoadingDialog
import com.obvovo.app.ui.page.dialog.LoadingDialogUIState
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.Image
import com.obvovo.app.ui.view.WhiteBackButton

/**
 * photo is a bare file path, because the scheme is added when the image is loaded. backClick runs
 * when the white back button is tapped. postClick receives the current caption text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun PostTakePhotoPage(
    photo:String,
    loadingUIState: LoadingDialogUIState,
    backClick: () -> Unit, postClick: (String) -> Unit
) {
    // remember keeps the caption across recompositions. It starts empty, so tapping the post
    // button before typing anything passes "" to postClick.
    val content = remember { mutableStateOf("") }
    // The bar's container is transparent and its title is empty. That leaves only the white back
    // icon on the left and the black post button, followed by a 12dp gap, on the right.
    Scaffold(topBar = {
        TopAppBar(colors = TopAppBarDefaults.topAppBarColors(
            containerColor =  Color.Transparent,
            navigationIconContentColor = Color.White,
            ),
            title = { },
            navigationIcon = {
                WhiteBackButton { backClick() }
            },
            actions = {
                ElevatedButton(
                    onClick = {postClick(content.value)},
                    contentPadding= PaddingValues(0.dp),
                    modifier = Modifier
                        .size(70.dp, 30.dp),
                    shape = RoundedCornerShape(8.dp), // 设置圆角
                    colors = ButtonDefaults.elevatedButtonColors(
                        containerColor = Color.Black,  // 设置按钮背景颜色
                        contentColor = Color.White,  // 设置按钮内容颜色
                        disabledContainerColor = Color.Black,
                        disabledContentColor = Color(Int.MAX_VALUE)
                    ),
                    content = {
                        Text("发文", color = Color.White)
                    }
                )
                Spacer(Modifier.width(12.dp))
            }
        )
    }) {
        // The Scaffold's inner padding is passed on to Content. Its children are declared in this
        // order: photo, caption field, loading dialog.
        Content(paddingValues = it, showBack = false) {
            // ContentScale.Fit keeps the whole photo visible inside the black box. For example, a
            // 3:4 photo on a taller screen leaves black bars above and below it.
            Box(Modifier.fillMaxSize().background(Color.Black)) {
                Image(
                    "file://"+photo,
                    Modifier.fillMaxSize(),
                    ContentScale.Fit
                )
            }
            // imePadding reduces this box by the keyboard's height. Because the field is aligned
            // to BottomCenter, it moves up to sit just above the keyboard while typing.
            Box(
                Modifier.fillMaxSize().imePadding(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // wrapContentHeight together with heightIn lets the field grow with each 20sp line
                // of text. It starts at 56dp and stops growing at 300dp. The text colour, cursor
                // and border are white so they stand out against the dark photo.
                OutlinedTextField(
                    value = content.value,
                    onValueChange = { content.value = it },
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, bottom = 20.dp)
                        .fillMaxWidth()
                        .heightIn(min = 56.dp, max = 300.dp)
                        .wrapContentHeight(),
                    textStyle = TextStyle(
                        fontSize = 14.sp,
                        lineHeight = 20.sp
                    ),
                    placeholder = { },
                    shape = RoundedCornerShape(28.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        cursorColor = Color.White,
                        focusedBorderColor = Color.White,
                        unfocusedBorderColor = Color.White.copy(alpha = 0.5f),
                        unfocusedPlaceholderColor = Color.White.copy(alpha = 0.5f),
                        focusedPlaceholderColor = Color.White,
                        unfocusedContainerColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent
                    )
                )
            }
            // LoadingDialog is shown or hidden entirely by the loadingUIState passed in by the
            // caller. Nothing on this page changes that state.
            LoadingDialog(loadingUIState)
        }
    }
}

/**
 * Renders the page with placeholder arguments in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
fun PreviewPostTakePhotoPage() {
    PostTakePhotoPage("",LoadingDialogUIState(), {}) {}
}
