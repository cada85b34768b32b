/*
 * A draggable floating image that snaps to the nearer side edge of the screen when released and
 * keeps its position across instances. At construction, restorePosition reads a saved "x,y" string
 * into finalX and finalY, and a one-shot global layout listener applies them once the view is laid
 * out. onTouchEvent uses a 5-pixel threshold to tell a tap from a drag. A drag moves the view by
 * the change in raw screen coordinates. On release, stickToSide updates finalX and finalY, and
 * savePosition stores them as "x,y".
 */
package com.renvozo.wearwow.ui.debug

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import com.renvozo.wearwow.utils.PreferenceManager
import kotlin.math.abs

class LittleDemonView(context: Context) : AppCompatImageView(context, null) {

    /**
     * These are raw screen coordinates from the last handled event, so moving the view does not
     * change the reference point for the next delta.
     */
    private var lastX = 0f
    private var lastY = 0f
    private var isDragging = false

    /**
     * This is the position applied after layout and the one that gets persisted; only
     * restorePosition and stickToSide assign it.
     */
    private var finalX = 0f
    private var finalY = 0f

    init {
        restorePosition()
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so later layout passes don't reset the view
                // to the restored spot.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                x = finalX
                y = finalY
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = rawX
                lastY = rawY
                isDragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = rawX - lastX
                val dy = rawY - lastY

                // lastX stays at the down point until dragging starts, so the delta is cumulative.
                // Example: down at 100, a move to 103 gives dx 3 and no drag; a move to 107 gives
                // dx 7, which starts the drag and shifts the view by 7.
                if (!isDragging && (abs(dx) > 5 || abs(dy) > 5)) {
                    isDragging = true
                }

                if (isDragging) {
                    x += dx
                    y += dy
                    lastX = rawX
                    lastY = rawY
                }
                return true
            }
            // CANCEL is handled like UP. A drag still snaps and is saved, and only UP calls
            // performClick.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    stickToSide()
                    savePosition()
                } else if (event.action == MotionEvent.ACTION_UP) {
                    performClick()
                }
                isDragging = false
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    private fun stickToSide() {
        val screenWidth = resources.displayMetrics.widthPixels
        val viewWidth = width

        // Example with a screen 1080 wide and a view 100 wide: x 500 is below 540 and snaps to 0,
        // while x 600 snaps to 980.
        val targetX = if (x < screenWidth / 2) {
            0f
        } else {
            (screenWidth - viewWidth).toFloat()
        }

        x = targetX
        finalX = x
        finalY = y
    }

    private fun savePosition() {
        val pm = PreferenceManager.getInstance(context)
        pm.setLittleDemonPosition("${finalX},${finalY}")
    }

    private fun restorePosition() {
        val pm = PreferenceManager.getInstance(context)
        val saved = pm.getLittleDemonPosition()
        try {
            // A stored "12.0,300.0" yields 12 and 300; fewer than two parts or a number that can't
            // be parsed falls back to 0 and 100.
            val values = saved.split(",")
            if (values.size >= 2) {
                finalX = values[0].toFloat()
                finalY = values[1].toFloat()
            } else {
                finalX = 0f
                finalY = 100f
            }
        } catch (e: Exception) {
            finalX = 0f
            finalY = 100f
        }
    }
}
