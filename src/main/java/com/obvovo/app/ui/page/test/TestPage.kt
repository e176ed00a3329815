/*
 * Turns the view model's paging flow into LazyPagingItems and shows one text row per item in a
 * full-screen list.
 */
package com.obvovo.app.ui.page.test

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

/**
 * Developer page for trying out paging: an endless list from TestViewModel.pager.
 */
@Composable
fun TestPageRoute(model: TestViewModel = viewModel()) {
    val items = model.pager.collectAsLazyPagingItems()
    TestPage(items = items)
}

@Composable
fun TestPage(items: LazyPagingItems<String>) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Reading items[index] makes the pager load further pages while scrolling; a row not
        // loaded yet reads as null and shows empty text.
        items(count = items.itemCount) { index ->
            ListItem(headlineContent = { Text(items[index] ?: "") })
        }
    }
}
