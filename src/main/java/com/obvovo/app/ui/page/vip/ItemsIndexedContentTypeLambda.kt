package com.obvovo.app.ui.page.vip

class ItemsIndexedContentTypeLambda(
    private val items: List<Any>,
) : (Int) -> Any? {
    // Items have no content type, so null is always returned.
    override fun invoke(index: Int): Any? {
        // Reading the item still throws for an index outside items before null is returned.
        items[index]
        return null
    }
}
