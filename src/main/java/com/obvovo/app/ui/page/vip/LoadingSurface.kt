package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.VipInfoModel

/**
 * The NavHostController of the running NavHost, for screens that are not handed navigation
 * callbacks. Whoever hosts such a screen provides it with CompositionLocalProvider.
 */
val LocalNavController = staticCompositionLocalOf<NavHostController> {
    error("LocalNavController is not provided")
}

/**
 * Loads the VIP page info (vip/pageInfo) again for each new [id]: a spinner while loading, the
 * error text and [errorButton] when it fails, and [content] with the loaded model once it arrives.
 */
@Composable
fun LoadingSurface(
    id: String,
    errorButton: @Composable () -> Unit,
    content: @Composable (VipInfoModel) -> Unit,
) {
    var data by remember(id) { mutableStateOf<VipInfoModel?>(null) }
    var failure by remember(id) { mutableStateOf<String?>(null) }

    DisposableEffect(id) {
        val call = Api.getVipInfo()
        call.enqueue(object : SimpleCallBack<VipInfoModel>() {
            override fun onSuccess(model: BaseModel<VipInfoModel>) {
                data = model.data
            }

            override fun onError(error: String) {
                // A call cancelled on leaving the screen reports nothing.
                if (!call.isCanceled) {
                    failure = error
                }
            }
        })
        onDispose { call.cancel() }
    }

    val loaded = data
    val message = failure
    when {
        loaded != null -> content(loaded)
        message != null -> Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(message, color = Color.Gray)
            errorButton()
        }
        else -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Color.Black)
        }
    }
}
