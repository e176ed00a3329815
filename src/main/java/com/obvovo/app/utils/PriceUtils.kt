package com.obvovo.app.utils

/** 12.0 -> "12", 12.5 -> "12.5", 12.345 -> "12.35". */
fun formatPrice(price: Float): String =
    String.format(java.util.Locale.US, "%.2f", price).trimEnd('0').trimEnd('.')
