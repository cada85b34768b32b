/*
 * Drives MTExoPlayer through prepare and reset on an MP3 file written for the test, waiting on
 * flags that the player's listeners set. song writes the same frame 383 times into the cache
 * directory, 383 × 417 = 159,711 bytes, and both tests point the player at that path.
 */
package com.renvozo.mtplayer

import com.renvozo.wearwow.app.init.SignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MTExoPlayerTest {

    /** 10 s of silent MP3 frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono), 417 bytes each. */
    private fun song(): String {
        val frame = ByteArray(417).apply { this[0] = 0xFF.toByte(); this[1] = 0xFB.toByte(); this[2] = 0x90.toByte(); this[3] = 0xC4.toByte() }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "song.mp3")
        file.outputStream().use { out -> repeat(383) { out.write(frame) } }
        return file.absolutePath
    }

    @Test
    fun prepareIsTimedWithOnlyAnAddedListener() {
        val player = MTExoPlayer(RuntimeEnvironment.getApplication())
        var prepared = false
        player.addOnPreparedListener { prepared = true }
        player.setDataSource(song())
        player.prepareAsync()
        // Only the prepared listener is added; the test checks that connect_time is still filled
        // in, at 0 or more.
        SignIn.waitFor("prepared") { prepared }
        assertTrue(player.getStatistics().connect_time >= 0)
    }

    @Test
    fun resetWhilePlayingLeavesThePlayerReadyForTheNextPrepare() {
        val player = MTExoPlayer(RuntimeEnvironment.getApplication())
        var completed = false
        player.addOnCompletionListener { completed = true; false }
        player.setDataSource(song())
        player.prepareAsync()
        SignIn.waitFor("playing") { player.isPlaying }

        player.reset()
        // After a reset while playing, playState reads 0 and the completion listener has not
        // fired.
        assertEquals(0, player.playState)
        assertEquals(false, completed)
        player.setDataSource(song())
        player.prepareAsync()
        // playState is already 1 right after prepareAsync returns, before any preparation is
        // awaited.
        assertEquals(1, player.playState)
    }
}
