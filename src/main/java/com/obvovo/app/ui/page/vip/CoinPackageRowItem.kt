/*
 * Renders a horizontally scrolling row of coin-package cards, one per entry in coinInfo's
 * coinPackages. Each card compares its list index with selectCoinPackage to pick a highlighted or
 * plain background and radio dot. Tapping a card only reports its index through
 * onSelectCoinPackage; nothing here stores the choice, so the caller must supply the new
 * selectCoinPackage on the next composition for the highlight to move.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obvovo.app.model.CoinInfoModel
import com.obvovo.app.utils.formatPrice

/**
 * Selection is by list position, so selectCoinPackage must be an index into coinPackages; a value
 * outside the list highlights no card.
 */
class CoinPackageRowItem(
    private val coinInfo: CoinInfoModel?,
    private val selectCoinPackage: Int,
    private val onSelectCoinPackage: (Int) -> Unit,
) {
    /**
     * The operator form lets an instance be called like a composable function from inside a
     * lazy-list item block.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        LazyRow(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // A null coinInfo, or a null package list, gives an empty row instead of a crash.
            val coinPackageList = coinInfo?.coinPackages ?: listOf()
            // Selection follows the index, not the package, so if the list is reordered the
            // highlight stays at the same position.
            itemsIndexed(items = coinPackageList) { index,item->
                Box(
                    modifier = Modifier
                        .width(LocalConfiguration.current.screenWidthDp.dp * 57 / 187)
                        .height(56.dp)
                        .drawWithCache {
                            // Drawing behind the content keeps the radio dot and texts on top of
                            // these shapes.
                            onDrawBehind {
                                // A selected card gets the light fill, an outer 1.2 dp border and
                                // a second 1.5 dp border inset by 1.2 dp on each side.
                                if (selectCoinPackage == index){
                                    drawRoundRect(Color(249, 249, 249),cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()))
                                    drawRoundRect(Color(214, 179, 130),cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()),style = Stroke(1.2.dp.toPx()))
                                    // The rectangle shrinks by twice the inset so it stays
                                    // centred, so a 114 by 56 dp card gets a 111.6 by 53.6 dp
                                    // inner border. Both gradient stops are the same colour, so
                                    // the stroke is solid.
                                    drawRoundRect(Brush.horizontalGradient(listOf(Color(214, 179, 130),Color(214, 179, 130))), topLeft = Offset(1.2.dp.toPx(), 1.2.dp.toPx()), size = Size(size.width - 1.2.dp.toPx()*2, size.height - 1.2.dp.toPx()*2), cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()), style = Stroke(1.5.dp.toPx()))
                                }else{
                                    // An unselected card has only the fill and no border.
                                    drawRoundRect(Color(249, 249, 249),cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx()))
                                }
                            }

                        }
                        .clickable { onSelectCoinPackage(index) }
                ) {
                    Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                        Spacer(Modifier.width(8.dp))
                        // A 16 dp radio-style dot clipped to a circle.
                        Box(modifier = Modifier.clip(CircleShape).size(16.dp).drawWithCache {
                            onDrawBehind {
                                if (selectCoinPackage == index){
                                    drawCircle( Color(248,227,166))
                                }else {
                                    drawCircle(Color.Transparent)
                                    // The ring stroke is centred on the circle's edge, so
                                    // CircleShape clips its outer half.
                                    drawCircle(Color(160, 160, 160), style = Stroke(1.2.dp.toPx()))
                                }
                            }
                        }
                        )
                        Spacer(Modifier.width(5.dp))
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center
                        ) {
                            Text(text = item.goodsName, color = Color.Black, fontSize = 13.sp)
                            // The price shown is discountPrice run through formatPrice, with a
                            // currency sign in front.
                            Text(text = "￥" + formatPrice(item.discountPrice), color = Color(180,180,180), fontSize = 11.sp)
                        }
                    }
                }
            }
        }
    }
}
