/*
 * Renders a bottom comment sheet whose data and actions all come from a CommentDialogUIState:
 * visibility, list state, comments, loading flags, draft and reply threads. The sheet mirrors that
 * state and routes taps back through the state's methods. Each top-level comment gets a
 * CommentReplyItemUIState from the dialog state, and while it is expanded that state supplies the
 * replies. The draft is only displayed here. Typing happens in the input dialog that
 * showInputDialog opens.
 */
package com.obvovo.app.ui.page.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvovo.app.R
import com.obvovo.app.model.ArticleCommentInfoModel
import com.obvovo.app.ui.compose.LoadingItem
import com.obvovo.app.ui.view.Image
import kotlinx.coroutines.launch

/**
 * Comment sheet of the legacy home page: a close bar, the paged comment list with reply threads,
 * and an input bar that opens the input dialog. Any tap or drag on the dimmed area above the sheet
 * closes it (handlePointerGestures). Paging continues automatically through
 * observeFirstVisibleItem, or by the load-more row at the end.
 */
@Composable
fun CommentDialog(uiState: CommentDialogUIState) {
    AnimatedVisibility(
        visible = uiState.isShown,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // rememberCoroutineScope is cancelled when AnimatedVisibility takes the content out after
        // the fade-out, so a scroll launched through the hook cannot outlive the sheet.
        val scope = rememberCoroutineScope()
        val listState = uiState.listState
        // New top-level comments are inserted at 0 and scrolled to through this hook.
        LaunchedEffect(uiState) {
            // Installs the hook on the state. The suspend scroll runs in the composition scope
            // because the state cannot launch UI scrolls on its own.
            uiState.scrollToItem = { index ->
                scope.launch { scrollToItem(listState, index) }
            }
        }
        // Keyed on the list state, so observation runs for as long as the sheet is shown and
        // restarts only if uiState.listState is a different instance.
        LaunchedEffect(listState) {
            observeFirstVisibleItem(listState, uiState.commentList, uiState)
        }

        Box(modifier = Modifier.fillMaxSize()) {
            // The backdrop is below the sheet, so only touches outside the sheet reach it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.2f))
                    .pointerInput(uiState) {
                        handlePointerGestures(uiState)
                    }
            )
            // The sheet is two thirds of the screen height, computed in integer dp: an 800dp
            // screen gives 533dp. navigationBarsPadding comes after the background, so the white
            // fill extends under the navigation bar.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height((LocalConfiguration.current.screenHeightDp * 2 / 3).dp)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(Color.White)
                    // Empty handler so taps on the sheet stop here instead of closing it.
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {}
                    .navigationBarsPadding()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                ) {
                    // The title is centred in the 44dp bar, and the close button is aligned to the
                    // end of the same Box, so the two do not shift each other.
                    Text(
                        text = "评论",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Black,
                        fontSize = 15.sp
                    )
                    IconButton(
                        onClick = { uiState.cancel() },
                        modifier = Modifier.align(Alignment.CenterEnd),
                        content = CommentDialogCloseIcon.closeIcon
                    )
                }
                // weight(1f) gives the list all the height between the title bar and the input
                // bar.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = listState
                ) {
                    // Keying by id keeps each row's state with its comment when new comments are
                    // inserted at index 0. Ids must therefore be unique within the list. The index
                    // passed to onLikeClick is the row's position at the time it was composed.
                    itemsIndexed(uiState.commentList, key = { _, item -> item.id }) { index, item ->
                        CommentDialogItem(
                            comment = item,
                            replyUIState = uiState.getReplyItemUIState(item),
                            onLikeClick = { uiState.onLikeClick(index) },
                            onReplyClick = { uiState.showInputDialogForReply(it) }
                        )
                    }
                    item {
                        // The first true flag wins. For example, if isLoading and isNoData are
                        // both true, only the spinner shows. The load-more button appears only
                        // when none of the four flags is set.
                        when {
                            uiState.isLoading -> Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp)
                            ) { LoadingItem() }

                            uiState.isLoadError -> Box(
                                Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // Retry calls the same loadCommentList the state uses for paging.
                                TextButton(onClick = { uiState.loadCommentList() }) {
                                    Text(text = "加载失败，点击重试", color = Color(0x4D000000), fontSize = 12.sp)
                                }
                            }

                            uiState.isNoData -> Column(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 60.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_comment_empty),
                                    contentDescription = null
                                )
                                Text(text = "还没有评论，快来抢沙发吧", color = Color(0x4D000000), fontSize = 12.sp)
                            }

                            uiState.isNoMoreData -> Box(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(text = "没有更多了", color = Color(0x4D000000), fontSize = 12.sp)
                            }

                            else -> LoadMoreButton(uiState)
                        }
                    }
                }
                // Both entry points open the same input dialog. The emoji icon opens it with the
                // EMOJI selector already active.
                CommentDialogInputBar(
                    content = uiState.content,
                    onInputClick = { uiState.showInputDialog(InputSelector.NONE) },
                    onEmojiClick = { uiState.showInputDialog(InputSelector.EMOJI) },
                    onSendClick = { uiState.sendComment() }
                )
            }
        }
    }
}

