/*
 * Four agreement entries, any of which may be null.
 */
package com.obvovo.app.model

data class AgreementInfoModel(
    val userAgreement: String?,
    val privacyAgreement: String?,
    val informationSharingList: String?,
    val removeAccountAgreement: String?,
)
