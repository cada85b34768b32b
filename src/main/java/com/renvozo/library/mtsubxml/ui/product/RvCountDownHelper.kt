/*
 * One repeating Runnable is kept on a main-thread Handler. addPosition2CountDown registers a
 * position and starts it, and each run hands out the bound holders and then reposts itself while
 * running is true. stopCountDown or destroy end the loop.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView

/**
 * Once a second, on the main thread, hands each registered adapter position that has a bound view
 * holder to the time listener, so countdown texts can be refreshed.
 */
class RvCountDownHelper(
    private val adapter: RecyclerView.Adapter<*>,
    private val recyclerView: RecyclerView
) {
    /**
     * Insertion-ordered set, so a position added twice is visited once per tick, in the order it
     * was first added.
     */
    private val positions = LinkedHashSet<Int>()
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ((RecyclerView.ViewHolder, Int) -> Unit)? = null
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            // Iterates over a copy, so the listener may add or remove positions without breaking
            // the loop.
            for (position in positions.toList()) {
                // Positions past the current item count, or off screen with no holder, are skipped
                // this tick but stay registered.
                if (position >= adapter.itemCount) continue
                val holder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
                listener?.invoke(holder, position)
            }
            if (running) handler.postDelayed(this, 1000L)
        }
    }

    fun setOnTimeCollectListener(listener: (RecyclerView.ViewHolder, Int) -> Unit) {
        this.listener = listener
    }

    fun addPosition2CountDown(position: Int) {
        positions.add(position)
        startCountDown()
    }

    fun removeAllPosition() {
        // Only empties the set; the tick keeps reposting with nothing to hand out until
        // stopCountDown runs.
        positions.clear()
    }

    fun startCountDown() {
        // The flag keeps repeated calls from starting a second chain of ticks; the first tick
        // comes one second after the start.
        if (running) return
        running = true
        handler.postDelayed(tick, 1000L)
    }

    fun stopCountDown() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun destroy() {
        stopCountDown()
        listener = null
    }
}
