/*
 * Decides, per decoder, whether to add a vendor-specific key to a MediaFormat before decoding.
 * configure reads the decoder's MediaCodecInfo and checks two settings flags in turn. The first
 * path asks one of two named HEVC decoders for a default-format value. The second path matches a
 * single decoder name. At most one key is set, and only the first path makes configure return
 * true.
 */
package com.renvozo.mtplayer.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.renvozo.mtplayer.MTPlayerHDRSetting;

public class HDRAdapter {

    private static final String TAG = "MTHDRAdapter";

    public static boolean isTranscodeBySystemSupportedHW(MediaCodecInfo mediaCodecInfo) {
        // Null and encoder infos return false, so callers can pass any codec's info without
        // checking it first.
        if (mediaCodecInfo == null || mediaCodecInfo.isEncoder()) {
            return false;
        }

        DebugLog.d(TAG, "check isTranscodeBySystemSupported " + mediaCodecInfo.getName());

        // Only these HEVC decoders may report the "support-transcode" key in their default format
        if ("OMX.hisi.video.decoder.hevc".equals(mediaCodecInfo.getName()) ||
                "c2.qti.hevc.decoder".equals(mediaCodecInfo.getName())) {
            MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            // MediaFormat.getInteger throws NullPointerException when the key is absent, which the
            // catch treats as no support; any value other than 1 also gives false.
            try {
                int transcode = codecCapabilities.getDefaultFormat().getInteger("support-transcode");
                DebugLog.d(TAG, "check isTranscodeBySystemSupported = " + transcode);
                return transcode == 1;
            } catch (NullPointerException e) {
                DebugLog.d(TAG, "do not support transcode");
            }
        }

        return false;
    }

    public static boolean isTransferSdrVideoByCodecName(MediaCodecInfo mediaCodecInfo) {
        if (mediaCodecInfo == null || mediaCodecInfo.isEncoder()) {
            return false;
        }

        DebugLog.d(TAG, "check isTransferSdrVideoByCodecName " + mediaCodecInfo.getName());
        // Matches on the exact decoder name only; no format key is read for this path.
        if ("c2.dolby.avc-hevc.decoder".equals(mediaCodecInfo.getName())) {
            return true;
        }

        return false;
    }

    /**
     * The first path returns as soon as it sets its key, so the second is never checked then; the
     * second path adds its key but still returns false.
     */
    public static boolean configure(MediaCodec mediaCodec, MediaFormat mediaFormat) {
        MediaCodecInfo codecInfo = mediaCodec.getCodecInfo();
        if (MTPlayerHDRSetting.enableHwHDR && isTranscodeBySystemSupportedHW(codecInfo)) {
            mediaFormat.setInteger("color-transfer-huawei", 1);
            return true;
        }

        if (MTPlayerHDRSetting.enableOppoHDR && isTransferSdrVideoByCodecName(codecInfo)) {
            mediaFormat.setInteger("color-transfer-request", 0x03);
        }
        return false;
    }
}
