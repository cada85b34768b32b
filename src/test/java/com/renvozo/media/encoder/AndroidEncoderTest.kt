/*
 * Registers a shadow AAC encoder with Robolectric's codec list, then configures and opens an
 * AndroidPixelEncoder on a 44.1 kHz mono format. It runs 30 rounds of dequeue, empty input, queue
 * and output dequeue, expecting 0 from each call that returns a status. Thirty rounds is three
 * times the buffer count, so input dequeues can keep succeeding only if output buffers are handed
 * back.
 */
package com.renvozo.media.encoder

import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class AndroidEncoderTest {

    @Test
    fun emptyOutputBuffersGoBackToTheCodec() {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)
        // Registers an encoder matching format, so configure has an AAC encoder to use.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.aac.encoder").setIsEncoder(true)
                .setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setProfileLevels(arrayOf()).build()
                ).build()
        )
        val encoder = AndroidPixelEncoder()
        assertEquals(0, encoder.configure(format))
        assertEquals(0, encoder.codecOpen())
        // Robolectric's codec has 10 buffers, and an output buffer is its input buffer again only
        // once released; empty input gives empty output.
        repeat(30) {
            assertEquals(0, encoder.dequeueInputBuffer())
            // Timestamps rise by 1000 each round, so every input has a distinct, increasing
            // presentation time.
            encoder.setInputBuffer(ByteBuffer.allocate(0), 0, 0, it * 1000L, 0)
            assertEquals(0, encoder.queueInputBuffer())
            encoder.dequeueOutputBuffer()
        }
        assertEquals(0, encoder.codecClose())
    }
}
