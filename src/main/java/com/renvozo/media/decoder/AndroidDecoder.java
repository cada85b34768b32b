package com.renvozo.media.decoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.renvozo.media.platform.AndroidCodecInfo;
import com.renvozo.media.statistics.AndroidCodecStatistics;

/**
 * Base of the MediaCodec decoders that native aicodec drives. setup checks that a decoder exists
 * for mMediaFormat; subclasses that decode into a surface add it in their setup and return it from
 * getSurface. The pixel decoder has no surface, so awaitNewImage has nothing to wait for.
 */
class AndroidDecoder {

    private final static String TAG = "MTMV_AICodec_AndroidDecoder";

    protected MediaFormat mMediaFormat = null;
    protected MediaCodec mCodec = null;

    protected Surface getSurface() {
        return null;
    }

    /**
     * Returns 0 when a decoder is found for mMediaFormat, -1 otherwise.
     */
    protected int setup() {
        if (mMediaFormat == null || mMediaFormat.getString(MediaFormat.KEY_MIME) == null) {
            Log.e(TAG, "setup without a MediaFormat mime type");
            return -1;
        }
        if (AndroidCodecInfo.findCodecForFormat(mMediaFormat, false) == null) {
            String err = "Decoder.isFormatSupported(" + mMediaFormat.toString() + "):isn't supported";
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            return -1;
        }
        return 0;
    }

    public int awaitNewImage() {
        return FlyMediaReader.ERR_OK;
    }

    public void release() {
        if (mCodec != null) {
            mCodec.release();
            mCodec = null;
        }
    }
}
