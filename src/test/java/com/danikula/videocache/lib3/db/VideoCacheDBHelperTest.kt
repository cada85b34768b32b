/*
 * Exercises VideoCacheDBHelper's static store, keyed by file name, against Robolectric's
 * application: dispatch state and error log, last download URL, and base video info. closeDB runs
 * after each test so the next one opens the database again.
 */
package com.danikula.videocache.lib3.db

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VideoCacheDBHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun closeDb() {
        VideoCacheDBHelper.closeDB()
    }

    @Test
    fun dispatchStateKeepsItsLogUnlessANewOneIsGiven() {
        // A null log on the first set reads back as "", not null.
        VideoCacheDBHelper.setDispatchState(context, "clip.mp4", DispatchStateEntity.STATE_OK, null)
        assertEquals(DispatchStateEntity.STATE_OK, VideoCacheDBHelper.getDispatchState(context, "clip.mp4"))
        assertEquals("", VideoCacheDBHelper.getDispatchErrorLog(context, "clip.mp4"))

        // Appending to an empty log adds a ";" separator first, which gives ";timeout". A later
        // state change with a null log keeps that text.
        VideoCacheDBHelper.appendDispatchErrorLog(context, "clip.mp4", "timeout")
        VideoCacheDBHelper.setDispatchState(context, "clip.mp4", DispatchStateEntity.STATE_USE_SOURCE_URL, null)
        assertEquals(DispatchStateEntity.STATE_USE_SOURCE_URL, VideoCacheDBHelper.getDispatchState(context, "clip.mp4"))
        assertEquals(";timeout", VideoCacheDBHelper.getDispatchErrorLog(context, "clip.mp4"))

        // A non-null log replaces the stored log instead of appending to it.
        VideoCacheDBHelper.setDispatchState(context, "clip.mp4", DispatchStateEntity.STATE_NO_NETWORK, "offline")
        assertEquals(DispatchStateEntity.STATE_NO_NETWORK, VideoCacheDBHelper.getDispatchState(context, "clip.mp4"))
        assertEquals("offline", VideoCacheDBHelper.getDispatchErrorLog(context, "clip.mp4"))
        // A file name never written reads as STATE_UNKNOWN.
        assertEquals(DispatchStateEntity.STATE_UNKNOWN, VideoCacheDBHelper.getDispatchState(context, "other.mp4"))
    }

    @Test
    fun lastDownloadUrlIsReplacedAndGoesWithTheFile() {
        VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity("clip.mp4", "http://cdn-a.example/clip.mp4"))
        // A second set for the same file name replaces the first URL; no second row is kept.
        VideoCacheDBHelper.setLastDownloadUrl(context, UrlDownloadEntity("clip.mp4", "http://cdn-b.example/clip.mp4"))
        assertEquals("http://cdn-b.example/clip.mp4", VideoCacheDBHelper.getLastDownloadUrl(context, "clip.mp4"))

        // Deleting by file name also removes the last download URL, which then reads as null.
        VideoCacheDBHelper.deleteAllWithFileName(context, "clip.mp4")
        assertNull(VideoCacheDBHelper.getLastDownloadUrl(context, "clip.mp4"))
    }

    @Test
    fun videoInfoUpdateKeepsTheDispatchFlagAndReadsBackFromTheDatabase() {
        val first = VideoInfoEntity("clip.mp4", 1000, "video/mp4", "http://origin.example/clip.mp4", "http://cdn-a.example/clip.mp4")
        // The first insert sets the dispatch flag. The second entity leaves it unset, yet the
        // stored row keeps 1, while length and url take the second entity's values.
        first.dispatchUrlExistsBefore = 1
        VideoCacheDBHelper.insertVideoBaseInfo(context, first)
        VideoCacheDBHelper.insertVideoBaseInfo(context,
            VideoInfoEntity("clip.mp4", 2000, null, "http://origin.example/clip.mp4", "http://cdn-b.example/clip.mp4"))

        // Closing drops the in-memory cache, so the row is read back from the database.
        VideoCacheDBHelper.closeDB()
        val stored = VideoCacheDBHelper.getBaseVideoInfo(context, "clip.mp4")!!
        assertEquals(2000, stored.length)
        assertEquals("http://cdn-b.example/clip.mp4", stored.url)
        assertEquals("", stored.headerUrl)
        assertEquals(1, stored.dispatchUrlExistsBefore)
    }
}
