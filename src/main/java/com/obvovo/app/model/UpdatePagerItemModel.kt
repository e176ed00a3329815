package com.obvovo.app.model

/**
 * beforeItem defaults to null and has the same type T as item.
 */
data class UpdatePagerItemModel<T>(
    val updateType: UpdateType,
    val item: T,
    val beforeItem: T? = null,
)
