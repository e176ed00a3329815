package com.obvovo.app.ui.compose

/**
 * Only two states, so the sheet is never partially expanded.
 */
enum class SheetValue {
    /**
     * The sheet is not visible.
     */
    Hidden,

    /**
     * The sheet is visible.
     */
    Expanded,
}
