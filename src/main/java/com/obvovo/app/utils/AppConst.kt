package com.obvovo.app.utils

/**
 * Fixed choices of the profile (age bands, genders) and the IM conversation id of a user.
 * The server keeps an age band as its value ("00", "95", ...) and a gender as its text.
 */
object AppConst {
    private val ageValues = listOf("00", "95", "90", "85", "80", "70")
    val ageTextList: List<String> = ageValues.map { it + "后" }
    val genderTextList: List<String> = listOf("男", "女")

    /** "95" -> "95后"; an unknown or empty value gives "". */
    fun getAgeText(age: String?): String = if (age != null && age in ageValues) age + "后" else ""

    /** "95后" -> "95". */
    fun getAgeValue(text: String): String = ageValues.getOrElse(ageTextList.indexOf(text)) { "" }

    fun getGenderText(text: String): String = if (text in genderTextList) text else "未知"

    /** IM one-to-one conversations are named after the peer's user id. */
    fun getConversationIdByUserId(uid: Long): String = "c2c_$uid"
}
