/*
 * Holds an observable counter that CommentRoute reads and that add raises by one per call.
 */
package com.obvovo.app.ui.page.comment

import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.SavedStateHandle

import com.obvovo.app.ui.base.BaseViewModel

class CommentViewModel(private val savedStateHandle: SavedStateHandle) : BaseViewModel() {
    val count = mutableIntStateOf(0)

    fun add() {
        count.intValue++
    }
}
