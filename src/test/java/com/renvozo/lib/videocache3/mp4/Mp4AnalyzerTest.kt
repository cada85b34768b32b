package com.renvozo.lib.videocache3.mp4

import com.renvozo.lib.videocache3.mp4.atom.HdlrAtom
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayOutputStream

class Mp4AnalyzerTest {

    private fun int(value: Int) = byteArrayOf((value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte())

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val payload = ByteArrayOutputStream().apply { parts.forEach { write(it) } }.toByteArray()
        return int(8 + payload.size) + type.toByteArray() + payload
    }

    /**
     * ftyp, moov with one video track of four 100-byte samples 500 ms apart (key frames 1 and 3),
     * two samples a chunk, then mdat: the chunks' offsets point into mdat. [meta] goes into moov
     * before the track.
     */
    private fun mp4(meta: ByteArray = ByteArray(0)): Triple<ByteArray, Int, Int> {
        val ftyp = box("ftyp", "isom".toByteArray(), int(0))
        fun moov(chunk1: Int, chunk2: Int) = box("moov",
            box("mvhd", int(0), int(0), int(0), int(1000), int(2000)),
            meta,
            box("trak", box("mdia",
                box("mdhd", int(0), int(0), int(0), int(1000), int(2000)),
                box("hdlr", int(0), int(0), "vide".toByteArray(), ByteArray(13)),
                box("minf", box("stbl",
                    box("stsd", int(0), int(0)),
                    box("stts", int(0), int(1), int(4), int(500)),
                    box("stss", int(0), int(2), int(1), int(3)),
                    box("stsz", int(0), int(0), int(4), int(100), int(100), int(100), int(100)),
                    box("stsc", int(0), int(1), int(1), int(2), int(1)),
                    box("stco", int(0), int(2), int(chunk1), int(chunk2)))))))
        val mdatStart = ftyp.size + moov(0, 0).size
        val chunk1 = mdatStart + 8
        return Triple(ftyp + moov(chunk1, chunk1 + 200) + box("mdat", ByteArray(400)), mdatStart, chunk1)
    }

    @Test
    fun moovSampleTablesGiveTheBytesToReachATimeAndAPeriod() {
        val (file, mdatStart, chunk1) = mp4()

        // Exact: the first sample at or after 1000 ms is the third, first in the second chunk.
        val exact = Mp4Analyzer.newMp4Analyzer(true)
        exact.configure(1000, file.size.toLong())
        assertEquals(Mp4Analyzer.RESULT_CONTINUE, exact.analyze(file, 0, 20, 0))
        assertEquals(chunk1 + 200 + 100, exact.analyze(file, 20, file.size - 20, 20))
        assertEquals(2000, exact.movieDurationMs)
        // 600 ms for 500 ms: from the key frame before 600 ms to the end of the first sample at 1100 ms or later.
        val period = (exact as Mp4ExactAnalyzer).analyzePeriodInfo(600, 500)!!.single()
        assertEquals(HdlrAtom.TYPE_VIDEO, period.trackType)
        assertEquals(chunk1.toLong(), period.positionFrom)
        assertEquals((chunk1 + 400).toLong(), period.positionTo)

        // Estimate: halfway through the movie is halfway through mdat.
        val estimate = Mp4Analyzer.newMp4Analyzer(false)
        estimate.configure(1000, file.size.toLong())
        assertEquals(mdatStart + 408 / 2, estimate.analyze(file, 0, file.size, 0))
    }

    @Test
    fun aMetaAtomWithVersionAndFlagsInMoovLeavesTheTrackAfterItReadable() {
        val meta = box("meta", int(0), box("hdlr", int(0), int(0), "mdir".toByteArray(), ByteArray(13)))
        val (file, _, chunk1) = mp4(meta)

        val exact = Mp4Analyzer.newMp4Analyzer(true)
        exact.configure(1000, file.size.toLong())
        assertEquals(chunk1 + 200 + 100, exact.analyze(file, 0, file.size, 0))
    }
}
