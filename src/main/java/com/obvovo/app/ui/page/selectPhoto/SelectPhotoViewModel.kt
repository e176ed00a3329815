package com.obvovo.app.ui.page.selectPhoto

import android.os.Parcel
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import com.obvovo.app.ui.base.BaseViewModel
import com.blankj.utilcode.util.Utils
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.loader.LocalMediaLoader
import java.io.File

class SelectPhotoViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    // 路由参数 /selectPhoto/{min}/{count}/{EnableCamera}
    val min = savedStateHandle.get<Int>("min") ?: 1
    val count = savedStateHandle.get<Int>("count") ?: 9
    val enableCamera = savedStateHandle.get<Boolean>("EnableCamera") ?: true

    // 相册中的全部照片，最新的在前
    val list: SnapshotStateList<LocalMedia> = mutableStateListOf()

    // 已选照片，按选择的先后
    val selectedList: SnapshotStateList<LocalMedia> = mutableStateListOf()

    /**
     * Reloads the photos of the device album (for example after a photo was taken). Photos that
     * were selected before stay selected.
     */
    fun refreshMediaData() {
        val config = SelectorConfig()
        config.chooseMode = SelectMimeType.ofImage()
        config.isPageStrategy = false
        val loader = LocalMediaLoader(Utils.getApp(), config)
        loader.loadAllAlbum { albums ->
            // The first album holds every photo.
            val medias = albums?.firstOrNull()?.data?.filter { File(it.realPath).exists() } ?: emptyList()
            val selectedIds = selectedList.map { it.id }
            val selected = medias.filter { it.id in selectedIds }.onEach { it.isChecked = true }
            list.clear()
            list.addAll(medias)
            // Selected photos that are gone from the album are dropped from the selection.
            selectedList.clear()
            selectedList.addAll(selectedIds.mapNotNull { id -> selected.firstOrNull { it.id == id } })
        }
    }

    fun onItemCheckedChange(position: Int, checked: Boolean) {
        val media = list.getOrNull(position) ?: return
        if (checked && selectedList.size >= count) {
            showToast("最多只能选择${count}张照片")
            return
        }
        // A new instance replaces the old one, so the grid cell sees the change and redraws.
        val changed = media.copyOf()
        changed.isChecked = checked
        list[position] = changed
        selectedList.removeAll { it.id == media.id }
        if (checked) {
            selectedList.add(changed)
        }
    }

    private fun LocalMedia.copyOf(): LocalMedia {
        val parcel = Parcel.obtain()
        try {
            writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return LocalMedia.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
