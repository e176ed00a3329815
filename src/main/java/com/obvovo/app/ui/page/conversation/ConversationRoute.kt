/*
 * Connects the conversation screen to its view model by reading title, messages, input text and
 * input selector state once, passing them to ConversationPage and sending page callbacks back as
 * state writes or view-model calls. A derived scroll flag pages in older history, and
 * onStart/onStop bracket the screen's time in composition. The more button opens a single-choice
 * dialog for blacklisting or reporting.
 */
package com.obvovo.app.ui.page.conversation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.extend.addText
import com.obvovo.app.extend.deleteText
import com.obvovo.app.model.UserInfoModel
import com.obvovo.app.ui.page.dialog.SelectSingleItemDialog
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.launch

@Composable
fun ConversationRoute(
    viewModel: ConversationViewModel = viewModel(),
    backClick: () -> Unit,
    toSelectorPhoto: () -> Unit,
    toReport: (UserInfoModel) -> Unit,
    toImageView: (V2TIMMessage) -> Unit
) {
    val title = remember { viewModel.title }
    val list = remember {
        viewModel.messageList
    }
    val content = remember { viewModel.content }
    val selector = remember { viewModel.currentInputSelector }
    // After a restore the saved position builds a new LazyListState, so it may not be
    // viewModel.lazyListState.
    val listState = rememberSaveable(saver = LazyListState.Saver) {
        viewModel.lazyListState
    }
    val coroutine = rememberCoroutineScope()
    // Reassigned on each recomposition so the callback always uses the current scope and list
    // state.
    viewModel.scrollToItem = { it ->
        coroutine.launch {
            listState.animateScrollToItem(it)
        }
    }

    // True once the list holds at least 20 items and the last visible one is within 3 of the end
    val shouldLoadMore by remember {
        derivedStateOf {
            val lastVisibleItem =
                listState.layoutInfo.visibleItemsInfo.lastOrNull()
            listState.layoutInfo.totalItemsCount >= 20 &&
                    listState.layoutInfo.totalItemsCount - (lastVisibleItem?.index
                ?: 0) <= 3
        }
    }

    // Keyed on the flag, so history loads once each time it turns true, not on every scroll; e.g.
    // 25 items with index 22 last visible gives 25 - 22 = 3 and triggers it.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) {
            viewModel.getNextHistoryMessage()
        }
    }

    val selectSingleUIState = remember { viewModel.selectSingleUIState }
    // A constant key runs onStart once on entry and onStop only when the route leaves composition.
    DisposableEffect(null) {
        viewModel.onStart()
        onDispose {
            viewModel.onStop()
        }
    }
    ConversationPage(
        title = title.value,
        list = list,
        backClick = backClick,
        moreClick = {
            selectSingleUIState.show()
        },
        onContentChange = {
            content.value = it
        },
        content = content.value,
        onClickInput = {
            if (it) {
                // A false flag leaves the current selector as it is.
                selector.value = InputSelector.TEXT
            }
        },
        onSelectorChanged = {
            selector.value = it
        },
        selectorType = selector.value,
        sendMessage = {
            viewModel.sendTextMessage()
        },
        onEmojiCheck = {
            content.value = content.value.addText(it)
        },
        onEmojiDelete = {
            content.value = content.value.deleteText()
        },
        listState = listState, toSelectorPhoto = toSelectorPhoto,
        toImageView = toImageView
    )
    // Index 0 toggles blacklisting by isBlack, so a null currentUser leads to addToBlackList;
    // index 1 reports only when a user exists.
    SelectSingleItemDialog(selectSingleUIState) {
        if (it == 0) {
            if (viewModel.currentUser?.isBlack == true) {
                viewModel.removeFromBlackList()
            } else {
                viewModel.addToBlackList()
            }
        } else if (it == 1) {
            viewModel.currentUser?.let { user -> toReport(user) }
        }
    }
}
