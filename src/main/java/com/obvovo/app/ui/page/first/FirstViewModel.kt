package com.obvovo.app.ui.page.first

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.utils.Config

class FirstViewModel : BaseViewModel() {
    /**
     * The splash ad's view while one is shown. The ad service fills none, so it stays null.
     */
    val splashAdView: MutableState<View?> = mutableStateOf(null)

    /**
     * A new holder, true until the user has agreed to the user agreement and privacy policy.
     */
    fun isShowDialog(): MutableState<Boolean> = mutableStateOf(!Config.isAgree)

    /**
     * A user who agreed on an earlier launch skips the consent page and goes straight on, to the
     * children's home while children mode is on. Otherwise the page waits for the user's choice.
     */
    fun initData(context: Context, toHome: () -> Unit, toChildrenHome: () -> Unit) {
        if (Config.isAgree) {
            if (Config.isChildrenMode()) {
                toChildrenHome()
            } else {
                toHome()
            }
        }
    }

    fun onDestroy() {
        splashAdView.value = null
    }
}
