/*
 * Generic Gson page: a list of T plus a last_id number.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class ListModel<T: Any>(
    @SerializedName("last_id")
    val lastId: Long = 0,
    @SerializedName("list")
    val list: List<T>
)
