package com.obvovo.app.ui.page.dialog.comment

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.obvovo.app.R
import com.obvovo.app.ui.compose.LoadingItem

/**
 * CommentDialogV2에서 쓰는 컴포저블 람다들을 싱글톤으로 보관합니다.
 * 람다를 한 번만 만들어 재사용하므로 리컴포지션 때 다시 생성되지 않습니다.
 */
object `ComposableSingletons$CommentDialogV2Kt` {
    // 닫기 버튼 아이콘
    // Close 아이콘을 검은색으로 표시하여 사용자가 닫기 버튼을 쉽게 인식할 수 있음
    internal val closeIcon: @Composable() () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = "", tint = Color.Black)
    }

    // 로딩 아이템
    internal val loadingItem: @Composable() LazyItemScope.() -> Unit = {
        LoadingItem()
    }

    // 로딩 아이템
    // 데이터 로딩 중일 때 사용자에게 진행 상태를 알려주는 로딩 UI를 표시
    internal val dataLoadingItem: @Composable() LazyItemScope.() -> Unit = {
        // 로딩 중일 때 사용자에게 표시할 로딩 UI 구현
        LoadingItem()
    }

    // 이모지 아이콘
    internal val emojiIcon: @Composable() () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_comment_emoji),
            contentDescription = "Emoji",
            modifier = Modifier.size(22.dp),
            tint = Color.Unspecified
        )
    }

    // 전송 버튼 아이콘
    internal val sendIcon: @Composable() () -> Unit = {
        Icon(
            painter = painterResource(id = R.mipmap.ic_comment_send_2),
            contentDescription = "Send",
            modifier = Modifier.size(22.dp),
            tint = Color.Unspecified
        )
    }
}
