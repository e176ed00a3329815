package com.obvovo.app.ui.view.photoView

import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateDecay
import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * PhotoBox의 확대/이동 상태
 * [minimumScale]: 최소 배율 (기본값 = 1f), [maximumScale]: 최대 배율 (기본값 = 3f)
 * The scale is kept within these bounds, and the offset within the distance the scaled content
 * reaches past the box edge, so the content never leaves an empty gap at an edge.
 */
@Stable
class PhotoState(
    val minimumScale: Float = 1f,
    val maximumScale: Float = 3f,
) {
    private var scale by mutableStateOf(1f)
    private var offset by mutableStateOf(Offset.Zero)

    /** 현재 배율 */
    var currentScale: Float
        get() = scale
        set(value) {
            scale = value.coerceIn(minimumScale, maximumScale)
            // Shrinking narrows the allowed offset, so the offset is clamped again.
            offset = clampOffset(offset)
        }

    /** 현재 이동 거리 (픽셀) */
    var currentOffset: Offset
        get() = offset
        set(value) {
            offset = clampOffset(value)
        }

    /** PhotoBox의 크기. 이동 가능한 범위를 계산하는 데 쓴다 */
    var layoutSize: Size by mutableStateOf(Size.Zero)

    /** 확대 되어있는지 여부 */
    fun isScaled(): Boolean = currentScale > minimumScale

    /** [target] 배율로 애니메이션 */
    suspend fun animateScale(target: Float) {
        animate(
            initialValue = currentScale,
            targetValue = target.coerceIn(minimumScale, maximumScale),
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow)
        ) { value, _ ->
            currentScale = value
        }
    }

    /** 초기 상태(배율 1, 이동 없음)로 애니메이션 */
    suspend fun animateToInitialState() = coroutineScope {
        val startOffset = currentOffset
        launch { animateScale(minimumScale) }
        launch {
            animate(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = spring(stiffness = Spring.StiffnessMediumLow)
            ) { fraction, _ ->
                currentOffset = startOffset * (1f - fraction)
            }
        }
    }

    /** 드래그를 놓은 뒤 [velocity] (픽셀/초)로 관성 이동 */
    suspend fun performFling(velocity: Offset) = coroutineScope {
        val decay = exponentialDecay<Float>()
        launch {
            AnimationState(initialValue = currentOffset.x, initialVelocity = velocity.x)
                .animateDecay(decay) {
                    currentOffset = Offset(value, currentOffset.y)
                    // Stop at the edge instead of pushing against it.
                    if (currentOffset.x != value) cancelAnimation()
                }
        }
        launch {
            AnimationState(initialValue = currentOffset.y, initialVelocity = velocity.y)
                .animateDecay(decay) {
                    currentOffset = Offset(currentOffset.x, value)
                    if (currentOffset.y != value) cancelAnimation()
                }
        }
    }

    private fun clampOffset(value: Offset): Offset {
        // Content scaled about its centre reaches (scale - 1) / 2 of the box size past each edge.
        val maxX = (layoutSize.width * (scale - 1f) / 2f).coerceAtLeast(0f)
        val maxY = (layoutSize.height * (scale - 1f) / 2f).coerceAtLeast(0f)
        return Offset(value.x.coerceIn(-maxX, maxX), value.y.coerceIn(-maxY, maxY))
    }
}

/** Compose 상태로 PhotoState를 기억한다 */
@Composable
fun rememberPhotoState(
    minimumScale: Float = 1f,
    maximumScale: Float = 3f,
): PhotoState = remember { PhotoState(minimumScale, maximumScale) }
