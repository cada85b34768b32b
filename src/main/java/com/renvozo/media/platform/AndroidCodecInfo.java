/*
 * Answers questions about the device's platform video codecs: which codec handles a mime type in a
 * given direction, and that codec's instance limit, supported sizes and width and height ranges.
 * Every capability query starts from getMediaCodecInfo, which picks the first matching codec from
 * the platform list and caches it per mime in one of two static maps, one for encoders and one for
 * decoders. Each query then walks from codec info to codec capabilities to video capabilities, and
 * returns -1, false or null as soon as a layer is missing. getHardware separately reports a
 * hardware name, read once and then cached.
 */
package com.renvozo.media.platform;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;

public class AndroidCodecInfo {

    private static final String TAG = "MTMV_AICodec_AndroidCodecInfo";

    private static String mHardware;


    /**
     * Keyed by the mime string exactly as the caller passed it. Only successful lookups are
     * stored, so a mime with no codec is rescanned on every call.
     */
    private static LinkedHashMap<String, MediaCodecInfo> mEncoderInfoMap = new LinkedHashMap<>();
    private static LinkedHashMap<String, MediaCodecInfo> mDecoderInfoMap = new LinkedHashMap<>();

    public static MediaCodecInfo getMediaCodecInfo(String mime, boolean isEncoder) {
        return getMediaCodecInfo21(mime, isEncoder);
    }

    /**
     * Returns the cached entry if there is one; otherwise scans the full platform codec list in
     * order and returns and caches the first codec of the requested direction that is not
     * name-excluded and lists the mime.
     */
    private static MediaCodecInfo getMediaCodecInfo21(String mime, boolean isEncoder) {
        LinkedHashMap<String, MediaCodecInfo> infoMap = isEncoder ? mEncoderInfoMap : mDecoderInfoMap;
        MediaCodecInfo mediaCodecInfo = infoMap.get(mime);
        if (mediaCodecInfo != null) {
            return mediaCodecInfo;
        }

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        if (codecInfos == null || codecInfos.length == 0) {
            return null;
        }
        for (int i = 0; i < codecInfos.length; i++) {
            MediaCodecInfo codecInfo = codecInfos[i];
            if (codecInfo == null) {
                continue;
            }
            // True exactly when the codec's direction equals the requested one, so an encoder
            // request never returns a decoder and the reverse.
            if ((!codecInfo.isEncoder() && !isEncoder) || (codecInfo.isEncoder() && isEncoder)) {
                String name = codecInfo.getName();
                // Codecs whose names start with OMX.google. or OMX.Nvidia., and the one exact name
                // checked below, are never chosen by this lookup.
                boolean google = name.startsWith("OMX.google.");
                boolean nvidia = name.startsWith("OMX.Nvidia.");
                boolean honor = name.equals("OMX.TI.DUCATI1.VIDEO.H264E");

                if (google || nvidia || honor) {
                    continue;
                }

                String[] mimeList = codecInfo.getSupportedTypes();
                // The comparison ignores case, so a request for "VIDEO/AVC" matches a codec
                // listing "video/avc", but the cache key stays "VIDEO/AVC".
                for (String s : mimeList) {
                    if (s.equalsIgnoreCase(mime)) {
                        if (isEncoder) {
                            mEncoderInfoMap.put(mime, codecInfo);
                        } else {
                            mDecoderInfoMap.put(mime, codecInfo);
                        }
                        return codecInfo;
                    }

                }
            }
        }
        // Reached when no codec qualifies; this result is not cached.
        return null;
    }

    private static String getCodecNameLowerCase(String mime, boolean isEncoder) {
        String name = getCodecName(mime, isEncoder);
        // Lower-cases with the default locale and passes null through when no codec was found.
        return name == null ? null : name.toLowerCase();
    }

