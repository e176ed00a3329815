/*
 * Tracks the display state of one article item, sending show and hide events to either a picture
 * state or a video state depending on the article's type. Both child states are built once from
 * the model passed to the constructor. updateArticleModel only swaps the model that the mode
 * checks and like getters read.
 */
package com.obvovo.app.ui.compose

import com.obvovo.app.model.UserArticleModel

class ArticleItemUIState(article: UserArticleModel) {

    private var article: UserArticleModel = article

    /**
     * Keyed by the article's content code and given its picture list.
     */
    val pictureState: PictureState = PictureState(
        this.article.contentCode,
        this.article.atlas
    )

    val videoState: VideoState = VideoState(
        this.article.contentCode,
        this.article.video.getOrNull(0)?.videoId,
        this.article.video.getOrNull(0)?.videoUrl ?: "",
        0
    )

    fun onPagerShow() {
        isVideoMode()
    }

    fun onPagerHide() {
        isVideoMode()
    }

    fun onItemShow() {
        // Picture mode is checked first, so an article reporting both types is treated as
        // pictures.
        if (isPictureMode()) {
            pictureState.onShow()
        } else if (isVideoMode()) {
            videoState.onShow()
        }
    }

    fun onItemHide() {
        if (isPictureMode()) {
            pictureState.onHide()
        } else if (isVideoMode()) {
            videoState.onHide()
        }
    }

    fun updateArticleModel(model: UserArticleModel) {
        this.article = model
    }

    fun isPictureMode(): Boolean {
        return article.isPictures()
    }

    fun isVideoMode(): Boolean {
        return article.isVideos()
    }

    val articleModel: UserArticleModel get() {
        return article
    }

    val currentPictureIndex: Int get() {
        return pictureState.getCurrentPage()
    }

    val isLike: Boolean get() {
        return article.isLike
    }

    fun likeNumber(): Int {
        return article.likes
    }
}
