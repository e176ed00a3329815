package com.obvovo.app.ui.page.conversation

// Items carry no content type.
internal class ConversationPageItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws before null is returned.
        items[index]
        return null
    }
}
