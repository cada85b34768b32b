/*
 * Builds an in-memory Room database and checks that inserting a VideoInfoEntity with an existing
 * id replaces the row. The one row left equals the second entity, compared by VideoInfoEntity
 * equality.
 */
package com.renvozo.lib.videocache3.db

import android.app.Application
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoBaseInfoDaoTest {

    @Test
    fun insertingAStoredIdAgainReplacesItsRow() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MTVideoCacheDB::class.java)
            .allowMainThreadQueries().build()
        try {
            val dao = db.getVideoBaseInfoDao()
            dao.insert(VideoInfoEntity("clip.mp4", 1000, "video/mp4", "a.mp4"))
            dao.insert(VideoInfoEntity("clip.mp4", 2000, null, "b.mp4"))
            assertEquals(VideoInfoEntity("clip.mp4", 2000, null, "b.mp4"), dao.getOne("clip.mp4"))
        } finally {
            // Closing in finally releases the in-memory database even when the assertion fails.
            db.close()
        }
    }
}