/**
 * One top-level comment and its reply thread. Replies are fetched on demand by replyUIState;
 * the ones the comment already carries are shown until then.
 */
@Composable
private fun CommentDialogItem(
    comment: ArticleCommentInfoModel,
    replyUIState: CommentReplyItemUIState,
    onLikeClick: () -> Unit,
    onReplyClick: (ArticleCommentInfoModel) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        CommentDialogRow(
            comment = comment,
            avatarSize = 36,
            onLikeClick = onLikeClick,
            onClick = { onReplyClick(comment) }
        )
        // Before the thread is expanded, the replies embedded in the comment are shown. After
        // expansion the reply state's own list replaces them.
        val replies = if (replyUIState.isExpand.value) {
            replyUIState.replyItems
        } else {
            comment.replyList.orEmpty()
        }
        // The 48dp indent equals the 12dp row padding plus the 36dp top-level avatar, so reply
        // rows start under the parent comment's text.
        Column(modifier = Modifier.padding(start = 48.dp)) {
            replies.forEachIndexed { index, reply ->
                CommentDialogRow(
                    comment = reply,
                    avatarSize = 24,
                    onLikeClick = {
                        // Only replies held by the reply state can be liked in place.
                        if (replyUIState.isExpand.value) replyUIState.onLikeClick(index)
                    },
                    onClick = { onReplyClick(reply) }
                )
            }
            // Fetches the first or next page of replies while more are left.
            if (comment.replyNum > replies.size && replyUIState.isMore.value) {
                // While a reply page loads, the spinner replaces the expand link, which stops a
                // second request from being tapped off.
                if (replyUIState.isLoading.value) {
                    Box(Modifier.padding(12.dp)) { LoadingItem() }
                } else {
                    // The link counts the replies not yet shown. With replyNum 10 and 2 replies
                    // shown, it reads "展开8条回复".
                    Text(
                        text = "展开${comment.replyNum - replies.size}条回复",
                        modifier = Modifier
                            .clickable { replyUIState.getReplyData() }
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                        color = Color(0x80000000),
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Draws one comment or reply row. Only the avatar size differs between the two uses: 36 for
 * top-level comments and 24 for replies. A tap on the row starts a reply, and a tap on the like
 * column likes.
 */
@Composable
private fun CommentDialogRow(
    comment: ArticleCommentInfoModel,
    avatarSize: Int,
    onLikeClick: () -> Unit,
    onClick: () -> Unit
) {
    // The whole row is the reply target, but the like column has its own clickable, which takes
    // its taps first.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Image(
            url = comment.avatar,
            modifier = Modifier
                .size(avatarSize.dp)
                .clip(CircleShape)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(text = comment.nickname, color = Color(0x80000000), fontSize = 12.sp)
            Text(
                text = comment.content,
                modifier = Modifier.padding(top = 4.dp),
                color = Color.Black,
                fontSize = 14.sp
            )
            // trim removes the separating space when either part is empty. replyTime "3分钟前" with
            // an empty locationText gives "3分钟前".
            Text(
                text = "${comment.replyTime} ${comment.locationText}".trim(),
                modifier = Modifier.padding(top = 4.dp),
                color = Color(0x4D000000),
                fontSize = 11.sp
            )
        }
        Column(
            modifier = Modifier.clickable(onClick = onLikeClick),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A liked comment shows a filled pink-red heart, and any other comment shows a grey
            // outline.
            Icon(
                imageVector = if (comment.isLike) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (comment.isLike) Color(0xFFFD325F) else Color(0x4D000000)
            )
            // likesNum is printed as a plain number, without abbreviation.
            Text(text = comment.likesNum.toString(), color = Color(0x4D000000), fontSize = 11.sp)
        }
    }
}

/**
 * Shows the draft kept in the dialog state, or the hint when there is none. The field itself is
 * in the input dialog; tapping here only opens it.
 */
@Composable
private fun CommentDialogInputBar(
    content: String,
    onInputClick: () -> Unit,
    onEmojiClick: () -> Unit,
    onSendClick: () -> Unit
) {
    // The padding comes before the clip, so the 16/10dp margin stays outside the grey pill. A 45dp
    // height with a 22.5dp radius gives fully round ends.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clip(RoundedCornerShape(22.5.dp))
            .background(Color(0xFFEFEFEF))
            .height(45.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Only the text area opens the input dialog. The draft is limited to one line here, and
        // the hint is drawn at 30% black.
        Text(
            text = content.ifEmpty { "说点什么…" },
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = onInputClick)
                .padding(start = 12.dp),
            color = if (content.isEmpty()) Color.Black.copy(alpha = 0.3f) else Color.Black,
            fontSize = 14.sp,
            maxLines = 1
        )
        IconButton(onClick = onEmojiClick) {
            Icon(
                painter = painterResource(id = R.mipmap.ic_comment_emoji),
                contentDescription = "Emoji",
                tint = Color.Unspecified
            )
        }
        // The send icon is shown only while a draft exists, so sendComment is never called from
        // here with empty content.
        if (content.isNotEmpty()) {
            IconButton(onClick = onSendClick) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_comment_send),
                    contentDescription = "Send",
                    tint = Color.Unspecified
                )
            }
        }
    }
}
