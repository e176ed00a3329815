/*
 * Holds the private-message notify options and the personalised-recommendation switch. getData
 * fills itemList, the dialog titles and selectItem from the server. Picking a dialog row sends
 * that item's key, then reloads through getData. The recommendation switch only flips local state
 * and stores it in Config.
 */
package com.obvovo.app.ui.page.privacySettings

import androidx.compose.runtime.mutableStateOf
import com.obvovo.app.api.Api
import com.obvovo.app.api.SimpleCallBack
import com.obvovo.app.model.BaseModel
import com.obvovo.app.model.ItemModel
import com.obvovo.app.model.ListModel
import com.obvovo.app.ui.base.BaseViewModel
import com.obvovo.app.ui.page.dialog.SelectSingleItemDialogUIState
import com.obvovo.app.utils.Config

class PrivacySettingsViewModel : BaseViewModel() {

    // 私信设置的选项，value 为 "1" 的一项是当前选择
    private val itemList = mutableListOf<ItemModel>()

    val selectItem = mutableStateOf("")

    val isOpenPersonalized = mutableStateOf(Config.isOpenPersonalizedRecommendation)

    /**
     * Positions reported by the dialog index into itemList. getData fills both lists in the same
     * order, so the positions match.
     */
    val selectDialogUIState = SelectSingleItemDialogUIState(items = listOf()) { pos ->
        setPrivateMsgNotify(pos)
    }

    fun getData() {
        Api.getPrivateMsgNotify().enqueue(object : SimpleCallBack<ListModel<ItemModel>>() {
            override fun onSuccess(model: BaseModel<ListModel<ItemModel>>) {
                itemList.clear()
                itemList.addAll(model.data.list)
                selectDialogUIState.items.clear()
                selectDialogUIState.items.addAll(itemList.map { it.title })
                // The title of the first option with isOpen() true becomes the selection. If no
                // option is open, the selection is empty.
                selectItem.value = itemList.firstOrNull { it.isOpen() }?.title ?: ""
            }
        })
    }

    private fun setPrivateMsgNotify(pos: Int) {
        // A position with no matching item is ignored, for example a pick made before getData has
        // answered.
        val item = itemList.getOrNull(pos) ?: return
        Api.setPrivateMsgNotifyState(item.key).enqueue(object : SimpleCallBack<Any>() {
            override fun onSuccess(model: BaseModel<Any>) {
                getData()
            }
        })
    }

    fun switchPersonalized() {
        isOpenPersonalized.value = !isOpenPersonalized.value
        Config.savePersonalizedRecommendation(isOpenPersonalized.value)
    }
}
