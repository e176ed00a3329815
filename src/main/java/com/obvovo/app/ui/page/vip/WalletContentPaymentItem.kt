/*
 * Renders one payment channel row of a lazy list. A row is selected when its index equals
 * selectCoinPaymentType, and clicking it reports that index back through onSelectCoinPayment.
 */
package com.obvovo.app.ui.page.vip

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvovo.app.model.PaymentChannelsInfoModel

@Suppress("FunctionNaming")
class WalletContentPaymentItem(
    private val items: List<PaymentChannelsInfoModel>,
    private val selectCoinPaymentType: Int,
    private val onSelectCoinPayment: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) = with(scope) {
        val model = items[index]
        val selected = selectCoinPaymentType == index
        // Keyed on callback and index, so the same click lambda is reused across recompositions
        // and rebuilt only when either changes.
        val onClick = remember(onSelectCoinPayment, index) { { onSelectCoinPayment(index) } }
        PaymentChannelItem(
            selected,
            onClick,
            model.type
        )
    }
}
