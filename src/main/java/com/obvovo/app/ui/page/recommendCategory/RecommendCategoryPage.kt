/*
 * Shows a screen of selectable category chips with a close button and a save button, backed by
 * RecommendCategoryViewModel. The route composable reads the model's category list once, makes the
 * system bars transparent, asks the model to load data only when that list is empty, and forwards
 * chip taps and saves to the model. The private page is stateless: it lays the chips out in a
 * scrolling flow row and draws the save button over the bottom of that area. Each chip's selected
 * look comes from the item's isOpenState, and confirmClick is handed to the model's onSaveClick as
 * a callback rather than called directly, so the model decides when it runs.
 */
package com.obvovo.app.ui.page.recommendCategory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.obvovo.app.model.RecommendCategoryInfo
import com.obvovo.app.ui.view.BlackCloseButton
import com.obvovo.app.ui.view.BlackTextButton
import com.obvovo.app.ui.view.Content
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun RecommendCategoryPageRoute(
    model: RecommendCategoryViewModel = viewModel(),
    closeClick: () -> Unit,
    confirmClick: () -> Unit,
) {
    // remember caches the first list reference across recompositions, so the page keeps reading
    // that same object; if the model later assigns a new list to categoryList, this screen will
    // not see it.
    val list = remember { model.categoryList }
    val controller = rememberSystemUiController()
    // The key true never changes, so this effect runs once each time the route enters composition;
    // the true passed to the status bar call asks for dark icons on the transparent bar.
    LaunchedEffect(true) {
        controller.setStatusBarColor(Color.Transparent, true)
        controller.setNavigationBarColor(Color.Transparent)
    }
    // Loading only when the list is empty means that coming back with the same view model keeps
    // the items already loaded and their selections.
    LaunchedEffect(true, block = {
        if (list.isEmpty()) {
            model.getData()
        }
    })

    RecommendCategoryPage(
        closeClick = closeClick,
        categoryList = list,
        onItemClick = model::onCategoryItemClick,
        onSaveClick = {
            model.onSaveClick{
                // Navigation away happens only when the model calls this callback from its save
                // handling.
                confirmClick.invoke()
            }
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun RecommendCategoryPage(
    closeClick: () -> Unit,
    categoryList: List<RecommendCategoryInfo>,
    onItemClick: (RecommendCategoryInfo) -> Unit,
    onSaveClick: () -> Unit,
) {
    Scaffold(topBar = {
        CenterAlignedTopAppBar(
            title = {

            },
            navigationIcon = {
                BlackCloseButton(
                    onClick = closeClick
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.White,
                navigationIconContentColor = Color.Black,
                titleContentColor = Color.Black,
                actionIconContentColor = Color.Unspecified,
            )
        )
    }, containerColor = Color.White) { padding ->
        Content(
            paddingValues = padding,
        ) {
            // The 88dp bottom padding lets the last row of chips scroll up past the save button,
            // which is drawn over the bottom of this area.
            FlowRow(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp, 16.dp, 16.dp, 88.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Selected state, check icon and border all read info.isOpenState, and a tap only
                // calls onItemClick without toggling anything here, so a chip changes look only
                // once the model updates the item and recomposition runs.
                categoryList.forEach { info ->
                    FilterChip(
                        selected = info.isOpenState,
                        onClick = { onItemClick.invoke(info) },
                        label = {
                            Text(
                                info.name,
                                fontSize = 14.sp
                            )
                        },
                        leadingIcon = if (info.isOpenState) {
                            {
                                // Only selected chips get this check icon; unselected chips pass
                                // null and show no leading icon.
                                Icon(
                                    Icons.Rounded.Check,
                                    contentDescription = null,
                                )
                            }
                        } else null,
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = Color.White,
                            labelColor = Color.DarkGray,
                            selectedContainerColor = Color.Black,
                            selectedLabelColor = Color.White
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            borderColor = Color.Gray,
                            selectedBorderColor = Color.Black,
                            enabled = true,
                            selected = info.isOpenState
                        )
                    )
                }
            }
            // align with BottomCenter pins the button row to the bottom of the content area
            // instead of placing it after the chips.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp).align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart,) {
                BlackTextButton("保存", onClick = onSaveClick)
            }
            
        }  
    }
}

@Preview
@Composable
private fun PreviewPage() {
    val list = ArrayList<RecommendCategoryInfo>()
    // Builds 31 sample items whose first argument alternates between 0 and 1, for example item 3
    // gets 1 and the label 成都3.
    repeat(31) {
        list.add(RecommendCategoryInfo(it % 2, "成都${it}", ""))
    }
    RecommendCategoryPage(
        categoryList = list,
        onItemClick = { },
        closeClick = {  },
        onSaveClick = {  },
    )
}
