/*
 * Registers a broadcast receiver for the given actions while this composable is in composition,
 * and unregisters it on dispose; each matching Intent goes to the latest callback.
 */
@file:JvmName("AppBroadcastReceiverKt")

package com.obvovo.app.ui.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun AppBroadcastReceiver(
    actions: Array<String>,
    onActionEvent: (Intent) -> Unit
) {
    val context = LocalContext.current
    // Keeps the newest lambda, so a recomposition with a new callback doesn't re-register the
    // receiver.
    val currentEvent by rememberUpdatedState(onActionEvent)

    // Arrays compare by reference, so passing a new array on each recomposition re-registers the
    // receiver every time.
    DisposableEffect(context, actions) {
        val filter = IntentFilter()
        actions.forEach { action ->
            filter.addAction(action)
        }

        val broadcast = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                currentEvent(intent)
            }
        }

        ContextCompat.registerReceiver(
            context,
            broadcast,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        onDispose {
            context.unregisterReceiver(broadcast)
        }
    }
}
