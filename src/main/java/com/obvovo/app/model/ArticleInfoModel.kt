package com.obvovo.app.model

/**
 * An article in a paged list; the callers read no field of it.
 */
class ArticleInfoModel
