/*
 * Feeds MTIKDisplayView's JNI callbacks raw ordinals, as the native side would, and checks which
 * ones reach the MTIKManager listener. viewBoundToAListeningManager wires a view to a manager
 * whose listener turns each control, eliminate and request call into a line in events, so each
 * test compares what arrived as a list of strings.
 */
package com.renvozo.mtimagekit.inOut

import com.renvozo.mtimagekit.MTIKManager
import com.renvozo.mtimagekit.listener.MTIKManagerListener
import com.renvozo.mtimagekit.param.MTIKControlEventEnum
import com.renvozo.mtimagekit.param.MTIKEventType
import com.renvozo.mtimagekit.param.MTIKOutTouchType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MTIKDisplayViewTest {

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private val events = mutableListOf<String>()

    private fun viewBoundToAListeningManager(): MTIKDisplayView {
        val app = RuntimeEnvironment.getApplication()
        val view = MTIKDisplayView(app)
        val manager = MTIKManager(app, "test")
        manager.listener = object : MTIKManagerListener {
            override fun onMTIKControlEvent(touchType: Int, eventEnum: MTIKControlEventEnum, eventId: Int, x: Float, y: Float) {
                events += "control $touchType $eventEnum $eventId"
            }

            override fun eliminateRunEvent(eventEnum: MTIKEventType.MTIK_ELIMINATE_EVENT) {
                events += "eliminate $eventEnum"
            }

            override fun onMTIKRequestProcessEvent(filterId: Int, code: Int) {
                events += "request $filterId $code"
            }
        }
        // The engine's task queue binds the two; the stand-in runs no queued task.
        view.mManager = manager
        return view
    }

    @Test
    fun buttonEventsReachTheListenerAndUnknownOnesAreDropped() {
        val view = viewBoundToAListeningManager()
        val up = MTIKOutTouchType.MTIKOutTouchTypeUp.ordinal.toLong()

        view.jniControlEventCallback(up, MTIKControlEventEnum.OutEvent.ordinal.toLong(), 1001, 5f, 6f)
        // values().size is one past the highest ordinal: with N constants the valid range is 0 to
        // N-1, so this call and the -1 call probe both edges of that range.
        view.jniControlEventCallback(up, MTIKControlEventEnum.values().size.toLong(), 1001, 5f, 6f)
        view.jniControlEventCallback(up, -1, 1001, 5f, 6f)

        // Only the first call is recorded. x and y are not part of the line, and touchType shows
        // as the number that was passed in.
        assertEquals(listOf("control $up OutEvent 1001"), events)
    }

    @Test
    fun viewEventsReachTheListenerMethodsOfTheirKind() {
        val view = viewBoundToAListeningManager()

        view.jniViewCallBack(MTIKEventType.MTIK_View_Callback.MTIK_View_Callback_Ai_Eliminate_Finish.ordinal.toLong(), 0, 0, 0)
        view.jniViewCallBack(MTIKEventType.MTIK_View_Callback.MTIK_View_Callback_Request_Process.ordinal.toLong(), 7, 3, 0)

        // The view's Ai_Eliminate_Finish callback arrives as the eliminate event
        // MTIK_Eliminate_Event_Ai_Finish, and the request callback hands its second and third
        // arguments on as filterId 7 and code 3.
        assertEquals(listOf("eliminate MTIK_Eliminate_Event_Ai_Finish", "request 7 3"), events)
    }
}
