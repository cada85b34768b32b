/*
 * Checks when MTIKFunc.runSync refuses a synchronous task on the main thread, which is the thread
 * Robolectric tests run on. The three check switches are static, so switchChecksOff resets them
 * after each test to keep them from leaking into other tests.
 */
package com.renvozo.mtimagekit.inOut

import android.util.AndroidRuntimeException
import org.junit.After
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MTIKFuncTest {

    private val task = object : MTIKRunnable() {
        override fun run() {}
    }

    @After
    fun switchChecksOff() {
        MTIKFunc.optCheckWorkThread = false
        MTIKFunc.optCheckWorkThreadLogcat = false
        MTIKFunc.optCheckWorkThreadThrow = false
    }

    @Test
    fun aSyncTaskOnTheMainThreadIsRefusedOnlyWhenBothTheSwitchAndTheCallAskForIt() {
        // Off by default: the canvas calls in from the main thread.
        assertTrue(MTIKFunc.runSync(task, true, null) >= 0)

        MTIKFunc.optCheckWorkThread = true
        assertTrue(MTIKFunc.runSync(task, false, null) >= 0)
        // With the switch on and the call's flag true, the call throws AndroidRuntimeException
        // instead of running the task.
        assertThrows(AndroidRuntimeException::class.java) { MTIKFunc.runSync(task, true, null) }

        MTIKFunc.optCheckWorkThread = false
        MTIKFunc.optCheckWorkThreadLogcat = true
        MTIKFunc.optCheckWorkThreadThrow = true
        // With the general switch off, the logcat and throw switches still make a call with false
        // throw.
        assertThrows(AndroidRuntimeException::class.java) { MTIKFunc.runSync(task, false, null) }
    }
}
