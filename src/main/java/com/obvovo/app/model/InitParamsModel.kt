/*
 * Gson-mapped wrapper holding just the agreement object from the JSON key agreement.
 */
package com.obvovo.app.model

import com.google.gson.annotations.SerializedName

data class InitParamsModel(
    @SerializedName("agreement")
    val agreement: AgreementInfoModel
)
