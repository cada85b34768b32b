/*
 * Assigns a numeric rank to an Android MediaCodecInfo for one MIME type and wraps the codec, the
 * rank and the MIME type in a candidate object. It also formats codec profile and level values as
 * readable text for logging. setupCandidate lowercases the codec name and checks a fixed sequence
 * of name prefixes. If none match, it falls back to a lazily built, case-insensitive table of
 * known codec names, and finally to a capability query. dumpProfileLevels scans the codec's
 * advertised profile-level pairs and logs the largest values through getProfileLevelName, which
 * combines getProfileName and getLevelName.
 */
package com.renvozo.mtplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.renvozo.mtplayer.utils.DebugLog;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances built by setupCandidate have all three public fields set. A plain new leaves mRank at
 * RANK_NO_SENSE and the other two fields null.
 */
public class MTMediaCodecInfo {
    private static final String TAG = "MTMediaCodecInfo";
    public int mRank = RANK_NO_SENSE;
    public MediaCodecInfo mCodecInfo;
    public String mMimeType;
    /**
     * Stays null until getKnownCodecList first runs; after that every caller shares the same map
     * instance.
     */
    private static Map<String, Integer> sKnownCodecList;

    /**
     * Rank tiers are plain ints. Table entries add or subtract small offsets to order codecs
     * within a tier without reaching the next one: 801 and 798 both still lie between
     * RANK_ACCEPTABLE and RANK_MAX.
     */
    public static final int RANK_MAX = 1000;
    public static final int RANK_TESTED = 800;
    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_SECURE = 300;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;
    public static final int RANK_NO_SENSE = 0;

    /**
     * The method is synchronized, so concurrent first callers build the table only once. Later
     * calls return that same mutable map rather than a fresh one.
     */
    private static synchronized Map<String, Integer> getKnownCodecList() {
        if (sKnownCodecList != null) {
            return sKnownCodecList;
        }
        // The case-insensitive comparator lets setupCandidate look up its lowercased name and
        // still hit mixed-case keys such as "OMX.SEC.AVC.Decoder".
        sKnownCodecList = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        sKnownCodecList.put("OMX.Nvidia.h264.decode", RANK_TESTED);
        sKnownCodecList.put("OMX.Nvidia.h264.decode.secure", RANK_SECURE);
        // One above the tested tier, so this entry ranks 801, above every plain 800 entry.
        sKnownCodecList.put("OMX.Intel.hw_vd.h264", RANK_TESTED+1);
        sKnownCodecList.put("OMX.Intel.VideoDecoder.AVC", RANK_TESTED);
        sKnownCodecList.put("OMX.qcom.video.decoder.avc", RANK_TESTED);
        sKnownCodecList.put("OMX.ittiam.video.decoder.avc", RANK_NO_SENSE);
        sKnownCodecList.put("OMX.SEC.avc.dec", RANK_TESTED);
        // Name variants of the same vendor decoder step down by one each: 800, 799, 798.
        sKnownCodecList.put("OMX.SEC.AVC.Decoder", RANK_TESTED - 1);
        sKnownCodecList.put("OMX.SEC.avcdec", RANK_TESTED - 2);
        sKnownCodecList.put("OMX.SEC.avc.sw.dec", RANK_SOFTWARE);
        sKnownCodecList.put("OMX.Exynos.avc.dec", RANK_TESTED);
        sKnownCodecList.put("OMX.Exynos.AVC.Decoder", RANK_TESTED - 1);
        sKnownCodecList.put("OMX.k3.video.decoder.avc", RANK_TESTED);
        sKnownCodecList.put("OMX.IMG.MSVDX.Decoder.AVC", RANK_TESTED);
        sKnownCodecList.put("OMX.TI.DUCATI1.VIDEO.DECODER", RANK_TESTED);
        sKnownCodecList.put("OMX.rk.video_decoder.avc", RANK_TESTED);
        sKnownCodecList.put("OMX.amlogic.avc.decoder.awesome", RANK_TESTED);
        sKnownCodecList.put("OMX.MARVELL.VIDEO.HW.CODA7542DECODER", RANK_TESTED);
        sKnownCodecList.put("OMX.MARVELL.VIDEO.H264DECODER", RANK_SOFTWARE);
        // these codecs get no known rank
        sKnownCodecList.remove("OMX.Action.Video.Decoder");
        sKnownCodecList.remove("OMX.allwinner.video.decoder.avc");
        sKnownCodecList.remove("OMX.BRCM.vc4.decoder.avc");
        sKnownCodecList.remove("OMX.brcm.video.h264.hw.decoder");
        sKnownCodecList.remove("OMX.brcm.video.h264.decoder");
        sKnownCodecList.remove("OMX.cosmo.video.decoder.avc");
        sKnownCodecList.remove("OMX.duos.h264.decoder");
        sKnownCodecList.remove("OMX.hantro.81x0.video.decoder");
        sKnownCodecList.remove("OMX.hantro.G1.video.decoder");
        sKnownCodecList.remove("OMX.hisi.video.decoder");
        sKnownCodecList.remove("OMX.LG.decoder.video.avc");
        sKnownCodecList.remove("OMX.MS.AVC.Decoder");
        sKnownCodecList.remove("OMX.RENESAS.VIDEO.DECODER.H264");
        sKnownCodecList.remove("OMX.RTK.video.decoder");
        sKnownCodecList.remove("OMX.sprd.h264.decoder");
        sKnownCodecList.remove("OMX.ST.VFM.H264Dec");
        sKnownCodecList.remove("OMX.vpu.video_decoder.avc");
        sKnownCodecList.remove("OMX.WMT.decoder.avc");
        sKnownCodecList.remove("OMX.bluestacks.hw.decoder");

        sKnownCodecList.put("OMX.google.h264.decoder", RANK_SOFTWARE);
        sKnownCodecList.put("OMX.google.h264.lc.decoder", RANK_SOFTWARE);
        sKnownCodecList.put("OMX.k3.ffmpeg.decoder", RANK_SOFTWARE);
        sKnownCodecList.put("OMX.ffmpeg.video.decoder", RANK_SOFTWARE);
        sKnownCodecList.put("OMX.sprd.soft.h264.decoder", RANK_SOFTWARE);
        sKnownCodecList.put("OMX.hisi.video.decoder.hevc", RANK_TESTED);
        sKnownCodecList.put("c2.qti.hevc.decoder", RANK_TESTED);
        sKnownCodecList.put("OMX.SEC.hevc.sw.dec", RANK_SOFTWARE);
        return sKnownCodecList;
    }

