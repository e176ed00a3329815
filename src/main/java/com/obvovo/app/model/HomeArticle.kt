/*
 * Empty marker type that lets HomeAdModel be typed as a HomeArticle.
 */
package com.obvovo.app.model

interface HomeArticle
