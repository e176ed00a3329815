package com.obvovo.app.ui.page.dialog.comment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.obvovo.app.ui.view.Content
import com.obvovo.app.ui.view.EmojiSelector

/**
 * InputCommentDialogV2에서 쓰는 컴포저블 람다들을 싱글톤으로 보관합니다.
 * 람다를 한 번만 만들어 재사용하므로 리컴포지션 때 다시 생성되지 않습니다.
 */
object ComposableSingletonsInputCommentDialogV2 {
    // 이모지 선택기 컴포저블
    // 선택 콜백과 닫기 콜백은 아무 동작도 하지 않음
    internal val emojiSelector: @Composable() BoxScope.() -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,horizontalAlignment = Alignment.Start
        ) { EmojiSelector({ }, { }) }
    }

    // 댓글 입력 다이얼로그 내용 (Content에 전달)
    internal val dialogContent: @Composable() (PaddingValues) -> Unit = { it: PaddingValues ->
        Content(paddingValues = it, content = emojiSelector)
    }
}
