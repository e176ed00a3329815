/*
 * Renders an article's comment panel: a close bar, a paged and scrollable comment list, and an
 * input bar that only reports taps. ArticleComment splits the paged comments into a head of up to
 * three rows, an optional host View, and the remaining rows. Over that list it draws an overlay
 * for the refresh state: empty, loading or error. CommentItem draws one comment and, when its
 * reply state is expanded, that comment's loaded replies, with ExpandItem offering expand, load
 * more and collapse. No list or reply data is held here: it comes from the caller's LazyListState,
 * LazyPagingItems and CommentReplyUIState, and every user action goes back out through the
 * callbacks.
 */
package com.obvovo.app.ui.compose

import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import com.obvovo.app.R
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.ui.theme.color_d8d8d8
import com.obvovo.app.ui.view.BlackTextButton
import com.obvovo.app.ui.view.Image
import kotlin.math.max
import kotlin.math.min

@Composable
fun ArticleComment(
    modifier: Modifier = Modifier,
    lazyListState: LazyListState,
    commentData: LazyPagingItems<ArticleCommentInfoModel>,
    inputReplyText: String?,
    getReplyUIState: (ArticleCommentInfoModel) -> CommentReplyUIState,
    onLikeClick: (item: ArticleCommentInfoModel, replyItem: ArticleCommentInfoModel?) -> Unit,
    onReplyClick: (item: ArticleCommentInfoModel, replyItem: ArticleCommentInfoModel?) -> Unit,
    sendClick: () -> Unit,
    inputClick: () -> Unit,
    emojiClick: () -> Unit,
    closeClick: () -> Unit,
    onTranslateClick: (item: ArticleCommentInfoModel, replyItem: ArticleCommentInfoModel?) -> Unit,
    onLongClick: (item: ArticleCommentInfoModel, replyItem: ArticleCommentInfoModel?) -> Unit,
    view: View? = null
) {
    // The panel height is two thirds of the screen height, using integer division on dp values.
    // For example, a 900dp screen gives 600dp, and an 800dp screen gives 1600 / 3 = 533dp.
    Column(
        modifier
            .fillMaxWidth()
            .height((LocalConfiguration.current.screenHeightDp * 2 / 3).dp)
    ) {
        // A fixed 38dp header whose only content is the close button, aligned to the end.
        Box(modifier = Modifier.fillMaxWidth().height(38.dp)) {
            IconButton(
                onClick = closeClick,
                modifier = Modifier.align(Alignment.CenterEnd)
            ) {
                Icon(Icons.Default.Close, "close")
            }
        }
        // weight(1f) gives the list all the height left after the header and the bottom input.
        // TopCenter lets the refresh overlays drawn after the LazyColumn stack on top of it.
        Box(modifier = Modifier.weight(1f), Alignment.TopCenter) {
            // The paged items are split around the optional view. The head gets min(itemCount, 3)
            // rows and the tail gets max(0, itemCount - 3). The tail's keys read commentData[index
            // + 3], falling back to the index when that item is null. With 10 items, the head
            // shows 3 and the tail shows 7, with tail indexes 0..6 keyed from items 3..9. With 2
            // items, the head shows 2 and the tail shows max(0, -1) = 0.
            LazyColumn(modifier = Modifier.fillMaxWidth(), state = lazyListState) {
                //头部评论列表
                items(
                    count = min(commentData.itemCount, 3),
                    key = commentData.itemKey { item -> item.id }) { index ->
                    ArticleCommentHeadItem(
                        commentData,
                        index,
                        getReplyUIState,
                        onLikeClick,
                        onReplyClick,
                        onTranslateClick,
                        onLongClick
                    )
                }
                // The host View sits after the head rows. That is after the third comment, or
                // directly after the last one when fewer than three exist.
                if (view != null) {
                    item {
                        ArticleCommentViewItem(view)
                    }
                }
                //剩余评论列表
                items(
                    count = max(0, commentData.itemCount - 3),
                    key = { index -> commentData[index + 3]?.id ?: index }) { index ->
                    ArticleCommentTailItem(
                        commentData,
                        index,
                        getReplyUIState,
                        onLikeClick,
                        onReplyClick,
                        onTranslateClick,
                        onLongClick
                    )
                }
                //加载更多
                if (commentData.loadState.append is LoadState.Loading) {
                    // A footer spinner appears only while Paging is appending the next page. It
                    // goes away once append leaves the Loading state.
                    item {
                        LoadingItem()
                    }
                }
            }
            //刷新状态
            when (commentData.loadState.refresh) {
                is LoadState.NotLoading -> {
                    //没有数据
                    if (commentData.itemCount == 0) {
                        // The empty view appears only after a refresh has finished with zero
                        // items. It fills the box with white, so it also covers the optional view
                        // item. Its tap opens input through inputClick.
                        EmptyCommentItem(inputClick)
                    }
                }

                // While a refresh is loading, a full white box covers the whole list and shows the
                // spinner in its centre.
                LoadState.Loading -> {
                    Box(modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White), contentAlignment = Alignment.Center) {
                        LoadingItem()
                    }
                }

                is LoadState.Error -> {
                    // Retrying calls refresh() on the paging items, which starts a new refresh
                    // load.
                    RefreshError { commentData.refresh() }
                }
            }
        }
        // No hint is passed here. With no reply text, BottomInput therefore falls back to its
        // default placeholder.
        BottomInput(inputReplyText, inputClick = inputClick, emojiClick = emojiClick, sendClick = sendClick)
    }
}

