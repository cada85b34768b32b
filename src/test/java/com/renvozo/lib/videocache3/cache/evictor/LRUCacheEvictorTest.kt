/*
 * Creates five 1000-byte files with modification times 10 seconds apart, v0 oldest. It starts an
 * evictor built with 2500 and 3, marks v0 and a new file as started, then waits for the directory
 * to shrink to three files.
 */
package com.renvozo.lib.videocache3.cache.evictor

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class LRUCacheEvictorTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aFullCacheDropsTheLeastRecentlyUsedFilesButNotOnesInUse() {
        val dir = folder.newFolder("cache")
        val files = (0 until 5).map { i ->
            File(dir, "v$i.mp4").apply {
                writeBytes(ByteArray(1000))
                // Each higher index gets a later modification time, so v1 is the oldest idle file.
                setLastModified(1_000_000L + i * 10_000L)
            }
        }
        val evictor = LRUCacheEvictor(2500, 3)
        // Starting v0 marks it in use, so it survives although it is the oldest.
        evictor.onStartFile(files[0])
        val playing = File(dir, "new.mp4").apply { writeBytes(ByteArray(1000)) }
        evictor.onStartFile(playing)

        // Eviction finishes asynchronously. The loop polls every 20 ms until three files are left
        // or 5 seconds pass, and the assertion then reports whatever is on disk.
        val deadline = System.currentTimeMillis() + 5000
        while (dir.list()!!.size > 3 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // v0 is in use (and was touched), so the oldest idle ones go until three files are left.
        assertEquals(setOf("v0.mp4", "v4.mp4", "new.mp4"), dir.list()!!.toSet())
    }
}
