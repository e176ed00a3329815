/*
 * Gives Gson the full List<UserArticleModel> type, element type included, for deserialization.
 */
package com.obvovo.app.ui.page.userArticleListV2

import com.obvovo.app.model.UserArticleModel
import com.google.gson.reflect.TypeToken

class UserArticleListTypeToken : TypeToken<List<UserArticleModel>>() {
}
