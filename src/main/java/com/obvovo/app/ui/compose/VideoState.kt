/*
 * Manages one lazily created ExoPlayer for a single video URL. initPlayer builds it paused at
 * initPosition; onShow, onHide, togglePlayer and the onPlayer callbacks then play or pause it, and
 * releasePlayer frees it while remembering the position. A Player.Listener mirrors playing and
 * loading changes into StateFlows, and playerState publishes the live player or null, so a later
 * initPlayer resumes where the last one stopped.
 */
package com.obvovo.app.ui.compose

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.obvovo.app.api.VideoFactory
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VideoState(
    val contentCode: String,
    val videoId: Long?,
    private val videoUrl: String,
    private var initPosition: Long
) {


    var player: ExoPlayer? = null

    private val _isPlayingState = MutableStateFlow(false)

    // 对外公开 StateFlow
    val isPlayingState: StateFlow<Boolean> = _isPlayingState.asStateFlow()


    private val _isLoadingState = MutableStateFlow(true)
    val isLoadingState: StateFlow<Boolean> =_isLoadingState.asStateFlow()


    private val _playerState = MutableStateFlow<ExoPlayer?>(null)
    val playerState: StateFlow<ExoPlayer?> = _playerState.asStateFlow()

    val position = player?.currentPosition

    val url = videoUrl

    /**
     * The same instance is added in initPlayer and removed in releasePlayer, so a released player
     * stops writing to the flows.
     */
    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            _isPlayingState.value = isPlaying
        }

        override fun onIsLoadingChanged(isLoading: Boolean) {
            super.onIsLoadingChanged(isLoading)
            _isLoadingState.value = isLoading
        }
    }

    fun onShow(){
        start()
    }

    fun onHide(){
        stop()
    }

    /**
     * The null check makes repeated calls no-ops; a player exists only between initPlayer and
     * releasePlayer.
     */
    fun initPlayer(context: Context) {
        //是否已经初始化过了
        if (player == null) {

            LogUtils.d("开始初始化视频,$contentCode,$videoId：$initPosition")
            player = ExoPlayer.Builder(context)
                .setMediaSourceFactory(
                    DefaultMediaSourceFactory(
                        VideoFactory.getDataSourceFactory(
                            context
                        )
                    )
                )
                .build()
                .apply {
                    setMediaItem(MediaItem.fromUri(videoUrl))
                    repeatMode = Player.REPEAT_MODE_ALL
                    addListener(listener)
                    // Keeps playback paused after prepare until start sets playWhenReady to true.
                    playWhenReady = false
                    seekTo(initPosition)   //如果上次播放了，就从上次播放的位置开始播放
                    prepare()
                }

            _playerState.value = player

        }
    }

    private fun start() {
        player?.playWhenReady = true
        player?.play()
    }

    private fun stop() {
        player?.pause()
    }

    fun togglePlayer() {
        // Goes by the listener-driven flag, so while buffering with isPlaying false this calls
        // start rather than stop.
        if (isPlayingState.value) {
            stop()
        } else {
            start()
        }
    }


    fun onPlayerPause() {
        stop()
    }

    fun onPlayerPlay() {
        start()
    }

    fun releasePlayer() {
        if (player != null) {
            // For example, released at 42000 ms, the next initPlayer seeks the new player to
            // 42000.
            initPosition = player?.currentPosition ?: 0
            LogUtils.d("开始回收视频,$contentCode,$videoId：$initPosition")
            player?.run {
                removeListener(listener)
                release()
            }
            player = null

            // Publishing null lets observers drop their reference to the released player.
            _playerState.value = player

        }
    }

}
