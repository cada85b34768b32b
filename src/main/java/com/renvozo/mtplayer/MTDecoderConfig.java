/*
 * Holds two bit masks for video decoding: one with a bit for each decoder type, which is bit 1 <<
 * decoder, and one with fallback and create-by flags. Every setter returns this so calls can be
 * chained. The constructor enables only AVCODEC and sets both fallback flags (0x03 =
 * FALLBACK_TO_AVCODEC | FALLBACK_TO_LENT). copyFrom overwrites both masks from another config.
 */
package com.renvozo.mtplayer;

public class MTDecoderConfig {
    public static final int AVCODEC = 0;
    public static final int MEDIACODEC_AVC = 1;
    public static final int MEDIACODEC_HEVC = 2;
    public static final int LENT_HEVC = 3;

    public static final int DECODER_CONFIG_FALLBACK_TO_AVCODEC = 0x01;
    public static final int DECODER_CONFIG_FALLBACK_TO_LENT    = 0x02;
    public static final int DECODER_CONFIG_CREATE_BY_TYPE      = 0x04;

    private int mVideoDecoderConfigFlags;
    /**
     * Bit n is set when decoder constant n is enabled, and the starting value 1 sets only the
     * AVCODEC bit.
     */
    private long mVideoDecoder;

    public MTDecoderConfig() {
        mVideoDecoder = 1L;
        mVideoDecoderConfigFlags = 0x03;
    }

    public MTDecoderConfig copyFrom(MTDecoderConfig mtDecoderConfig) {
        mVideoDecoder = mtDecoderConfig.mVideoDecoder;
        mVideoDecoderConfigFlags = mtDecoderConfig.mVideoDecoderConfigFlags;
        return this;
    }

    /**
     * Values outside 0 to 3 are ignored. For example, enabling MEDIACODEC_HEVC (2) ORs in 1 << 2 =
     * 4, so the default mask 1 becomes 5.
     */
    public MTDecoderConfig setDecoderEnable(int decoder) {
        switch (decoder) {
            case AVCODEC:
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
            case LENT_HEVC:
                mVideoDecoder |= 1 << decoder;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * AVCODEC is not among the cases, so its bit cannot be cleared here and stays set once
     * enabled.
     */
    public MTDecoderConfig setDecoderDisable(int decoder) {
        switch (decoder) {
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
            case LENT_HEVC:
                mVideoDecoder &= ~(1 << decoder);
                break;
            default:
                break;
        }
        return this;
    }

    public MTDecoderConfig setDecoder(int decoder, boolean enable) {
        if (enable) {
            setDecoderEnable(decoder);
        } else {
            setDecoderDisable(decoder);
        }
        return this;
    }

    /**
     * Shifts the mask right by the decoder index and tests the low bit. With mask 5 and
     * MEDIACODEC_HEVC, 5 >> 2 = 1 gives true, and any unknown index gives false.
     */
    public boolean getDecoderEnable(int decoder) {
        switch (decoder) {
            case AVCODEC:
            case MEDIACODEC_AVC:
            case MEDIACODEC_HEVC:
            case LENT_HEVC:
                return ((mVideoDecoder >> decoder) & 1) == 1;
            default:
                break;
        }
        return false;
    }

    public boolean isMediaCodecEnable() {
        return getDecoderEnable(MEDIACODEC_AVC)
                || getDecoderEnable(MEDIACODEC_HEVC);
    }

    public MTDecoderConfig setMediaCodecCreateBy(boolean enable) {
        if (enable) {
            mVideoDecoderConfigFlags |= DECODER_CONFIG_CREATE_BY_TYPE;
        } else {
            mVideoDecoderConfigFlags &= ~DECODER_CONFIG_CREATE_BY_TYPE;
        }
        return this;
    }

    public MTDecoderConfig setFallbackToFfmpeg(boolean enable) {
        if (enable) {
            mVideoDecoderConfigFlags |= DECODER_CONFIG_FALLBACK_TO_AVCODEC;
        } else {
            mVideoDecoderConfigFlags &= ~DECODER_CONFIG_FALLBACK_TO_AVCODEC;
        }
        return this;
    }

    public MTDecoderConfig setFallbackToLent(boolean enable) {
        if (enable) {
            mVideoDecoderConfigFlags |= DECODER_CONFIG_FALLBACK_TO_LENT;
        } else {
            mVideoDecoderConfigFlags &= ~DECODER_CONFIG_FALLBACK_TO_LENT;
        }
        return this;
    }

    /**
     * The int flag mask is returned widened to long.
     */
    public long getVideoDecoderConfigFlags() {
        return mVideoDecoderConfigFlags;
    }
}
