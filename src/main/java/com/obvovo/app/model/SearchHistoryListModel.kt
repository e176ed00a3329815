/*
 * Wraps the search history as a mutable list of strings, so holders can add or remove entries in
 * place.
 */
package com.obvovo.app.model

data class SearchHistoryListModel(val list: MutableList<String>)