/**
 * Draws one comment, followed by its reply block. remember has no keys here, so these values are
 * read from the replyUIState passed at first composition. The by-delegated ones are State holders,
 * so later changes inside them still trigger recomposition.
 */
@Composable
internal fun CommentItem(
    comment: ArticleCommentInfoModel,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit,
    replyUIState: CommentReplyUIState,
    onReplyItemLikeClick: (ArticleCommentInfoModel) -> Unit,
    onReplyItemReplyClick: (ArticleCommentInfoModel) -> Unit,
    onTranslateClick: () -> Unit,
    onReplyItemTranslateClick: (ArticleCommentInfoModel) -> Unit,
    onItemLongClick: () -> Unit,
    onReplyItemLongClick: (ArticleCommentInfoModel) -> Unit,
    enableTranslate: Boolean = true,
) {

    val replyCommentList = remember {
        replyUIState.replyItems
    }
    val isLoading by remember {
        replyUIState.isLoading
    }
    val isExpanded by remember {
        replyUIState.isExpanded
    }
    val showReplyCount = remember {
        replyUIState.showReplyCount
    }
    val hasMoreData by remember {
        replyUIState.hasMoreData
    }

    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(start = 16.dp, end = 16.dp)
    ) {
        //评论
        CommentContentItem(
            false,
            comment.avatar,
            comment.nickname,
            comment.isAuthor,
            comment.content,
            comment.replyTime,
            comment.locationText,
            comment.isLike,
            comment.likesNum.toString(),
            {
                //点赞
                onLikeClick()
            },
            {
                //回复
                onReplyClick()
            },
            comment.translateText ?: "",
            comment.showTranslateText,
            onTranslateClick,
            onItemLongClick,
            enableTranslate
        )

        //回复列表
        AnimatedVisibility(visible = isExpanded) {
            Column(modifier = Modifier.padding(start = 44.dp)) {
                // Loops up to showReplyCount, and getOrNull skips indexes past the loaded list.
                // For example, a count of 5 with 3 loaded replies draws 3 rows.
                for (index in 0 until showReplyCount.intValue) {
                    replyCommentList.getOrNull(index)?.let { item ->
                        CommentContentItem(
                            true, item.avatar, item.nickname, item.isAuthor,
                            item.content, item.replyTime, item.locationText, item.isLike,
                            item.likesNum.toString(), {
                                onReplyItemLikeClick(item)
                            }, {
                                onReplyItemReplyClick(item)
                            }, item.translateText ?: "", item.showTranslateText,
                            {
                                onReplyItemTranslateClick(item)
                            },
                            {
                                onReplyItemLongClick(item)
                            },
                            enableTranslate
                        )
                    }
                }
            }
        }
        // The expand row appears only when the comment has replies. AnimatedContent switches
        // between the spinner and ExpandItem whenever isLoading changes.
        if (comment.replyNum > 0) {
            AnimatedContent(
                isLoading, modifier = Modifier
                    .background(Color.White)
                    .padding(start = 44.dp), label = ""
            ) { loading ->
                if (loading) LoadingItem() else {
                    // The flags come from the expanded and hasMoreData state. Collapsed with more
                    // data shows "展开N条回复". Expanded with more data shows "展开更多" next to "收起".
                    // Expanded with no more data shows only "收起". Collapsed with no more data
                    // shows only the dash line.
                    ExpandItem(
                        comment.replyNum,
                        !isExpanded && hasMoreData, isExpanded && hasMoreData, isExpanded,
                        CommentItemExpandClick(replyUIState),
                        CommentItemExpandMoreClick(replyUIState),
                        CommentItemExpandLessClick(replyUIState)
                    )
                }
            }
        }
    }
}

