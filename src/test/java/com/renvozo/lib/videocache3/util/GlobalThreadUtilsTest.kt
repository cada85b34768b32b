/*
 * Sets the preload pool to two threads and two tasks, then submits two tasks that each count down
 * started and block on release. The test passes only if both start within three seconds, which
 * needs them running at the same time.
 */
package com.renvozo.lib.videocache3.util

import android.app.Application
import com.renvozo.lib.videocache3.config.PreLoadConfig
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalThreadUtilsTest {

    @Test
    fun preloadTasksRunOnAsManyThreadsAsConfigured() {
        PreLoadConfig.preloadThreads = 2
        PreLoadConfig.preloadTaskMaxCount = 2
        val started = CountDownLatch(2)
        val release = CountDownLatch(1)
        try {
            repeat(2) {
                GlobalThreadUtils.submitPreloadTask(Runnable {
                    started.countDown()
                    // The 5-second timeout stops a task from blocking forever if release were
                    // never counted down.
                    release.await(5, TimeUnit.SECONDS)
                })
            }
            assertTrue(started.await(3, TimeUnit.SECONDS))
        } finally {
            // Release comes first so the blocked tasks end before the PreLoadConfig defaults are
            // restored for later tests.
            release.countDown()
            PreLoadConfig.preloadThreads = PreLoadConfig.DEFAULT_PRELOAD_MAX_THREADS
            PreLoadConfig.preloadTaskMaxCount = PreLoadConfig.DEFAULT_PRELOAD_TASK_MAX_COUNT
        }
    }
}
