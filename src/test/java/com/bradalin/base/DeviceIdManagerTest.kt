/*
 * Robolectric test that a device id provider reports itself unavailable when the service action it
 * looks for cannot be bound.
 */
package com.bradalin.base

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class DeviceIdManagerTest {

    @Test
    fun aVendorIdServiceThatCannotBeBoundIsReportedUnavailable() {
        val app = RuntimeEnvironment.getApplication()
        // A device without the vendor's id service: bindService answers false.
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE")
        val available = AtomicReference<Boolean>()
        // isAvailable runs on a daemon thread joined for at most 5 seconds. A call that blocks
        // leaves the reference null and fails the assertion, instead of hanging the test run or
        // keeping the JVM alive.
        val thread = Thread { available.set(DeviceIdManager.HuaweiProvider().isAvailable(app)) }
        thread.isDaemon = true
        thread.start()
        thread.join(5000)
        assertEquals(false, available.get())
    }
}
