/*
 * Keyed, titled switch whose state is the mutable string value.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class ItemModel(
    @SerializedName("key")
    val key: String,
    @SerializedName("title")
    val title: String,
    // "1" when on, "0" when off
    @SerializedName("value")
    var value: String
) {
    fun isOpen(): Boolean {
        return value == "1"
    }

    fun toggleState() {
        // Any value but "1", even unexpected text, flips to "1".
        value = if (value == "1") "0" else "1"
    }

    fun close() {
        value = "0"
    }
}
