package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class RecommendCategoryInfo(
    @SerializedName("is_open")
    var isOpen: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("sign")
    val sign: String
) {
    /**
     * Only 1 counts as open; setting it writes back 1 or 0.
     */
    var isOpenState: Boolean
        get() = isOpen == 1
        set(value) {
        isOpen = if (value) 1 else 0
    }
}