/**
 * 加载中
 */
@Composable
internal fun LoadingItem() {
    // A centred 16dp spinner with a label. It is used for the append footer, the refresh overlay
    // and reply loading.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 0.5.dp
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text("加载中...", color = Color(0x4D000000), fontSize = 12.sp)
    }
}

/**
 * 刷新失败
 */
@Composable
private fun RefreshError(refreshClick: () -> Unit) {
    // Fills the whole list area with white, hiding any stale rows underneath. It centres an error
    // icon, a message and a retry button.
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Icon(
            imageVector = Icons.Default.Error,
            contentDescription = "",
            modifier = Modifier.size(60.dp)
        )
        Spacer(modifier = Modifier.height(0.dp))
        Text("请检查网络，或点击刷新", color = Color(0xFF666666), fontSize = 14.sp)
        Spacer(modifier = Modifier.height(20.dp))
        // The button's width and height are fixed. Tapping it invokes refreshClick, which
        // ArticleComment wires to refresh().
        BlackTextButton(
            text = "刷新",
            modifier = Modifier
                .width(220.dp)
                .height(48.dp),
            onClick = refreshClick
        )
    }
}

/**
 * 展开回复列表
 */
@Composable
private fun ExpandItem(
    replyNum: Int,
    showExpand: Boolean,
    showMore: Boolean,
    expanded: Boolean,
    expandClick: () -> Unit,
    expandMoreClick: () -> Unit,
    expandLessClick: () -> Unit
) {
    // Starts with a faint dash line, then the optional expand link and the optional collapse link,
    // laid out left to right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("───", style = TextStyle(Color.Black.copy(alpha = 0.20f), fontSize = 12.sp))
        Spacer(modifier = Modifier.width(10.dp))
        // The expand link is shown when either flag is set. A tap calls expandClick when
        // showExpand is true, otherwise expandMoreClick, so showExpand wins if both are set.
        AnimatedVisibility(showExpand || showMore, enter = fadeIn(), exit = fadeOut()) {
            Row(
                modifier = Modifier
                    .clickable {
                        if (showExpand) expandClick() else expandMoreClick()
                    }
                    .padding(start = 4.dp, top = 4.dp, end = 20.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    style = TextStyle(Color.Black.copy(alpha = 0.6f), fontSize = 12.sp),
                    text = if (showExpand) "展开${replyNum}条回复" else "展开更多"
                )
                Icon(
                    imageVector = Icons.Default.ExpandMore,
                    contentDescription = "",
                    modifier = Modifier.size(12.dp),
                    tint = Color.Black.copy(alpha = 0.6f)
                )
            }
        }

        // The collapse link depends only on expanded, so it can appear beside "展开更多" when more
        // data exists.
        AnimatedVisibility(expanded, enter = fadeIn(), exit = fadeOut()) {
            Row(
                modifier = Modifier
                    .clickable {
                        expandLessClick()
                    }
                    .padding(4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    style = TextStyle(Color.Black.copy(alpha = 0.6f), fontSize = 12.sp),
                    text = "收起"
                )
                Icon(
                    imageVector = Icons.Default.ExpandLess,
                    contentDescription = "",
                    modifier = Modifier.size(12.dp),
                    tint = Color.Black.copy(alpha = 0.6f)
                )
            }
        }
    }
}

