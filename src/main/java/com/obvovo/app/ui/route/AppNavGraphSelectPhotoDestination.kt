/*
 * Shows the photo picker and sends the chosen photos back to the screen that opened it. On each
 * composition it reads the route of the previous back stack entry. For some routes it fetches that
 * entry's view model. When photos are picked, the saved route decides whether to fill that view
 * model and pop back, or to go on to the post screen.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.conversation.ConversationViewModel
import com.obvovo.app.ui.page.feedback.FeedbackViewModel
import com.obvovo.app.ui.page.postSelectPhoto.PostSelectPhotoViewModel
import com.obvovo.app.ui.page.report.ReportViewModel
import com.obvovo.app.ui.page.selectPhoto.SelectPhotoRoute
import com.obvovo.app.ui.page.userInfo.UserInfoViewModel

class AppNavGraphSelectPhotoDestination(private val navController: NavHostController) {

    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // These locals are set again on every recomposition, and the onSelectPhoto lambda reads
        // them. It therefore sees the values from the latest composition.
        var prevRoute: String? = null
        var postSelectPhotoViewModel: PostSelectPhotoViewModel? = null
        var feedbackViewModel: FeedbackViewModel? = null
        var reportViewModel: ReportViewModel? = null
        var userInfoViewModel: UserInfoViewModel? = null
        var conversationViewModel: ConversationViewModel? = null
        // The screen that opened the picker receives the selected photos through its view model.
        navController.previousBackStackEntry?.let { entry ->
            prevRoute = entry.destination.route
            // Passing the previous entry as the owner returns the same view model instance the
            // opening screen uses, rather than a new one scoped to the picker. "/takePhoto/{type}"
            // has no view model; it is handled only by route on selection.
            when (prevRoute) {
                "/postSelectPhoto/{model}" -> {
                    postSelectPhotoViewModel =
                        viewModel<PostSelectPhotoViewModel>(entry)
                }

                "/feedback" -> {
                    feedbackViewModel =
                        viewModel<FeedbackViewModel>(entry)
                }

                "/report/{type}/{model}" -> {
                    reportViewModel =
                        viewModel<ReportViewModel>(entry)
                }

                "/userInfo" -> {
                    userInfoViewModel =
                        viewModel<UserInfoViewModel>(entry)
                }

                "/conversation/{id}" -> {
                    conversationViewModel =
                        viewModel<ConversationViewModel>(entry)
                }
            }
        }
        // A null previous entry, or any route not matched below, leaves onSelectPhoto doing
        // nothing, so the picker stays open.
        SelectPhotoRoute(onBackClick = {
            navController.navigateUp()
        }, onGoToTakePhoto = {
            navController.navigateToTakePhoto("TakePhotoTypeTake")
        }, onSelectPhoto = { photoList ->
            when (prevRoute) {
                "/userInfo" -> {
                    // Only the first photo becomes the avatar, and an empty list would throw here.
                    userInfoViewModel?.selectAvatar(photoList[0])
                    navController.navigateUp()
                }

                "/takePhoto/{type}" -> {
                    // Coming from the camera screen, the photos open a new post screen. Every
                    // entry above /homeV2 is popped first, while /homeV2 itself stays.
                    navController.navigateToPostSelectPhoto(photoList) {
                        popUpTo("/homeV2") {
                            inclusive = false
                        }
                    }
                }

                "/feedback" -> {
                    // Appends to the list the previous screen already holds, then returns to it.
                    feedbackViewModel?.items?.addAll(photoList)
                    navController.navigateUp()
                }

                "/report/{type}/{model}" -> {
                    reportViewModel?.items?.addAll(photoList)
                    navController.navigateUp()
                }

                "/conversation/{id}" -> {
                    // The picker is popped before selectPhoto runs. The view model reference was
                    // captured earlier, so the call still reaches the conversation's instance.
                    navController.navigateUp()
                    conversationViewModel?.selectPhoto(photoList)
                }

                "/postSelectPhoto/{model}" -> {
                    postSelectPhotoViewModel?.selectedPhoto?.addAll(photoList)
                    navController.navigateUp()
                }

                else -> {}
            }
        }, onImageView = { uuid ->
            navController.navigateToPhotoView(uuid)
        })
    }
}
