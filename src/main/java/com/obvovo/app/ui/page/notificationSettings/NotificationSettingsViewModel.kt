/*
 * Holds the notification switch list loaded from the server and sends toggles back. Each
 * successful toggle re-fetches the whole list, so itemList reflects server state rather than local
 * edits.
 */
package com.obvovo.app.ui.page.notificationSettings

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ItemModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.ui.base.BaseViewModel
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NotificationUtils

class NotificationSettingsViewModel : BaseViewModel() {

    private val _itemList = mutableStateListOf<ItemModel>()
    val itemList: SnapshotStateList<ItemModel>
        get() = _itemList

    fun getData() {
        Api.getPushNotifyState().enqueue(object : SimpleCallBack<ListModel<ItemModel>>() {
            override fun onSuccess(model: BaseModel<ListModel<ItemModel>>) {
                // Clearing and then adding replaces the contents in place, keeping the list
                // instance the route remembered.
                itemList.clear()
                itemList.addAll(model.data.list)
            }
        })
    }

    fun switchChange(index: Int) {
        val systemNotificationOpen = NotificationUtils.areNotificationsEnabled()

        // Item 0 depends on the system permission: while notifications are disabled, tapping it
        // opens the app details settings instead of sending a request.
        if (index == 0 && !systemNotificationOpen) {
            // 跳转至应用详情设置页
            AppUtils.launchAppDetailsSettings()
            return
        }

        // The toggle is applied to a copy, so the displayed item only changes once getData reloads
        // the list after a successful request.
        val req = _itemList[index].copy()
        req.toggleState()

        Api.setPushNotifyState(req).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                getData()
            }
        })

    }
}
