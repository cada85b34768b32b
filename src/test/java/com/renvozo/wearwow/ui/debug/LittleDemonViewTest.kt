/*
 * Feeds synthetic touches to LittleDemonView in a Robolectric activity. A drag past the middle of
 * the screen must snap the view to the right edge, and a new view must start where the last one
 * stopped. A move of a few pixels must count as a click that leaves the view in place.
 */
package com.renvozo.wearwow.ui.debug

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.renvozo.wearwow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LittleDemonViewTest {

    /**
     * Builds a single-pointer MotionEvent at the current uptime, calls onTouchEvent directly
     * without dispatching it, then recycles the event.
     */
    private fun touch(view: LittleDemonView, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.onTouchEvent(event)
        event.recycle()
    }

    @Test
    fun dragSnapsToTheNearerSideAndIsRestoredByTheNextView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LittleDemonView(activity)
        activity.setContentView(view, ViewGroup.LayoutParams(100, 100))
        ShadowLooper.idleMainLooper()
        val width = activity.resources.displayMetrics.widthPixels
        assertEquals("WearWow", activity.getString(R.string.app_name))

        touch(view, MotionEvent.ACTION_DOWN, 10f, 10f)
        // Moving to 80% of the screen width puts the view on the right half, so on release it
        // snaps to the screen width minus its own width, e.g. 1080 - 100 = 980 px.
        touch(view, MotionEvent.ACTION_MOVE, width * 0.8f, 300f)
        touch(view, MotionEvent.ACTION_UP, width * 0.8f, 300f)
        assertEquals((width - view.width).toFloat(), view.x, 0.01f)

        // The new view must take the snapped x and y, so the position outlives the first instance.
        val next = LittleDemonView(activity)
        activity.setContentView(next, ViewGroup.LayoutParams(100, 100))
        ShadowLooper.idleMainLooper()
        assertEquals(view.x, next.x, 0.01f)
        assertEquals(view.y, next.y, 0.01f)
    }

    @Test
    fun aShortMoveIsATap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LittleDemonView(activity)
        var clicks = 0
        view.setOnClickListener { clicks++ }
        activity.setContentView(view, ViewGroup.LayoutParams(100, 100))
        ShadowLooper.idleMainLooper()
        val x = view.x

        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f)
        // A 4 by 3 px move, 5 px in all, must count as a tap: one click and no change in x.
        touch(view, MotionEvent.ACTION_MOVE, 54f, 53f)
        touch(view, MotionEvent.ACTION_UP, 54f, 53f)
        assertEquals(1, clicks)
        assertEquals(x, view.x, 0.01f)
        assertTrue(view.isClickable)
    }
}
