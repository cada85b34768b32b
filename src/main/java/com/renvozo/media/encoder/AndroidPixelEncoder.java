/*
 * Feeds data to the encoder through the codec's own input buffers once the base codecOpen has
 * started it. Callers use dequeueInputBuffer, setInputBuffer and queueInputBuffer in that order.
 * The first claims and clears a buffer; the second copies data in and records the offset, size,
 * timestamp and flags; the third hands that buffer back to the codec. The three steps share the
 * index, buffer and parameter fields, so only one input buffer is in flight at a time.
 */
package com.renvozo.media.encoder;

import android.util.Log;

import com.renvozo.media.statistics.AndroidCodecStatistics;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encoder fed through the codec's input buffers.
 */
public class AndroidPixelEncoder extends AndroidEncoder {
    private static final String TAG = "MTMV_AICodec_" + AndroidPixelEncoder.class.getSimpleName();
    /**
     * Ten milliseconds, the longest wait for a free input buffer.
     */
    protected static final long DEQUEUQ_INPUT_TIMEOUT_US = 10000;
    protected int mInputBufferId = -1;
    protected ByteBuffer mInputBuffer = null;
    protected int mInputBufferOffset = 0;
    protected int mInputBufferSize = 0;
    protected long mInputBufferTimeUs = 0;
    protected int mInputBufferFlags = 0;

    public AndroidPixelEncoder() {
        super();
    }

    /**
     * Returns 0 with mInputBuffer ready and -11 when no buffer frees up in time. It returns -1 on
     * an exception or a null buffer, and -13 when not open.
     */
    protected int dequeueInputBuffer() {
        if (!mCodecOpened) return -13;
        try {
            mInputBufferId = mCodec.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US);
        } catch (Exception e) {
            e.printStackTrace();
            String err = "Encoder.dequeueInputBuffer(" + this.mMediaFormat.toString() + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            return -1;
        }
        int frame = -1;
        if (mInputBufferId >= 0) {
            mInputBuffer = mCodec.getInputBuffer(mInputBufferId);
            if (mInputBuffer != null) {
                ((Buffer) mInputBuffer).clear();
                frame = 0;
            }
        } else {
            Log.v(TAG, "dequeueInputBuffer failed:" + mInputBufferId);
            mInputBuffer = null;
            frame = -11;
        }
        return frame;
    }

    /**
     * Copies the remaining bytes of data from its current position, so they must fit within the
     * buffer's capacity. The offset and size arguments are only stored for queueInputBuffer and do
     * not choose which bytes are copied.
     */
    protected int setInputBuffer(ByteBuffer data, int offset, int size, long ptsUs, int flags) {
        if (!mCodecOpened) return -13;
        ((Buffer) this.mInputBuffer).clear();
        this.mInputBuffer.put(data);
        this.mInputBufferOffset = offset;
        this.mInputBufferSize = size;
        this.mInputBufferTimeUs = ptsUs;
        this.mInputBufferFlags = flags;
        return 0;
    }

    protected int queueInputBuffer() {
        if (!mCodecOpened) return -13;
        // With no claimed buffer, nothing is queued and 0 is still returned.
        if (mInputBufferId >= 0) {
            try {
                mCodec.queueInputBuffer(mInputBufferId, mInputBufferOffset,
                        mInputBufferSize, mInputBufferTimeUs, mInputBufferFlags);
            } catch (Exception e) {
                e.printStackTrace();
                String err = "Encoder.queueInputBuffer(" + this.mMediaFormat.toString() + "):->:"
                        + e.toString() + ":->:" + e.getMessage();
                AndroidCodecStatistics.addErrorInfo(err);
                Log.e(TAG, err);
                return -1;
            }
        }
        // Reset so that a second call cannot queue the same index again.
        mInputBufferId = -1;
        return 0;
    }

}
