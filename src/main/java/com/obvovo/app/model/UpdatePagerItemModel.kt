package com.obvovo.app.model

/**
 * beforeItem defaults to null and has the same type T as item.
 */
data class UpdatePagerItemModel<T>(
    val updateType: UpdateType,
    val item: T,
    val beforeItem: T? = null,
)

/**
 * These pending edits with [item] queued as an UPDATE: an older edit for the same item ([sameItem])
 * is dropped and the update goes last. A pending ADD instead stays an ADD, in its place, holding the
 * new item, since a locally added item is in no loaded page for an UPDATE to match.
 */
fun <T> List<UpdatePagerItemModel<T>>.withUpdate(item: T, sameItem: (T) -> Boolean): List<UpdatePagerItemModel<T>> =
    if (any { it.updateType == UpdateType.ADD && sameItem(it.item) }) {
        map { if (sameItem(it.item)) UpdatePagerItemModel(UpdateType.ADD, item) else it }
    } else {
        filterNot { sameItem(it.item) } + UpdatePagerItemModel(UpdateType.UPDATE, item)
    }
