/*
 * Drives an Android MediaCodec encoder through the sequence configure, codecOpen, repeated
 * dequeueOutputBuffer and releaseOutputBuffer, signalEndOfInputStream and codecClose. Each step
 * checks mCodec or mCodecOpened and returns -13 when called out of order. Exceptions from codec
 * calls are mostly caught, logged, passed to AndroidCodecStatistics.addErrorInfo and turned into
 * -1. The dequeued output buffer, with its flags, offset, size and timestamp, is kept in fields
 * for the caller between a dequeue and the matching release. Subclasses supply an input Surface
 * through createInputSurface, which configure calls once the codec is configured.
 */
package com.renvozo.media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.renvozo.media.platform.AndroidCodecInfo;
import com.renvozo.media.statistics.AndroidCodecStatistics;

import java.nio.ByteBuffer;

/**
 * 编码基类，禁止出现native
 */

public class AndroidEncoder {

    protected final static boolean VERBOSE = true;
    /**
     * One second in microseconds: the wait used by the first output dequeue, and again after any
     * retry or empty result.
     */
    protected static final long DEQUEUE_OUTPUT_TIMEOUT_US = 1000000;
    /**
     * Sentinel for mOutputBufferId meaning no output buffer is held. Recorded ids are always zero
     * or more, so it never clashes with one.
     */
    protected static final int INVALID_VALUE = -1000;
    private static final String TAG = "MTMV_AICodec_" + AndroidEncoder.class.getSimpleName();
    protected String mCodecName;
    /**
     * Wait passed to the next output dequeue. It is set to zero after each dequeue, so calls that
     * follow a delivered buffer only poll; it goes back to the full second after a retry or an
     * empty result.
     */
    protected long mDequeueTimeOut = DEQUEUE_OUTPUT_TIMEOUT_US;
    // Codec Opened
    protected boolean mCodecOpened = false;
    /**
     * Set once a buffer carries the end-of-stream flag and cleared only by codecOpen. After that,
     * an empty or failed dequeue returns -12 instead of -1.
     */
    protected boolean mbEndOfStream = false;
    // Codec
    protected MediaFormat mMediaFormat = null;
    protected MediaCodec mCodec = null;
    protected Surface mSurface = null; // must also release!
    // Output Buffer
    protected MediaCodec.BufferInfo mBufferInfo = null;
    /**
     * These fields describe the buffer handed out by the last dequeue that returned 0 or -17. They
     * stay meaningful until releaseOutputBuffer returns that buffer to the codec.
     */
    protected int mOutputBufferId = INVALID_VALUE;
    protected int mBufFlags = 0;
    protected ByteBuffer mOutputBuffer = null;
    protected int mOutputBufferPos = 0;
    protected int mOutputBufferSize = 0;
    protected long mOutputBufferPts = 0;

    // CSDs buffer
    protected int mCSD0BufferSize = 0;
    protected int mCSD1BufferSize = 0;

    /**
     * Width and height from the last output format change, zero until one arrives.
     */
    protected int mOutputMediaFormatWidth = 0;
    protected int mOutputMediaFormatHeight = 0;

    public AndroidEncoder() {
    }

