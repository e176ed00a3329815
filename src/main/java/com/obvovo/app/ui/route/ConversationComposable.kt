/*
 * Wires the chat screen to navigation. Back pops one entry, and the photo picker opens with a
 * count of 9. Reporting passes its value straight to the report route. Tapping an image message
 * opens the photo viewer on that image's url.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.conversation.ConversationRoute
import com.tencent.imsdk.v2.V2TIMImageElem

internal class ConversationComposable(private val navController: NavHostController) {
    @Composable
    operator fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ConversationRoute(
            backClick = {
                navController.navigateUp()
            }, toSelectorPhoto = {
                navController.navigateToSelectPhoto(count = 9)
            }, toReport = {
                navController.navigateToReportUser(it)
            }, toImageView = { msg ->
                run {
                    // Only the first entry of the image list is used; it is cast to V2TIMImage to
                    // read its url.
                    val imgUrl = (msg.imageElem.imageList[0] as V2TIMImageElem.V2TIMImage).url
                    // A message with an empty imageList throws at the [0] read above, so this line
                    // runs only when at least one image is present.
                    navController.navigateToPhotoView(imgUrl)
                }
            })
    }
}
