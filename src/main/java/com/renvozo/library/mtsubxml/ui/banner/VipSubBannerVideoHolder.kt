/*
 * Plays a banner's video, creating a new media player each time the holder attaches to the window
 * and stopping and dropping it on detach. The inherited isBannerTaskActive flag records whether
 * this holder should be playing. startTask sets it and starts the player; pauseTask and stopTask
 * clear it. Player callbacks read the flag, so a video that becomes ready or starts while inactive
 * stays paused. With looping on, completion, stop or error clears the flag via getAndSet and
 * reports onBannerLoopComplete once, which lets the adapter move to the next banner.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.meipaimv.mediaplayer.controller.DefaultMediaPlayerController
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerController
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerTextureView
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView
import kotlin.math.abs

class VipSubBannerVideoHolder(
    callback: OnVipSubBannerViewHolderCallback,
    itemView: View,
    viewType: Int = 0,
    mAllViewHeight: Int,
    bindRecyclerView: RecyclerView? = null,
    imagePlaceHolder: Int = -1,
) : VipSubBannerViewHolder(callback, itemView, viewType, mAllViewHeight, bindRecyclerView, imagePlaceHolder), OnVideoPlayerStatusListener {

    private var playerController: MediaPlayerController? = null
    private val vtvPlayer: VideoTextureView = itemView.findViewById(R.id.mtsub_vip__ttv_banner_video_show)
    private val bindRecyclerView = bindRecyclerView

    init {
        initView(mAllViewHeight)
    }

    /**
     * A paused player within 5 ms of the end also counts as finished, e.g. duration 10000 and
     * position 9997 differ by 3.
     */
    private fun MediaPlayerController.isCompleteState(): Boolean =
        isComplete() || (isPaused() && abs(getCurrentPlayTimeMs() - getDuration()) < 5)


    override fun closeLoading() {
        // The loading view stays up while the player is still preparing; onPrepared closes it
        // after preparation.
        if (playerController?.isPreparing == true) {
            return
        }
        super.closeLoading()
    }

    override fun unbindViewHolderFromWindow() {
        super.unbindViewHolderFromWindow()
        SSLog.d(TAG, "unbindViewHolderFromWindow")
        // The flag is cleared before stop(), so an onStop raised by stopping cannot report a loop
        // completion.
        isBannerTaskActive.set(false)
        playerController?.stop()
        playerController = null
    }

    override fun startTask() {
        SSLog.d(TAG, "startTask")
        // A finished video would not fire another completion event, so completion is reported at
        // once and the banner advances instead of stalling.
        if (isBannerLoopEnable && playerController?.isCompleteState() == true) {
            isBannerTaskActive.set(false)
            callback.onBannerLoopComplete(this)
            return
        }

        // The flag is set before start so onPrepared and onVideoStarted see the holder as active.
        // If the player is not yet prepared, onPrepared starts it.
        isBannerTaskActive.set(true)
        playerController?.start()
    }

    override fun pauseTask(isStopTime: Boolean) {
        SSLog.d(TAG, "pauseTask")
        isBannerTaskActive.set(false)
        // With false, the holder is only marked inactive, and playback is left running.
        if (isStopTime) {
            playerController?.pause()
        }
    }

    override fun stopTask() {
        SSLog.d(TAG, "stopTask")
        isBannerTaskActive.set(false)
        // Rewinding makes the next startTask play from the beginning.
        playerController?.pause()
        playerController?.seekTo(0, false)
    }

    override fun bindViewHolderToWindow() {
        SSLog.d(TAG, "bindViewHolderToWindow,bindTagData(${bindBanner})")

        vtvPlayer.scaleType = ScaleType.CENTER_CROP

        bindBanner?.let { banner ->
            bindCoverUI(banner.coverUri, banner.front_picture_url, 2)

            // A fresh player is built on each attach; the previous one was stopped and released in
            // unbindViewHolderFromWindow.
            val playerView: MediaPlayerView = MediaPlayerTextureView(BaseApplication.getApplication(), vtvPlayer)
            playerController = DefaultMediaPlayerController(BaseApplication.getApplication(), playerView)
            addPlayerListener()
            playerController?.setMediaPlayerOption(
                MediaPlayerOption.Builder().setHardDecoderEnable(false)
                    .append("mediacodec-avc", 1L)
                    .append("mediacodec-hevc", 1L).build()
            )
            playerController?.setLoopMode(if (isBannerLoopEnable) 2 else 0)
            playerController?.setDataSource { banner.httpVideoUri }
            // With autoplay off, playback begins only through startTask, or through onPrepared
            // when the flag is already set.
            playerController?.setAutoPlayPrepared(false)
        }
    }

    private fun addPlayerListener() {
        playerController?.listenerManager?.apply {
            addOnPrepareListener(this@VipSubBannerVideoHolder)
            addOnPausedListener(this@VipSubBannerVideoHolder)
            addOnCompleteListener(this@VipSubBannerVideoHolder)
            addOnVideoStartListener(this@VipSubBannerVideoHolder)
            addOnVideoStopListener(this@VipSubBannerVideoHolder)
            addOnErrorListener(this@VipSubBannerVideoHolder)
        }
    }

    override fun onPrepareStart(player: MediaPlayerSelector) {
        SSLog.d(TAG, "onPrepareStart")
        showLoading()
    }

    override fun onPrepared(player: MediaPlayerSelector) {
        SSLog.d(TAG, "onPrepared")
        closeLoading()
        // Playback starts only if startTask activated the holder while it was preparing.
        if (isBannerTaskActive.get()) {
            playerController?.start()
        }
    }

    override fun onPaused() {
        SSLog.d(TAG, "onPaused")
    }

    override fun onComplete() {
        SSLog.d(TAG, "onComplete")
        // getAndSet makes sure only one completion is reported per activation, even if complete,
        // stop and error all fire.
        if (isBannerLoopEnable && isBannerTaskActive.getAndSet(false)) {
            callback.onBannerLoopComplete(this)
        }
    }

    override fun onVideoToStart(firstStart: Boolean) {
        SSLog.d(TAG, "onVideoToStart")
    }

    override fun onVideoStarted(firstStart: Boolean, loopStart: Boolean) {
        SSLog.d(TAG, "onVideoStarted")
        ivCover.gone()
        closeLoading()
        // Playback that starts while the holder is inactive is paused straight away.
        if (!isBannerTaskActive.get()) {
            playerController?.pause()
        }
    }

    override fun onStop(currentPlayTimeMS: Long, duration: Long, willDestroy: Boolean) {
        SSLog.d(TAG, "onStop,willDestroy($willDestroy)")
        if (isBannerLoopEnable && isBannerTaskActive.getAndSet(false)) {
            callback.onBannerLoopComplete(this)
        }
    }

    override fun onError(currentPosition: Long, businessErrorCode: Int, nativeErrorCode: Int) {
        // Errors also advance the loop, so a broken video does not stall the banner.
        if (isBannerLoopEnable && isBannerTaskActive.getAndSet(false)) {
            callback.onBannerLoopComplete(this)
        }
    }

    companion object {
        private const val TAG = "VipSubBannerVideoHolder"
    }
}
