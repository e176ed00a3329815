/*
 * Adapts the about page to the navigation graph as a composable taking the animated scope and back
 * stack entry. It hands the page one callback per action: back pops the stack, and every link
 * opens a web view for a URL.
 */
package com.obvovo.app.ui.route

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.obvovo.app.ui.page.about.AboutRoute
import com.obvovo.app.utils.Config

/**
 * Holds only the controller, and every callback below acts on it.
 */
internal class AboutComposable(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The agreement callbacks read Config only when tapped, so init params loaded after this
        // screen composes are still used. The record-filing and children's privacy links never
        // consult Config.
        AboutRoute(
            backClick = {
                navController.navigateUp()
            },
            // Agreement pages fall back to fixed URLs when the init params don't provide them
            toUserAgreement = {
                navController.navigateToWebView(
                    Config.initParamsModel?.agreement?.userAgreement ?: "https://admin.app.example/prod/page/system/user_agreement.html",
                )
            },
            toPrivacyAgreement = {
                navController.navigateToWebView(
                    Config.initParamsModel?.agreement?.privacyAgreement
                        ?: "https://admin.app.example/prod/page/system/privacy_agreement.html",
                )
            },
            toICPClick = {
                navController.navigateToWebView(
                    "https://beian.miit.gov.cn/",
                )
            },
            toChildrenPrivacyAgreement = {
                navController.navigateToWebView(
                    "https://admin.app.example/prod/page/system/Children_Privacy.html",
                )
            },
        )
    }
}
