package com.renvozo.meipaimv.mediaplayer.controller

import android.app.Activity
import android.graphics.SurfaceTexture
import android.view.ViewGroup
import com.renvozo.meipaimv.mediaplayer.listener.OnPausedListener
import com.renvozo.meipaimv.mediaplayer.listener.OnPrepareStateListener
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStartListener
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStopListener
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerTextureView
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView
import com.renvozo.mtplayer.MTMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class DefaultMediaPlayerControllerTest {

    /**
     * The native engine's side of MTMediaPlayer, which Robolectric leaves empty: it holds a handle
     * and posts its events through the static callback the library calls.
     */
    private fun engineEvent(player: MTMediaPlayer, what: Int, arg1: Int = 0) {
        MTMediaPlayer::class.java.getDeclaredField("mNativeMediaPlayer").apply { isAccessible = true }.setLong(player, 1L)
        MTMediaPlayer::class.java.getDeclaredMethod("postEventFromNative", Any::class.java, Int::class.java, Int::class.java,
            Int::class.java, Any::class.java).apply { isAccessible = true }
            .invoke(null, WeakReference(player), what, arg1, 0, null)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun bannerVideoPreparesStartsPausesAndStopsWithTheHoldersCallbacks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val textureView = VideoTextureView(activity)
        activity.setContentView(textureView, ViewGroup.LayoutParams(320, 180))
        val controller = DefaultMediaPlayerController(activity.application, MediaPlayerTextureView(activity.application, textureView))
        val events = mutableListOf<String>()
        controller.listenerManager.apply {
            addOnPrepareListener(object : OnPrepareStateListener {
                override fun onPrepareStart(selector: MediaPlayerSelector) { events += "prepareStart" }
                override fun onPrepared(selector: MediaPlayerSelector) { events += "prepared" }
            })
            addOnVideoStartListener(object : OnVideoStartListener {
                override fun onVideoToStart(isSource: Boolean) { events += "toStart" }
                override fun onVideoStarted(isSource: Boolean, isInitialStart: Boolean) { events += "started" }
            })
            addOnPausedListener(OnPausedListener { events += "paused" })
            addOnVideoStopListener(OnVideoStopListener { _, _, _ -> events += "stopped" })
        }
        controller.setMediaPlayerOption(MediaPlayerOption.Builder().setHardDecoderEnable(false).build())
        controller.setLoopMode(2)
        controller.setDataSource { "http://127.0.0.1/media/banner.mp4" }
        controller.setAutoPlayPrepared(false)

        controller.start()
        // The view's surface arrives: the deferred prepare goes on.
        textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 180)
        ShadowLooper.idleMainLooper()
        assertTrue(controller.isPreparing)
        val player = controller.getMediaPlayerSelector()!!.getMTMediaPlayer()!!

        engineEvent(player, 1) // opened
        assertFalse(controller.isPreparing)
        assertTrue(controller.isPrepared)
        engineEvent(player, 5, 5) // play state: playing
        engineEvent(player, 200, 2) // info: the first frame is shown
        assertTrue(controller.playerStateLog, controller.isPlaying)

        assertTrue(controller.pause())
        engineEvent(player, 5, 3) // play state: paused
        assertTrue(controller.playerStateLog, controller.isPaused)
        assertTrue(controller.stop())
        assertTrue(controller.isStopped)
        assertEquals(listOf("prepareStart", "toStart", "prepared", "started", "paused", "stopped"), events.distinct())
    }
}
