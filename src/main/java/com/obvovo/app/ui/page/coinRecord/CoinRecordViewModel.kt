/*
 * Declares an empty view model class with no state or methods.
 */
package com.obvovo.app.ui.page.coinRecord

class CoinRecordViewModel {
}
