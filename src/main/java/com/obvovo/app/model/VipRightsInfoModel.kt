/*
 * Holds one membership right as Gson reads it: its title, description and icon string.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class VipRightsInfoModel(
    @SerializedName("desc") val desc: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("title") val title: String,
)
