/*
 * Maps a list index to a content type; each in-range index yields null.
 */
package com.obvovo.app.ui.page.dialog

class ItemsIndexedContentType(
    private val items:List<String>
):(Int)->Any?{
    override fun invoke(idx: Int): Any? {
        return when(items[idx]){
            else -> null
        }
    }

}
