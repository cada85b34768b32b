package com.renvozo.library.mtsubxml.api

import android.os.Looper
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rights answer reaches each listener on the thread that listener's own isPost...OnUI flag asks for. */
@RunWith(RobolectricTestRunner::class)
class GetRightsInfoCallbackTest {

    private fun answerOffTheMainThread(answer: () -> Unit) {
        Thread(answer).apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun completeSuccessAndFailureRunOnTheThreadsTheirFlagsAskFor() {
        val main = Looper.getMainLooper().thread
        val threads = mutableMapOf<String, Thread>()
        // Defaults: all on the UI thread, where a loading dialog can be hidden.
        val onUI = object : OnMTSubRequestResultCallback<UserRightsInfoData> {
            override fun onSubRequestComplete() { threads["complete"] = Thread.currentThread() }
            override fun onSubRequestFailed(error: ErrorData) { threads["failed"] = Thread.currentThread() }
        }
        answerOffTheMainThread { GetRightsInfoCallback(onUI).onFailure(ErrorData("1", "down")) }
        assertEquals(main, threads["complete"])
        assertEquals(main, threads["failed"])
        // Complete off the UI thread, success on it.
        val split = object : OnMTSubRequestResultCallback<UserRightsInfoData> {
            override fun isPostCompleteOnUI() = false
            override fun onSubRequestSuccess(request: UserRightsInfoData) { threads["success"] = Thread.currentThread() }
        }
        answerOffTheMainThread { GetRightsInfoCallback(split).onCallback(UserRightsInfoData("PRO", "rights")) }
        assertEquals(main, threads["success"])
    }
}
