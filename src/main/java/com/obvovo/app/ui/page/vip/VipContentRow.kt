/*
 * Lays out the VIP packages as a horizontally scrolling row with one card per entry in
 * vipPackagesList, 16dp gaps and 20dp side padding. The card whose index equals selectVipPackage
 * is drawn as selected. Tapping a card only reports its index through onSelectVipPackage. Because
 * selectVipPackage is fixed per instance, the caller holds the selection and must compose a new
 * row with the new index to move the highlight.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obvovo.app.model.VipInfoModel
import com.obvovo.app.utils.formatPrice

class VipContentRow(
    private val vipInfoModel: VipInfoModel,
    private val selectVipPackage: Int,
    private val onSelectVipPackage: (Int) -> Unit
) {

    @Composable
    fun LazyItemScope.Content() {
        LazyRow(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // With a null key, Compose keys each card by its position. An index outside the list
            // matches no card, so nothing is highlighted, for example -1 when nothing is chosen
            // yet.
            items(count = vipInfoModel.vipPackagesList.size,
                key = null,
                contentType = {
                    null
                }) { child ->
                val item = vipInfoModel.vipPackagesList[child]
                // Both prices go through formatPrice before display, and the tag is passed through
                // unchanged.
                VipPackageItem(
                    child == selectVipPackage,
                    item.title,
                    formatPrice(item.payPrice),
                    formatPrice(item.originalPrice),
                    item.tag
                ) {
                    onSelectVipPackage(child)
                }
            }
        }
    }

}