/**
 * Lays out one comment or reply: avatar, name with an optional author tag, body, then a meta row
 * with time, location, translate chip and like. isReply shrinks the avatar, indent and body font
 * so replies read as nested.
 */
@Composable
private fun CommentContentItem(
    isReply: Boolean = false,
    avatar: String,
    nickname: String,
    isAuthor: Boolean,
    content: String,
    replyTime: String,
    location: String,
    isLiked: Boolean,
    likesNum: String,
    onLikeClick: () -> Unit,
    onReplyClick: () -> Unit,
    translateContent: String,
    showTranslate: Boolean = false,
    onTranslateClick: () -> Unit,
    onLongClick: () -> Unit,
    enableTranslate: Boolean = true,
) {
    // The 18dp corner radius makes the 36dp avatar a circle. Compose clamps the radius to half the
    // size, so the 20dp reply avatar is also a circle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        //评论头像
        Image(
            avatar,
            Modifier
                .size(if (isReply) 20.dp else 36.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(color_d8d8d8)
        )
        //评论内容部分
        Column(
            modifier = Modifier
                .padding(start = if (isReply) 6.dp else 8.dp)
                .weight(1f)
                .wrapContentHeight()
                .pointerInput(Unit) {
                    // Keyed on Unit, so the gesture detector starts once and keeps the onLongClick
                    // and onReplyClick lambdas captured then. A tap anywhere in the text column
                    // means reply, and a long press goes to onLongClick.
                    detectTapGestures(onLongPress = {
                        onLongClick()
                    }, onTap = {
                        onReplyClick()
                    })
                },
        ) {
            //评论用户名 作者标签
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = nickname,
                    style = TextStyle(
                        Color.Black.copy(alpha = 0.3f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W300
                    )
                )
                Spacer(modifier = Modifier.width(6.dp))
                // The black "作者" tag is drawn only when isAuthor is true.
                if (isAuthor) {
                    Box(
                        modifier = Modifier
                            .background(Color.Black, RoundedCornerShape(3.dp))
                            .padding(start = 3.dp, end = 3.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            "作者",
                            textAlign = TextAlign.Center,
                            style = TextStyle(Color.White, fontSize = 10.sp)
                        )
                    }
                }
            }
            // Below this spacer, the body shows translateContent instead of content while
            // showTranslate is set. CommentItem passes "" for it when translateText is null.
            Spacer(modifier = Modifier.height(3.dp))
            //评论内容
            Text(
                if (showTranslate) translateContent else content,
                style = TextStyle(
                    Color.Black,
                    fontSize = if (isReply) 14.sp else 15.sp,
                    fontWeight = FontWeight.W500
                )
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The weighted spacer pushes the like icon and count to the row's end. Time and
            // location are joined with "•" into a single string.
            Row(verticalAlignment = Alignment.CenterVertically) {
                //评论发布时间
                Text(
                    "$replyTime•$location",
                    style = TextStyle(Color.Black.copy(alpha = 0.3f), fontSize = 12.sp)
                )
                Spacer(modifier = Modifier.width(6.dp))
                //翻译按钮
                if (enableTranslate) {
                    Box(
                        modifier = Modifier
                            .background(Color(0x1a000000), RoundedCornerShape(3.dp))
                            .clickable {
                                onTranslateClick()
                            }
                            .padding(start = 3.dp, end = 3.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            if (showTranslate) "原文" else "翻译",
                            textAlign = TextAlign.Center,
                            style = TextStyle(Color.Black.copy(alpha = 0.5f), fontSize = 10.sp)
                        )
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                //评论点赞按钮
                Icon(
                    painter = painterResource(
                        if (isLiked) R.mipmap.ic_search_item_liked else
                            R.mipmap.ic_search_item_unlike
                    ), contentDescription = "",
                    modifier = Modifier
                        .size(15.dp)
                        .clickable(
                            indication = null,
                            interactionSource = remember { MutableInteractionSource() }
                        ) {
                            // The like icon's clickable has no indication, so tapping it shows no
                            // ripple. The icon switches drawable according to isLiked.
                            onLikeClick()
                        }, tint = Color.Unspecified
                )
                //评论点赞数量
                Spacer(modifier = Modifier.width(4.dp))
                // The minimum 12dp width reserves space for short counts, which limits how far the
                // like icon moves as the count grows.
                Text(
                    likesNum,
                    modifier = Modifier.widthIn(min = 12.dp),
                    textAlign = TextAlign.Start,
                    style = TextStyle(Color.Black.copy(alpha = 0.3f), fontSize = 12.sp)
                )
            }
        }
    }
}

/**
 * A tap-only input bar: it never edits text itself. It reports taps on the bar, the emoji button
 * and the send button.
 */
@Composable
private fun BottomInput(
    inputReplyText: String?,
    hint: String? = null,
    inputClick: () -> Unit,
    emojiClick: () -> Unit,
    sendClick: () -> Unit
) {
    // Display text is chosen in order: the reply text if it is non-empty, then the hint if it is
    // non-empty, then "说点什么...". The reply text is drawn in solid black, and the hint or default
    // in 20% black.
    val text = if (!inputReplyText.isNullOrEmpty()) {
        inputReplyText
    } else if (!hint.isNullOrEmpty()) {
        hint
    } else {
        "说点什么..."
    }
    // Modifier order matters here. The 12dp padding sits between the white background and the grey
    // rounded background, so the pill is inset on white. The 45dp height and the click area apply
    // only to the pill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
            .padding(12.dp)
            .background(Color(0xFFEFEFEF), RoundedCornerShape(25.dp))
            .height(45.dp)
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() }
            ) {
                inputClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // The end padding keeps the text clear of the buttons. It is 80dp when both 40dp buttons
        // are shown, and 46dp when only the emoji button is.
        Text(
            text,
            color = if (!inputReplyText.isNullOrEmpty()) Color.Black else
                Color.Black.copy(alpha = 0.2f),
            fontSize = 14.sp,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .padding(
                    start = 12.dp,
                    end = if (!inputReplyText.isNullOrEmpty()) 80.dp else 46.dp
                )
        )
        Row(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 4.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = { emojiClick() },
                modifier = Modifier.size(40.dp)
            ) {
                Icon(
                    painterResource(R.mipmap.ic_article_emoji),
                    "emoji",
                    tint = Color.Unspecified
                )
            }
            // The send button animates in only while the reply text is non-empty.
            AnimatedVisibility(visible = !inputReplyText.isNullOrEmpty()) {
                IconButton(
                    onClick = { sendClick() },
                    modifier = Modifier.size(40.dp)
                ) {
                    Icon(
                        painterResource(R.mipmap.ic_article_send),
                        "send",
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}

/**
 * 空评论视图
 */
@Composable
private fun EmptyCommentItem(replyClick: () -> Unit) {
    // The empty state's white background covers the list area. Only the two-part "暂无回复，写回复" line
    // is clickable, and it has no ripple.
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(painterResource(R.mipmap.ic_comment_empty), contentDescription = "")
        Spacer(modifier = Modifier.height(4.dp))
        Row(Modifier.clickable(
            indication = null,
            interactionSource = remember { MutableInteractionSource() }
        ) {
            // Here this is ArticleComment's inputClick, so tapping the text opens input just like
            // tapping the bottom bar.
            replyClick()
        }, verticalAlignment = Alignment.Top) {
            Text("暂无回复，", style = TextStyle(Color.Black, fontSize = 14.sp))
            Text("写回复", style = TextStyle(Color(0xFFFD325F), fontSize = 14.sp))
        }
    }
}
