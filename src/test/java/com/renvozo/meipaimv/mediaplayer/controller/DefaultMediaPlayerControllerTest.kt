/*
 * Three tests drive DefaultMediaPlayerController against movies put on the media host by Movie.
 * Each test uses a fresh activity holding a 320×180 VideoTextureView wrapped in a
 * MediaPlayerTextureView. Each registers listeners on controller.listenerManager, records what
 * fires into a list, and waits on the controller's state with SignIn.waitFor before acting,
 * because playing and seeking complete later. The first test checks the order of lifecycle events,
 * the second that buffering after an accurate seek is reported, and the third that
 * OrderPlayManager moves from one movie to the next.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import android.app.Activity
import android.view.ViewGroup
import com.renvozo.meipaimv.mediaplayer.Movie
import com.renvozo.meipaimv.mediaplayer.listener.OnBufferListener
import com.renvozo.meipaimv.mediaplayer.listener.OnPausedListener
import com.renvozo.meipaimv.mediaplayer.listener.OnPrepareStateListener
import com.renvozo.meipaimv.mediaplayer.listener.OnSeekListener
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStartListener
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStopListener
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerTextureView
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView
import com.renvozo.wearwow.app.init.SignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultMediaPlayerControllerTest {

    @Test
    fun bannerVideoPreparesStartsPausesAndStopsWithTheHoldersCallbacks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val textureView = VideoTextureView(activity)
        // The texture view is given a fixed size inside a live activity; per the comment below,
        // playback waits for the view's surface.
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
        // Hardware decoding is switched off; playerOnScreen applies the same option.
        controller.setMediaPlayerOption(MediaPlayerOption.Builder().setHardDecoderEnable(false).build())
        controller.setLoopMode(2)
        val movie = Movie.put("banner.mp4", 3000)
        // The data source is a lambda that returns the movie's address when the controller asks
        // for it.
        controller.setDataSource { movie }
        controller.setAutoPlayPrepared(false)

        controller.start()
        // The view's surface arrives: the deferred prepare goes on, the player opens the movie and plays it.
        SignIn.waitFor("playing") { controller.isPlaying }
        assertTrue(controller.isPrepared)
        // 3000 ms is the duration Movie.put wrote into the mvhd box. The mdat holds only 64 zero
        // bytes, so this value comes from the header.
        assertEquals(3000L, controller.duration)

        // pause() and stop() are both expected to return true. isPaused is awaited, while
        // isStopped is checked right after stop().
        assertTrue(controller.pause())
        SignIn.waitFor("paused") { controller.isPaused }
        assertTrue(controller.stop())
        assertTrue(controller.isStopped)
        // distinct() keeps the first occurrence of each event, so repeated events don't break the
        // comparison while the order of first firings is still checked.
        assertEquals(listOf("prepareStart", "toStart", "prepared", "started", "paused", "stopped"), events.distinct())
    }

    /**
     * Shared setup for the last two tests: the same view, size and software decoding as the first
     * test, with no listeners, loop mode or auto-play setting.
     */
    private fun playerOnScreen(): DefaultMediaPlayerController {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val textureView = VideoTextureView(activity)
        activity.setContentView(textureView, ViewGroup.LayoutParams(320, 180))
        return DefaultMediaPlayerController(activity.application, MediaPlayerTextureView(activity.application, textureView)).apply {
            setMediaPlayerOption(MediaPlayerOption.Builder().setHardDecoderEnable(false).build())
        }
    }

    @Test
    fun aStallAfterAnAccurateSeekIsReportedAsBuffering() {
        val controller = playerOnScreen()
        val events = mutableListOf<String>()
        controller.listenerManager.apply {
            addOnSeekListener(object : OnSeekListener {
                override fun onSeekComplete(isSource: Boolean) { events += "seeked" }
                override fun seekTo(seekToTime: Long) {}
            })
            addOnBufferListener(object : OnBufferListener {
                override fun onBufferStart(newBufferPercentage: Long, isSource: Boolean) { events += "bufferStart" }
                override fun onBuffering(percent: Int, isSource: Boolean) {}
                override fun onBufferEnd(isSource: Boolean) {}
            })
        }
        // A 5000 ms movie leaves room for the seek to 2000 ms below.
        val movie = Movie.put("seek.mp4", 5000)
        controller.setDataSource { movie }
        controller.start()
        SignIn.waitFor("playing") { controller.isPlaying }

        // Clearing drops the events from starting, so seeked and bufferStart below come only from
        // the seek and the stall.
        events.clear()
        controller.seekTo(2000, true)
        SignIn.waitFor("the seek") { "seeked" in events }
        // Later the network stalls: the player reports buffering (onBufferingProgress 0).
        controller.startBuffer(controller.currentPlayTimeMs, true)
        assertEquals("bufferStart", events.last())
        controller.stop()
    }

    @Test
    fun orderPlayGoesOnToTheSecondOfTwoMovies() {
        val controller = playerOnScreen()
        val selected = mutableListOf<Int>()
        // The manager gets two 300 ms movies, so the first one ends soon. The callback records
        // each position it selects, and autoSwitchToNext answers true.
        val order = OrderPlayManager(controller, arrayOf(Movie.put("first.mp4", 300), Movie.put("second.mp4", 300)),
            object : OrderPlayManager.PlayManager {
                override fun onReset() {}
                override fun onPositionSelected(pos: Int) { selected += pos }
                override fun autoSwitchToNext() = true
            })
        order.play()
        // The first movie ends and the next one starts.
        SignIn.waitFor("the second movie", 20_000) { 1 in selected }
        // selected must be exactly 0 then 1: each movie is selected once, in order, with no
        // repeat.
        assertEquals(listOf(0, 1), selected)
        controller.stop()
    }
}
