/*
 * Binds an index so calling it passes that index to onSelectCoinPayment.
 */
package com.obvovo.app.ui.page.vip

class CoinPaymentSelectAction(
    private val onSelectCoinPayment: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onSelectCoinPayment(index)
    }
}
