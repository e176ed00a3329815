/*
 * Boots the app on launch: it initialises the utility library and saved config, listens for an
 * in-app broadcast that starts SDK setup, and sets the Compose content. SDK setup initialises
 * WXFactory, then asynchronously fetches init parameters and stores them in Config. A small
 * Greeting composable and its preview sit below the activity.
 */
package com.obvovo.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.InitParamsModel
import com.obvovo.app.ui.view.AppBroadcastReceiver
import com.obvovo.app.utils.Config
import com.obvovo.app.utils.WXFactory
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.obvovo.app.ui.theme.ObvoVoTheme

/**
 * The app's one activity: it loads the saved settings, shows the Compose content (theme, Config
 * flows, push handling, navigation) and inits the SDKs once the privacy consent is given
 * (ACTION_INIT_SDK from the consent page, or at once on a later start).
 */
class MainActivity : ComponentActivity() {
    /**
     * Calls initSdk for any intent it receives; the IntentFilter given at registration limits it
     * to ACTION_INIT_SDK.
     */
    private val initSdkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            initSdk()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first because the device and app helpers read in ApiClient's headers need the
        // utility library initialised before the first network call.
        Utils.init(application)
        Config.init(this)
        // Registered before the consent check so a consent broadcast sent later in this activity's
        // life still reaches initSdk; RECEIVER_NOT_EXPORTED admits only broadcasts from this app.
        ContextCompat.registerReceiver(
            this, initSdkReceiver, IntentFilter(AppBroadcastReceiver.ACTION_INIT_SDK), ContextCompat.RECEIVER_NOT_EXPORTED
        )
        if (Config.isAgree) initSdk()
        setContent(content = ComposableSingletonsMainActivityKt.themedAppContent)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(initSdkReceiver)
        super.onDestroy()
    }

    private fun initSdk() {
        WXFactory.init(applicationContext)
        // Only onSuccess is overridden here, so every other outcome is handled by SimpleCallBack.
        Api.getInitParamsAsync().enqueue(object : SimpleCallBack<InitParamsModel>() {
            override fun onSuccess(model: BaseModel<InitParamsModel>) {
                Config.saveInitParamsModel(model.data)
            }
        })
    }
}

/**
 * Renders "Hello <name>!", e.g. "Hello Android!" in the preview below.
 */
@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    ObvoVoTheme {
        Greeting("Android")
    }
}