    /**
     * Returns 0 once the codec is created, configured for encoding and its input surface
     * requested. It returns -1 on a null format, a format without a MIME type, no matching codec,
     * or a create or configure failure.
     */
    public int configure(final MediaFormat mediaFormat) {
        if (mediaFormat == null)
            return -1;
        if (VERBOSE)
            Log.v(TAG, "configure");
        // use the video format
        this.mMediaFormat = mediaFormat;

        String mimeType = this.mMediaFormat.getString(MediaFormat.KEY_MIME);
        if (mimeType == null) {
            Log.e(TAG, "configure get MediaFormat's mimeType failed");
            return -1;
        }
        // Find a codec
        String codecName = AndroidCodecInfo.findCodecForFormat(this.mMediaFormat, true);
        if (codecName == null) {
            Log.e(TAG, "Decoder.isFormatSupported(" + this.mMediaFormat.toString() + "):isn't supported");
            return -1;
        }
        // Create the codec.
        try {
            this.mCodec = MediaCodec.createByCodecName(codecName);
        } catch (Exception e) {
            e.printStackTrace();
            String err = "Encoder.createEncoderByType(" + mimeType + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            return -1;
        }
        // configure
        try {
            // No output surface and no crypto are passed; the encode flag makes this codec an
            // encoder rather than a decoder.
            this.mCodec.configure(this.mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Throwable e) {
            e.printStackTrace();
            String err = "Encoder.configure(" + this.mMediaFormat.toString() + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            // release() clears only the surface, format and buffer info, so mCodec is released
            // here first.
            this.mCodec.release();
            this.mCodec = null;
            this.release();
            return -1;
        }
        // MediaCodec accepts createInputSurface only between configure and start, so this call
        // must stay after configure. The base returns null, which leaves mSurface empty for
        // buffer-fed subclasses.
        this.mSurface = this.createInputSurface();
        this.mBufferInfo = new MediaCodec.BufferInfo();
        this.mCodecName = this.mCodec.getName();
        if (VERBOSE)
            Log.v(TAG, "configure end:" + this.mCodecName);
        return 0;
    }

    /**
     * Drops only Java-side state and the surface. Every caller in this class releases the
     * MediaCodec itself before calling this.
     */
    protected void release() {
        if (this.mSurface != null) {
            this.mSurface.release();
            this.mSurface = null;
        }
        this.mMediaFormat = null;
        this.mBufferInfo = null;
    }

    /**
     * Hook for subclasses that returns null here. It is called only from configure, after the
     * codec is configured.
     */
    Surface createInputSurface() {
        return null;
    }

    /**
     * Starts the configured codec. A second call while open does nothing and returns 0, and
     * without a successful configure it returns -13. If start fails the codec is released, so
     * configure must run again before another open.
     */
    public int codecOpen() {
        if (VERBOSE)
            Log.v(TAG, "codecOpen");
        if (this.mCodecOpened) {
            Log.d(TAG, "AndroidEncoder::codecOpen---has opened");
            return 0;
        }
        if (this.mCodec == null) {
            Log.e(TAG, "AndroidEncoder::codecOpen---no configure:");
            return -13;
        }
        // codec open
        try {
            this.mCodec.start();
        } catch (Throwable e) {
            e.printStackTrace();
            String err = "Encoder.start(" + this.mMediaFormat.toString() + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            this.mCodec.release();
            this.mCodec = null;
            this.mCodecOpened = false;
            this.release();
            return -1;
        }
        this.mCodecOpened = true;
        // Clears end-of-stream left from an earlier session, so the first empty dequeue is not
        // reported as -12.
        this.mbEndOfStream = false;
        if (VERBOSE)
            Log.v(TAG, "codecOpen end");
        return 0;
    }

    /**
     * If the codec was never opened, this releases any configured but unstarted codec and returns
     * 0. Otherwise it returns 0 on success, -13 when marked open without a codec, and -1 when
     * flush, stop or release throws.
     */
    public int codecClose() {
        if (VERBOSE)
            Log.v(TAG, "codecClose");
        if (!mCodecOpened) {
            Log.d(TAG, "AndroidEncoder::codecClose---did't opened");
            if (this.mCodec != null) {
                this.mCodec.release();
                this.mCodec = null;
                this.release();
            }
            return 0;
        }
        if (mCodec == null) {
            Log.e(TAG, "AndroidEncoder::codecClose---no open:");
            return -13;
        }
        // codec close
        try {
            // In finally, mCodecOpened and the Java-side state are cleared even if flush, stop or
            // release throws. mCodec is then released there as well.
            this.mCodec.flush();
            this.mCodec.stop();
            this.mCodec.release();
            this.mCodec = null;
        } catch (Throwable e) {
            e.printStackTrace();
            String err = "Encoder.flush.stop.release(" + this.mMediaFormat.toString() + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            // This return value still stands after the finally block below has run its cleanup.
            return -1;
        } finally {
            if (this.mCodec != null) {
                this.mCodec.release();
                this.mCodec = null;
            }
            this.mCodecOpened = false;
            this.release();
        }
        if (VERBOSE)
            Log.v(TAG, "AndroidEncoder::codecClose---END");
        return 0;
    }

    /**
     * MediaCodec accepts this call only for input that comes from createInputSurface; otherwise it
     * throws, and that is reported here as -1.
     */
    public int signalEndOfInputStream() {
        if (!mCodecOpened) {
            Log.e(TAG, "AndroidEncoder::signalEndOfInputStream---no open:");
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

    /**
     * Returns 0 when a data buffer is held and -17 when the held buffer is codec configuration
     * data. It returns -11 when nothing is ready or the buffer set changed, and -15 or -1 after a
     * format change. It also returns -12 after end of stream, -1 on an empty result before end of
     * stream or on any exception, and -13 when not open. After 0 or -17 the caller must call
     * releaseOutputBuffer.
     */
    public int dequeueOutputBuffer() {
        if (!mCodecOpened) {
            Log.e(TAG, "AndroidEncoder::dequeueOutputBuffer---no open:");
            return -13;
        }
        // try to read encoded frames
        int framesRead = -1;
        try {
            // Dequeue encoded output
            mBufferInfo.flags = 0;
            final int bufIndex = mCodec.dequeueOutputBuffer(mBufferInfo, mDequeueTimeOut);
            mDequeueTimeOut = 0;
            // Java tries the case labels before default regardless of their order, so default sees
            // only buffer indices and negative codes not listed below.
            switch (bufIndex) {
                default:
                    // get the buffer!!!
                    // Remember the end of stream so that an empty buffer afterwards reports -12
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        mbEndOfStream = true;
                    // A valid index with size 0, such as an empty end-of-stream buffer, falls to
                    // the else branch. Its mOutputBufferId is not recorded, so it is handed back to
                    // the codec there, as is a valid index whose buffer is null.
                    if (bufIndex >= 0 && mBufferInfo.size > 0) {
                        mBufFlags = mBufferInfo.flags;
                        mOutputBuffer = mCodec.getOutputBuffer(bufIndex);
                        if (mOutputBuffer != null) {
                            mOutputBufferId = bufIndex;
                            mOutputBufferPos = mBufferInfo.offset;
                            mOutputBufferSize = mBufferInfo.size;
                            mOutputBufferPts = mBufferInfo.presentationTimeUs;
                            framesRead = 0;
                            // Configuration data is held like a frame, so a -17 result also needs
                            // a releaseOutputBuffer afterwards.
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                                framesRead = -17;
                        } else {
                            // The index goes straight back to the codec, so no id is recorded.
                            mCodec.releaseOutputBuffer(bufIndex, false);
                            framesRead = -11;
                            Log.e(TAG, "Android Encoder get buffer is null");
                        }
                    } else {
                        if (bufIndex >= 0)
                            mCodec.releaseOutputBuffer(bufIndex, false);
                        if (!mbEndOfStream) {
                            String err = "Encoder.dequeueOutputBuffer(" + this.mMediaFormat.toString() + "):->:"
                                    + bufIndex;
                            AndroidCodecStatistics.addErrorInfo(err);
                            Log.e(TAG, err);
                        }
                        // Example: after an end-of-stream buffer has arrived, a following empty
                        // buffer yields -12. Before that, the same result yields -1 and an error
                        // entry.
                        framesRead = mbEndOfStream ? -12 : -1;
                        mDequeueTimeOut = DEQUEUE_OUTPUT_TIMEOUT_US;
                    }
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    framesRead = -11;
                    mDequeueTimeOut = DEQUEUE_OUTPUT_TIMEOUT_US;
                    break;
                // Returns -11 without restoring the timeout, so the next call polls. Buffers are
                // fetched per index through getOutputBuffer, so nothing needs refreshing.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    framesRead = -11;
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat mediaFormat = mCodec.getOutputFormat();
                    // Worked cases: if csd-1 is present the result is -15, whatever csd-0 is. If
                    // only csd-0 is present, csd0Result gives -15. If neither is present the
                    // result is -1.
                    int csd0Result = -15;
                    ByteBuffer csd0Buf = mediaFormat.getByteBuffer("csd-0");
                    if (csd0Buf != null) {
                        mCSD0BufferSize = csd0Buf.remaining();
                    } else {
                        Log.e(TAG, "INFO_OUTPUT_FORMAT_CHANGED:csd0Buf = null");
                        csd0Result = -1;
                    }
                    ByteBuffer csd1Buf = mediaFormat.getByteBuffer("csd-1");
                    if (csd1Buf != null) {
                        mCSD1BufferSize = csd1Buf.remaining();
                        framesRead = -15;
                    } else {
                        framesRead = csd0Result;
                    }
                    // MediaFormat.getInteger throws when a key is missing. The catch below then
                    // turns this into -1, after the CSD sizes were already stored.
                    this.mOutputMediaFormatWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                    this.mOutputMediaFormatHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String err = "Encoder.dequeueOutputBuffer(" + this.mMediaFormat.toString() + "):->:"
                    + e.toString() + ":->:" + e.getMessage();
            AndroidCodecStatistics.addErrorInfo(err);
            Log.e(TAG, err);
            return -1;
        }
        return framesRead;
    }

    /**
     * Returns the held output buffer to the codec without rendering it. With nothing held, it
     * returns 0 without calling the codec.
     */
    public int releaseOutputBuffer() {
        if (!mCodecOpened) {
            Log.e(TAG, "AndroidEncoder::releaseOutputBuffer---no open:");
            return -13;
        }
        if (mOutputBufferId != INVALID_VALUE) {
            try {
                mCodec.releaseOutputBuffer(mOutputBufferId, false);
            } catch (Exception e) {
                e.printStackTrace();
                String err = "Encoder.releaseOutputBuffer(" + this.mMediaFormat.toString() + "):->:"
                        + e.toString() + ":->:" + e.getMessage();
                AndroidCodecStatistics.addErrorInfo(err);
                Log.e(TAG, err);
                return -1;
            } finally {
                // Cleared even when the release throws, so the same index is never released twice
                // from here.
                mOutputBufferId = INVALID_VALUE;
            }
        }
        return 0;
    }

}
