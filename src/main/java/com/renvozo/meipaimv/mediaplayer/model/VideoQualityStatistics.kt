/*
 * Sums per-sample frame rates and a time difference over repeated calculate calls and reports
 * their means through the Avg properties; reset zeroes everything for a new run. A NaN input is
 * left out of its sum but still counted, so it pulls that average down.
 */
package com.renvozo.meipaimv.mediaplayer.model

class VideoQualityStatistics {
    private var decodeFrameRate = 0f
    private var droppedFrameRate = 0f
    private var outputFrameRate = 0f
    private var timeDiffSeconds = 0f
    private var collectCount = 0

    fun calculate(
        decodeFrameRate: Float,
        droppedFrameRate: Float,
        outputFrameRate: Float,
        timeDiff: Float
    ) {
        // Each field is checked on its own. For example, samples 30 and NaN give a sum of 30 and a
        // count of 2, so the average is 15.
        if (!decodeFrameRate.isNaN()) {
            this.decodeFrameRate += decodeFrameRate
        }
        if (!droppedFrameRate.isNaN()) {
            this.droppedFrameRate += droppedFrameRate
        }
        if (!outputFrameRate.isNaN()) {
            this.outputFrameRate += outputFrameRate
        }
        if (!timeDiff.isNaN()) {
            this.timeDiffSeconds += timeDiff
        }
        collectCount++
    }

    val decodeFrameRateAvg: Float
        get() = if (collectCount > 1) decodeFrameRate / collectCount else decodeFrameRate

    val droppedFrameRateAvg: Float
        get() = if (collectCount > 1) droppedFrameRate / collectCount else droppedFrameRate
    val outputFrameRateAvg: Float
        get() = if (collectCount > 1) outputFrameRate / collectCount else outputFrameRate
    val timeDiffAvg: Float
        get() = if (collectCount > 1) timeDiffSeconds / collectCount else timeDiffSeconds

    override fun toString(): String {
        return "DecodeFrameRateAvg:" + decodeFrameRateAvg +
                ",DroppedFrameRateAvg:" + droppedFrameRateAvg +
                ",OutputFrameRateAvg:" + outputFrameRateAvg +
                ",TimeDiffAvg:" + timeDiffAvg
    }

    fun reset() {
        decodeFrameRate = 0f
        droppedFrameRate = 0f
        outputFrameRate = 0f
        timeDiffSeconds = 0f
        collectCount = 0
    }
}
