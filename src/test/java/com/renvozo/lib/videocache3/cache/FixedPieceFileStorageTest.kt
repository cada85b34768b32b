package com.renvozo.lib.videocache3.cache

import android.app.Application
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FixedPieceFileStorageTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aReadPastTheEndGivesTheBytesLeftFromTheLastPiece() {
        val dir = folder.newFolder("video")
        val video = ByteArray(1005) { it.toByte() }
        val storage = FixedPieceFileStorage()
        storage.createFile(RuntimeEnvironment.getApplication(), dir, video.size.toLong())
        assertTrue(storage.write(0, video, video.size))

        // 100 bytes asked at 995: the last piece (900 until 1005) holds 10 of them.
        val buffer = ByteArray(100)
        assertEquals(10, storage.read(995, buffer, buffer.size))
        assertArrayEquals(video.copyOfRange(995, 1005), buffer.copyOfRange(0, 10))
        storage.close()
        assertEquals((0 until 10).map { "video-$it.piece" }.toSet(), dir.list()!!.toSet())
    }

    @Test
    fun aSliceIsCachedOnlyWhileEveryPieceItCoversIsOnDisk() {
        val dir = folder.newFolder("video")
        // 1000 bytes in 10 pieces of 100; only pieces 0 and 1 are on disk.
        (0..1).forEach { File(dir, "video-$it.piece").writeBytes(ByteArray(100)) }
        val storage = FixedPieceFileStorage()

        // 195 until 205 ends in piece 2, which is missing.
        assertFalse(storage.isFileExists(listOf(FileSlicePiece(195, 205, 1000)), dir, 1000))
        // The end is exclusive: a slice ending at 200 lies in pieces 0 and 1.
        assertTrue(storage.isFileExists(listOf(FileSlicePiece(0, 200, 1000)), dir, 1000))
        assertTrue(storage.isFileExists(listOf(FileSlicePiece(50, 200, 1000)), dir, 1000))
    }
}