    /**
     * Returns null only when codecInfo is null or its name is null or empty; otherwise it always
     * returns a candidate, even one ranked RANK_NO_SENSE. A null mimeType simply fails both
     * literal equals checks, and anything the capability query throws is caught below.
     */
    public static MTMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) {
            return null;
        }

        String lowerCodecName = codecInfo.getName();
        if (TextUtils.isEmpty(lowerCodecName)) {
            return null;
        } else {
            // Locale.US keeps the lowercasing independent of the device locale, so the prefix
            // tests below behave the same on every device.
            lowerCodecName = lowerCodecName.toLowerCase(Locale.US);
        }

        // This default survives only for names that start with "omx.", match no prefix, are absent
        // from the table and report capabilities for the MIME type.
        int rank = RANK_ACCEPTABLE;
        // Prefix tests run in order and the first match wins; only "omx." names that match none of
        // them reach the known-table lookup.
        if (lowerCodecName.startsWith("omx.")) {
            if (lowerCodecName.startsWith("omx.pv")) {
                rank = RANK_SOFTWARE;
            } else if (lowerCodecName.startsWith("omx.google.")) {
                // software HEVC decoders get a higher rank than other software decoders
                rank = "video/hevc".equals(mimeType) ?
                        RANK_LAST_CHANCE : RANK_SOFTWARE;
            } else if (lowerCodecName.startsWith("omx.ffmpeg.")||
                    lowerCodecName.startsWith("omx.k3.ffmpeg.")||
                    lowerCodecName.startsWith("omx.avcodec.")
            ) {
                rank = RANK_SOFTWARE;
            } else if (lowerCodecName.startsWith("omx.ittiam.")) {
                rank = RANK_NO_SENSE;
            } else if (lowerCodecName.startsWith("omx.mtk.")) {
                rank = RANK_TESTED;
            } else {
                // For example, "OMX.qcom.video.decoder.avc" becomes "omx.qcom.video.decoder.avc"
                // and matches no prefix. The case-insensitive lookup then still finds the
                // mixed-case key and returns 800.
                Integer knownRank = getKnownCodecList().get(lowerCodecName);
                if (knownRank != null) {
                    rank = knownRank;
                } else {
                    // A non-null capabilities object leaves the rank at RANK_ACCEPTABLE. A null
                    // result, or any Throwable (getCapabilitiesForType throws for a MIME type the
                    // codec does not support), drops it to RANK_LAST_CHANCE.
                    try {
                        MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mimeType);
                        if (caps == null) {
                            rank = RANK_LAST_CHANCE;
                        }
                    } catch (Throwable e) {
                        rank = RANK_LAST_CHANCE;
                    }
                }
            }
        } else {
            // Dolby Vision names without the "omx." prefix get RANK_ACCEPTABLE before the table is
            // consulted, so a table entry never changes their rank.
            if ("video/dolby-vision".equals(mimeType)) {
                rank = RANK_ACCEPTABLE;
            } else {
                Integer knownRank = getKnownCodecList().get(lowerCodecName);
                if (knownRank != null) {
                    rank = knownRank;
                } else {
                    // For example, "c2.android.avc.decoder" is not in the table and gets 100,
                    // while "c2.qti.hevc.decoder" is listed and gets 800.
                    rank = RANK_NON_STANDARD;
                }
            }
        }

        MTMediaCodecInfo candidate = new MTMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = rank;
        candidate.mMimeType = mimeType;
        return candidate;
    }

    /**
     * Logs the largest profile and the largest level, each maximised separately, so the printed
     * pair need not be one the codec lists together. With no usable entries both stay 0 and are
     * printed as "Unknown0". Any exception, including one from a null mCodecInfo, is caught and
     * reduced to a single log line.
     */
    public void dumpProfileLevels(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities capabilities = mCodecInfo.getCapabilitiesForType(mimeType);
            int maxProfile = 0;
            int maxLevel = 0;
            if (capabilities != null && capabilities.profileLevels != null) {
                for (MediaCodecInfo.CodecProfileLevel pl : capabilities.profileLevels) {
                    // Null entries in the profile-level array are skipped rather than aborting the
                    // scan.
                    if (pl == null)
                        continue;

                    maxProfile = Math.max(maxProfile, pl.profile);
                    maxLevel = Math.max(maxLevel, pl.level);
                }
            }
            DebugLog.i(TAG, String.format(Locale.US, "[max pl] %s", getProfileLevelName(mimeType, maxProfile, maxLevel)));
        } catch (Throwable e) {
            DebugLog.i(TAG, "profile-level: exception");
        }
    }

    /**
     * Example: ("video/avc", 0, 0) gives "mime:video/avc profile:Unknown0 level:Unknown0
     * (0x0,0x0)". The raw values are always appended in hex, whatever the names resolve to.
     */
    public static String getProfileLevelName(java.lang.String mimeType, int profile, int level) {
        return String.format(Locale.US, "mime:%s profile:%s level:%s (0x%x,0x%x)", mimeType,
                getProfileName(mimeType, profile), getLevelName(mimeType, level), profile, level);
    }

    /**
     * Only AVC and HEVC profiles are named; any other MIME type or unlisted value falls through to
     * "Unknown" plus the decimal value. A null mimeType throws NullPointerException from the
     * string switch.
     */
    public static String getProfileName(String mimeType, int profile) {
        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                switch(profile) {
                    case CodecProfileLevel.AVCProfileBaseline:
                        return "Baseline";
                    case CodecProfileLevel.AVCProfileMain:
                        return "Main";
                    case CodecProfileLevel.AVCProfileExtended:
                        return "Extends";
                    case CodecProfileLevel.AVCProfileHigh:
                        return "High";
                    case CodecProfileLevel.AVCProfileHigh444:
                        return "High444";
                    case CodecProfileLevel.AVCProfileHigh422:
                        return "High422";
                    case CodecProfileLevel.AVCProfileHigh10:
                        return "High10";
                }
                // The break leaves the outer switch, so an unmatched AVC profile reaches the
                // shared fallback instead of falling into the HEVC cases.
                break;
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                switch(profile) {
                    case CodecProfileLevel.HEVCProfileMain:
                        return "Main";
                    case CodecProfileLevel.HEVCProfileMain10:
                        return "Main10";
                    case CodecProfileLevel.HEVCProfileMain10HDR10:
                        return "Main10HDR10";
                }
                break;
        }

        return "Unknown" + profile;
    }

    /**
     * Same shape as getProfileName: AVC levels and HEVC tier-levels get labels, and the HEVC
     * labels carry the tier as "-Main" or "-High". Anything else, including an unlisted value,
     * returns "Unknown" plus the decimal level, and a null mimeType throws NullPointerException.
     */
    public static String getLevelName(String mimeType, int level) {
        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                switch (level) {
                    case CodecProfileLevel.AVCLevel1:
                        return "L1";
                    case CodecProfileLevel.AVCLevel1b:
                        return "L1b";
                    case CodecProfileLevel.AVCLevel11:
                        return "L1.1";
                    case CodecProfileLevel.AVCLevel12:
                        return "L1.2";
                    case CodecProfileLevel.AVCLevel13:
                        return "L1.3";
                    case CodecProfileLevel.AVCLevel2:
                        return "L2";
                    case CodecProfileLevel.AVCLevel21:
                        return "L2.1";
                    case CodecProfileLevel.AVCLevel22:
                        return "L2.2";
                    case CodecProfileLevel.AVCLevel3:
                        return "L3";
                    case CodecProfileLevel.AVCLevel31:
                        return "L3.1";
                    case CodecProfileLevel.AVCLevel32:
                        return "L3.2";
                    case CodecProfileLevel.AVCLevel4:
                        return "L4";
                    case CodecProfileLevel.AVCLevel41:
                        return "L4.1";
                    case CodecProfileLevel.AVCLevel42:
                        return "L4.2";
                    case CodecProfileLevel.AVCLevel5:
                        return "L5";
                    case CodecProfileLevel.AVCLevel51:
                        return "L5.1";
                    case CodecProfileLevel.AVCLevel52:
                        return "L5.2";
                }
                break;
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                switch (level) {
                    case CodecProfileLevel.HEVCMainTierLevel1:
                        return "L1-Main";
                    case CodecProfileLevel.HEVCHighTierLevel1:
                        return "L1-High";
                    case CodecProfileLevel.HEVCMainTierLevel2:
                        return "L2-Main";
                    case CodecProfileLevel.HEVCHighTierLevel2:
                        return "L2-High";
                    case CodecProfileLevel.HEVCMainTierLevel21:
                        return "L2.1-Main";
                    case CodecProfileLevel.HEVCHighTierLevel21:
                        return "L2.1-High";
                    case CodecProfileLevel.HEVCMainTierLevel3:
                        return "L3-Main";
                    case CodecProfileLevel.HEVCHighTierLevel3:
                        return "L3-High";
                    case CodecProfileLevel.HEVCMainTierLevel4:
                        return "L4-Main";
                    case CodecProfileLevel.HEVCHighTierLevel4:
                        return "L4-High";
                    case CodecProfileLevel.HEVCMainTierLevel41:
                        return "L4.1-Main";
                    case CodecProfileLevel.HEVCHighTierLevel41:
                        return "L4.1-High";
                    case CodecProfileLevel.HEVCMainTierLevel5:
                        return "L5-Main";
                    case CodecProfileLevel.HEVCHighTierLevel5:
                        return "L5-High";
                    case CodecProfileLevel.HEVCMainTierLevel51:
                        return "L5.1-Main";
                    case CodecProfileLevel.HEVCHighTierLevel51:
                        return "L5.1-High";
                    case CodecProfileLevel.HEVCMainTierLevel52:
                        return "L5.2-Main";
                    case CodecProfileLevel.HEVCHighTierLevel52:
                        return "L5.2-High";
                    case CodecProfileLevel.HEVCMainTierLevel6:
                        return "L6-Main";
                    case CodecProfileLevel.HEVCHighTierLevel6:
                        return "L6-High";
                    case CodecProfileLevel.HEVCMainTierLevel61:
                        return "L6.1-Main";
                    case CodecProfileLevel.HEVCHighTierLevel61:
                        return "L6.1-High";
                    case CodecProfileLevel.HEVCMainTierLevel62:
                        return "L6.2-Main";
                    case CodecProfileLevel.HEVCHighTierLevel62:
                        return "L6.2-High";
                }
                break;
        }

        return "Unknown" + level;
    }
}
