/*
 * Pairs a region's name with its sign, each read from the JSON key of the same name.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class RegionInfoModel(
        @SerializedName("name")
        val name: String,
        @SerializedName("sign")
        val sign: String)
