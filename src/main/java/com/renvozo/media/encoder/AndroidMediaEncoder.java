/*
 * Encoder whose input arrives through a Surface. The override of createInputSurface asks the
 * configured codec for one, which the base configure stores in mSurface and the base release
 * frees. Its signalEndOfInputStream differs from the base only in logging under this class's tag.
 */
package com.renvozo.media.encoder;

import android.util.Log;
import android.view.Surface;

import com.renvozo.media.statistics.AndroidCodecStatistics;

/**
 * Encoder fed through an input Surface created by the codec.
 */

public class AndroidMediaEncoder extends AndroidEncoder {

    private static final String TAG = "MTMV_AICodec_" + AndroidMediaEncoder.class.getSimpleName();

    public AndroidMediaEncoder() {
        super();
    }

    @Override
    Surface createInputSurface() {
        // Gives null when no codec exists, which leaves mSurface empty.
        if (this.mCodec != null)
            return this.mCodec.createInputSurface();
        return null;
    }

    @Override
    public int signalEndOfInputStream() {
        if (!mCodecOpened) {
            Log.e(TAG, "AndroidMediaEncoder::signalEndOfInputStream---no open:");
            return -13;
        }
        try {
            this.mCodec.signalEndOfInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            String err = "Encoder.signalEndOfInputStream(" + this.mMediaFormat.toString() + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            return -1;
        }
        return 0;
    }
}
