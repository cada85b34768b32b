package com.renvozo.chaos.dispatcher.strategy

import com.renvozo.chaos.dispatcher.bean.FileBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StrategyImplTest {

    private fun file(name: String, bitrate: Int) = FileBean().apply {
        filename = name
        codec = "H264"
        this.bitrate = bitrate
        resolution = 720
    }

    @Test
    fun bestFileBeanPicksTheBitrateThatTheMeasuredSpeedAffords() {
        val files = arrayOf(file("high.mp4", 1_600_000), file("low.mp4", 400_000), file("mid.mp4", 800_000))

        // 2000 kB/s is 2,048,000 bps; at the default speed rate of 2 the target is 1,024,000 bps,
        // and cost-first mode takes the nearest bitrate under it.
        val best = StrategyImpl().bestFileBean(2000, 0, IStrategy.Strategy(), intArrayOf(0, 0), files)

        assertEquals("mid.mp4", best.filename)
    }
}
