/*
 * Builds and caches the names of the device decoders that handle H.264, H.265, and H.265 at 1080p.
 * Each public getter lazily calls init once with its own mime type and flag, then keeps the result
 * in its own static field. init walks the regular codec list, keeps only decoders that list the
 * mime type, and for the 1080p variant also checks that a 1080-high frame of a suitable width is
 * supported. Errors during enumeration are caught, so a getter may cache a partial or empty set
 * that is never rebuilt.
 */
package com.renvozo.chaos.dispatcher;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Range;

import com.renvozo.chaos.utils.SDKLogUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CodecCaps {

    private static CodecCaps CACHE_H264;
    private static CodecCaps CACHE_H265;
    private static CodecCaps CACHE_H265_1080P;

    /**
     * Filled only by init with names of decoders that passed the filter; empty when none matched
     * or enumeration failed early.
     */
    public Set<String> codecNames = new HashSet<>();

    @Override
    public String toString() {
        return "codecNames:" + codecNames;
    }

    /**
     * An empty result is cached like any other, so later calls never query the codec list again.
     */
    public static CodecCaps getCacheH264() {
        if (CACHE_H264 == null) {
            CACHE_H264 = init(MediaFormat.MIMETYPE_VIDEO_AVC, false);
        }
        return CACHE_H264;
    }

    public static CodecCaps getCacheH265() {
        if (CACHE_H265 == null) {
            CACHE_H265 = init(MediaFormat.MIMETYPE_VIDEO_HEVC, false);
        }
        return CACHE_H265;
    }

    public static CodecCaps getCacheH2651080p() {
        if (CACHE_H265_1080P == null) {
            CACHE_H265_1080P = init(MediaFormat.MIMETYPE_VIDEO_HEVC, true);
        }
        return CACHE_H265_1080P;
    }

    /**
     * Collects the names of the decoders supporting the given mime type,
     * optionally only those able to decode 1080p.
     */
    private static CodecCaps init(String mimeType, boolean is1080p) {
        CodecCaps codecCaps = new CodecCaps();
        SDKLogUtil.d("MediaCodec", "CodecCaps init : mimeType=" + mimeType + ",is1080p=" + is1080p);
        try {
            // REGULAR_CODECS limits the scan to codecs meant for regular buffer-to-buffer use
            // rather than the full ALL_CODECS list.
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo mci : mediaCodecList.getCodecInfos()) {
                if (!mci.isEncoder()) {
                    String[] types = mci.getSupportedTypes();
                    // contains compares whole strings exactly, so the mime type must match the
                    // MediaFormat constant as the codec reports it.
                    if (types != null && Arrays.asList(types).contains(mimeType)) {
                        if (is1080p) {
                            MediaCodecInfo.VideoCapabilities videoCapabilities = mci.getCapabilitiesForType(mimeType).getVideoCapabilities();
                            Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
                            if (supportedHeights != null) {
                                SDKLogUtil.i("MediaCodec", supportedHeights.toString());
                            } else {
                                SDKLogUtil.w("MediaCodec", "codec " + mci.getName() + " => supportedHeights is null");
                            }
                            // A null height range, or one without 1080, drops the decoder after
                            // the warning above.
                            if (supportedHeights != null && supportedHeights.contains(1080)) {
                                Range<Integer> widthesFor1080p = videoCapabilities.getSupportedWidthsFor(1080);
                                // Caps the width at 1920. For example, an upper bound of 4096
                                // gives 1920, while 1280 stays 1280 and is then tested with
                                // isSizeSupported(1280, 1080).
                                int widthFor1080p = Math.min(1920, widthesFor1080p.getUpper());
                                // Requires a width of at least 1080, so a decoder limited to
                                // narrower widths at this height is rejected.
                                if (widthFor1080p >= 1080 && videoCapabilities.isSizeSupported(widthFor1080p, 1080)) {
                                    SDKLogUtil.i("MediaCodec", "name:" + mci.getName() + ", caps:" + Arrays.toString(mci.getSupportedTypes()));
                                    codecCaps.codecNames.add(mci.getName());
                                } else {
                                    SDKLogUtil.w("MediaCodec", "videoCapabilities not Supported ! codec " + mci.getName() + " => widthFor1080p=" + widthFor1080p + ",widthesFor1080p=" + widthesFor1080p);
                                }
                            }
                        } else {
                            // Without the 1080p flag, every decoder that lists the mime type is
                            // accepted with no size check.
                            SDKLogUtil.w("MediaCodec", "name:" + mci.getName() + ", caps:" + Arrays.toString(mci.getSupportedTypes()));
                            codecCaps.codecNames.add(mci.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed, so names added before the failure remain and the partial
            // set is returned and cached.
            e.printStackTrace();
        } finally {
            SDKLogUtil.w("MediaCodec", "init Result: " + codecCaps);
        }
        return codecCaps;
    }
}