    private static String getCodecName(String mime, boolean isEncoder) {
        String name = null;
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, isEncoder);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
        } else {
            name = mediaCodecInfo.getName();
        }
        return name;
    }

    public static String getHardwareLowerCase() {
        return getHardware().toLowerCase();
    }

    /**
     * Cached after the first call. Build.HARDWARE is the fallback; /proc/cpuinfo can override it,
     * but only through its last line. If that line contains "Hardware", it is split once on a
     * colon followed by whitespace, so "Hardware : XYZ" gives "XYZ". A line with no whitespace
     * after the colon yields a single part and leaves the fallback in place.
     */
    public static String getHardware() {
        if (mHardware != null) {
            return mHardware;
        }

        // Assigned before the file is read, so a read failure still returns, and caches, the Build
        // value.
        mHardware = android.os.Build.HARDWARE;

        FileReader fileReader = null;
        BufferedReader mBufferedReader = null;

        try {
            fileReader = new FileReader("/proc/cpuinfo");
            mBufferedReader = new BufferedReader(fileReader);
            String line = "";
            String nextLine;
            // only the last line of the file is kept
            while ((nextLine = mBufferedReader.readLine()) != null) {
                line = nextLine;
            }

            if (line.contains("Hardware")) {
                String[] strArr = line.split(":\\s+", 2);
                if (strArr.length >= 2) {
                    mHardware = strArr[1];
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (mBufferedReader != null) {
                    mBufferedReader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mHardware;
    }

    /**
     * Returns -1 when no codec or no capabilities exist for the mime; otherwise returns the
     * platform's reported limit on concurrent instances.
     */
    public static int getMaxCodecSize(String mime, boolean isEncoder) {
        int maxSupportedInstances = -1;
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, isEncoder);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
            return maxSupportedInstances;
        }

        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
        if (codecCapabilities == null) {
            Log.e(TAG, "codecCapabilities is null!");
            return maxSupportedInstances;
        }


        maxSupportedInstances = codecCapabilities.getMaxSupportedInstances();
        Log.w(TAG, mime + " MaxSupportedInstances: " + maxSupportedInstances);

        return maxSupportedInstances;
    }

    private static boolean isSupportMime(String mime, boolean isEncoder) {
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, isEncoder);
        // Also fills the cache as a side effect when a codec is found.
        return mediaCodecInfo == null ? false : true;
    }

    /**
     * Any missing layer gives false; for example, an audio mime has no video capabilities. An
     * exception thrown by the platform check is caught, logged and also turned into false.
     */
    public static boolean isSizeSupported(String mime, boolean isEncoder, int width, int height) {
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, isEncoder);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
            return false;
        }

        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
        if (codecCapabilities == null) {
            Log.e(TAG, "codecCapabilities is null!");
            return false;
        }

        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        if (videoCapabilities == null) {
            Log.e(TAG, "videoCapabilities is null!");
            return false;
        }

        boolean isSupported;
        try {
            isSupported = videoCapabilities.isSizeSupported(width, height);
        } catch (Exception e) {
            Log.e(TAG, "isSizeSupported(" + width + " x " + height + ") got exception:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        return isSupported;
    }

    /**
     * Follows the same chain as isSizeSupported but returns null instead of false for a missing
     * layer or an exception.
     */
    public static Range<Integer> getSupportedWidths(String mime, boolean isEncoder){
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, isEncoder);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
            return null;
        }

        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
        if (codecCapabilities == null) {
            Log.e(TAG, "codecCapabilities is null!");
            return null;
        }

        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        if (videoCapabilities == null) {
            Log.e(TAG, "videoCapabilities is null!");
            return null;
        }

        Range<Integer> supportedWidths;
        try {
            supportedWidths = videoCapabilities.getSupportedWidths();
        } catch (Exception e) {
            Log.e(TAG, "getSupportedWidths() got exception:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return supportedWidths;
    }

    /**
     * Same chain and null results as getSupportedWidths, for heights.
     */
    public static Range<Integer> getSupportedHeights(String mime, boolean isEncoder){
        MediaCodecInfo mediaCodecInfo = getMediaCodecInfo(mime, isEncoder);
        if (mediaCodecInfo == null) {
            Log.e(TAG, "MediaCodecInfo is null!");
            return null;
        }

        MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mime);
        if (codecCapabilities == null) {
            Log.e(TAG, "codecCapabilities is null!");
            return null;
        }

        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        if (videoCapabilities == null) {
            Log.e(TAG, "videoCapabilities is null!");
            return null;
        }

        Range<Integer> supportedHeights;
        try {
            supportedHeights = videoCapabilities.getSupportedHeights();
        } catch (Exception e) {
            Log.e(TAG, "getSupportedHeights() got exception:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        return supportedHeights;
    }

    /**
     * Uses the platform's own matching against the whole format, not the cached lookup, so it can
     * name a codec that getMediaCodecInfo skips, such as an OMX.google. one. It yields null when
     * nothing matches.
     */
    public static String findCodecForFormat(MediaFormat mediaFormat, boolean isEncoder) {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        return isEncoder ? mediaCodecList.findEncoderForFormat(mediaFormat) : mediaCodecList.findDecoderForFormat(mediaFormat);
    }

}
