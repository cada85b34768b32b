/*
 * Collects player options into two per-category tables, one of numeric and one of text values, and
 * pushes them into an MTMediaPlayer through setOption. The Builder accumulates appended values,
 * and build writes its own defaults and derived settings into category 4, and a few into category
 * 1, on top of them before handing the tables to a MediaPlayerOption. The option object shares the
 * builder's tables and keeps a reference to the builder itself, so newBuilder returns that same
 * builder and a later build updates and returns the same option instance. apply then copies every
 * entry into the player, text values first and numeric values second.
 */
package com.renvozo.meipaimv.mediaplayer.setting;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerViewCompat;
import com.renvozo.mtplayer.MTMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * A Map of Option Value
 */
public final class MediaPlayerOption {
    /**
     * MTMP-ijkplayer
     */
    public static final String KEY_BUFFER_CHECK_PER_MS = "buffering-check-per-ms";
    public static final String KEY_BUFFER_PROGRESS_FRAMES = "buffer-progress-frames";
    public static final String KEY_AUDIO_BUFFER_INDICATOR = "audio-buffer-indicator";
    /**
     * MTMP-H264
     */
    public static final String KEY_MEDIACODEC_AVC = "mediacodec-avc";
    /**
     * MTMP-H265
     */
    public static final String KEY_MEDIACODEC_HEVC = "mediacodec-hevc";
    public static final String KEY_LENT_HEVC = "lent-hevc";
    /**
     * A Map of Integer Key, which the keys are the option categories of {@link MTMediaPlayer},
     * and values is the map of option setting
     */
    private SparseArrayCompat<HashMap<String, Long>> mParamsLongMap;

    /**
     * Both tables are set in build to the builder's own strConfig and longConfig objects, not
     * copies, so appends made on the builder after build are visible here and reach the player on
     * the next apply.
     */
    private SparseArrayCompat<HashMap<String, String>> mParamsStringMap;

    /**
     * Read live by hardDecodeEnable and apply, so flag changes made through newBuilder show there
     * without a rebuild; the mediacodec keys, by contrast, are only rewritten when build runs
     * again, so hardDecodeEnable can report a flag the tables do not yet reflect.
     */
    private final Builder builder;

    private MediaPlayerOption(Builder builder) {
        this.builder = builder;
    }

    private void setParamsLongMap(SparseArrayCompat<HashMap<String, Long>> paramsLongMap) {
        this.mParamsLongMap = paramsLongMap;
    }

    private void setParamsStringMap(SparseArrayCompat<HashMap<String, String>> paramsStringMap) {
        this.mParamsStringMap = paramsStringMap;
    }

    /**
     * 是否打开了硬解码
     */
    public boolean hardDecodeEnable() {
        if (this.builder != null) {
            return this.builder.mHardDecoderEnable;
        }
        return false;
    }


    public Builder newBuilder() {
        return builder;
    }

    /**
     * Does nothing if either argument is null; the do-while(false) exists only so that break can
     * jump to the end.
     */
    public static void apply(MTMediaPlayer mediaPlayer, MediaPlayerOption mediaPlayerOption) {
        do {
            if (mediaPlayer == null || mediaPlayerOption == null) {
                break;
            }
            int category;
            int stringGroupSize = mediaPlayerOption.mParamsStringMap.size();
            // Text entries for every category are sent before any numeric entry, so for a key
            // present in both tables of one category the numeric value is set last.
            for (int stringIndex = 0; stringIndex < stringGroupSize; stringIndex++) {
                category = mediaPlayerOption.mParamsStringMap.keyAt(stringIndex);
                HashMap<String, String> values = mediaPlayerOption.mParamsStringMap.get(category);
                if (values != null && !values.isEmpty()) {
                    for (Map.Entry<String, String> item : values.entrySet()) {
                        mediaPlayer.setOption(category, item.getKey(), String.valueOf(item.getValue()));
                    }
                }
            }

            int longGroupSize = mediaPlayerOption.mParamsLongMap.size();
            for (int longIndex = 0; longIndex < longGroupSize; longIndex++) {
                category = mediaPlayerOption.mParamsLongMap.keyAt(longIndex);
                HashMap<String, Long> values = mediaPlayerOption.mParamsLongMap.get(category);
                if (values != null && !values.isEmpty()) {
                    for (Map.Entry<String, Long> item : values.entrySet()) {
                        // Numeric values are converted to decimal text, so 300L is sent as "300".
                        mediaPlayer.setOption(category, item.getKey(), String.valueOf(item.getValue()));
                    }
                }
            }
            if (mediaPlayerOption.builder != null) {
                float audioTimeScaleSkipRate = mediaPlayerOption.builder.getAudioTimeScaleSkipRate();
                // The default -1 means unset and skips the call; any value above -1, including 0,
                // is applied.
                if (audioTimeScaleSkipRate > -1) {
                    mediaPlayer.setSkipModeRate(audioTimeScaleSkipRate);
                }
            }
        } while (false);
    }

    //only get
    public SparseArrayCompat<HashMap<String, String>> getmParamsStringMap() {
        return mParamsStringMap;
    }

    //only get
    public SparseArrayCompat<HashMap<String, Long>> getmParamsLongMap() {
        return mParamsLongMap;
    }

    /**
     * Accumulates options; every append goes straight into strConfig or longConfig, creating the
     * per-category map on first use, and since each category holds one HashMap, a repeated name
     * overwrites the earlier value.
     */
    public static class Builder {
        private static final long DEFAULT_MIN_TIMEOUT = 10 * 1000;
        private MediaPlayerOption currentMediaPlayerOption;
        private boolean mExactSeekEnable = false;
        private boolean mAudioTimeScaleEnable = false;
        private boolean mDrawFrameOnFirstSeek = false;
        private boolean mHardDecoderEnable = false;
        private boolean mLiveStreamType = false;
        /**
         * 8 << 20 is 8388608, written as max-buffer-size unless changed through maxBufferSize.
         */
        private long mBufferSize = (8 << 20);
        private long mMinBufferFrames = 300;
        /**
         * Multiplied by 1000 in build and raised to at least minTimeOut when positive; zero or
         * below makes build write no timeout option.
         */
        private long timeout = 20 * 1000;
        /**
         * Kept outside the tables; apply passes it to setSkipModeRate only when it is above -1.
         */
        private float audioTimeScaleSkipRate = -1;
        private long minTimeOut = DEFAULT_MIN_TIMEOUT;
        /**
         * config for ijkplayer which key are number and value are string
         * The Key of SparseArrayCompat is the option category
         */
        private final SparseArrayCompat<HashMap<String, String>> strConfig = new SparseArrayCompat<>();
        /**
         * config for ijkplayer which key are number and value are long
         */
        private final SparseArrayCompat<HashMap<String, Long>> longConfig = new SparseArrayCompat<>();

        public float getAudioTimeScaleSkipRate() {
            return audioTimeScaleSkipRate;
        }

        public Builder asLive() {
            mLiveStreamType = true;
            return this;
        }

        public Builder exactSeekEnable(boolean exactSeekEnable) {
            mExactSeekEnable = exactSeekEnable;
            return this;
        }


        public Builder maxBufferSize(long bufferSize) {
            mBufferSize = bufferSize;
            return this;
        }

        /**
         * 音视频处理器（soundtouch)
         */
        public Builder audioTimeScaleEnable(boolean enable) {
            mAudioTimeScaleEnable = enable;
            return this;
        }

        /**
         * 音视频处理器（soundtouch) 跳帧速率
         */
        public Builder audioTimeScaleSkipRate(float speedRate) {
            audioTimeScaleSkipRate = speedRate;
            return this;
        }

        public Builder drawFrameOnFirstSeek(boolean drawFrameOnFirstSeek) {
            mDrawFrameOnFirstSeek = drawFrameOnFirstSeek;
            return this;
        }

        public Builder minBufferFrames(long minBufferFrames) {
            mMinBufferFrames = minBufferFrames;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder minTimeout(long minTimeout) {
            this.minTimeOut = minTimeout;
            return this;
        }

        /**
         * @param hardDecoderEnable 是否启用硬解码器
         * @return builder
         */
        public Builder setHardDecoderEnable(boolean hardDecoderEnable) {
            mHardDecoderEnable = hardDecoderEnable;
            return this;
        }

        /**
         * 添加配置 这个包里面的
         *
         * @param name  参数名
         * @param value 参数值
         */
        public Builder append(String name, long value) {
            // Only the name is checked here, so a value of 0 is stored; the text overloads also
            // skip null or empty values.
            if (name != null) {
                set(4, name, value);
            }
            return this;
        }

        /**
         * 添加配置 这个包里面的
         *
         * @param name  参数名
         * @param value 参数值
         */
        public Builder append(String name, String value) {
            if (name != null && !TextUtils.isEmpty(value)) {
                set(4, name, value);
            }
            return this;
        }

        /**
         * 添加配置
         *
         * @param name  参数名
         * @param value 参数值
         */
        public Builder append(int category, String name, String value) {
            if (name != null && !TextUtils.isEmpty(value)) {
                set(category, name, value);
            }
            return this;
        }

        /**
         * 添加配置
         *
         * @param name  参数名
         * @param value 参数值
         */
        public Builder append(int category, String name, long value) {
            if (name != null) {
                set(category, name, value);
            }
            return this;
        }

        public MediaPlayerOption build() {
            // Fetched, and created empty if absent, before build writes anything, so the
            // containsKey checks below see only numeric values appended by the caller or written
            // by an earlier build; as it is the same map object held in longConfig, the defaults
            // written below land in it too.
            HashMap<String, Long> configMap = longConfig.get(4);
            if (configMap == null) {
                configMap = new HashMap<>();
                longConfig.put(4, configMap);
            }
            // Values under 50 are replaced by 300, so minBufferFrames(30) sends 300 while 50 or
            // more is sent as given; the replacement is also stored back in the builder field.
            if (mMinBufferFrames < 50) {
                mMinBufferFrames = 300;
            }
            //内存Buffer帧数，默认为300帧
            set(4, "min-frames", mMinBufferFrames);
            //精确 Seek开关，默认为关闭0
            set(4, "exact-seek", mExactSeekEnable ? 1L : 0L);
            // buffer_size 限制缓存大小
            set(4, "max-buffer-size", mBufferSize);
            //播放速度调节时，是否调整音频同步速率
            set(4, "audio-rate-timescale", mAudioTimeScaleEnable ? 1L : 0L);
            //屏蔽开头播放视频首帧操作，加快seek操作
            set(4, "non-auto-play-mode", mDrawFrameOnFirstSeek ? 1L : 0L);
            //tcp协议，获取HttpInfo
            set(4, "tcp-http-info", "1");
            //直播类型，设置实时直播流协议
            if (mLiveStreamType) {
                set(4, "realtime-stream", 1L);
                set(1, "fpsprobesize", 0L);
            }
            set(4, "decoder-config-flags", 1L | 1L << 1);
            // A caller's numeric value for this key survives build, otherwise 50 is written; the
            // next two checks work the same way with defaults 5 and 0. A value appended as text
            // under the same name is not seen here, so both the text entry and the numeric default
            // are kept.
            if (configMap.containsKey(KEY_BUFFER_CHECK_PER_MS)) {
                set(4, KEY_BUFFER_CHECK_PER_MS, configMap.get(KEY_BUFFER_CHECK_PER_MS));
            } else {
                set(4, KEY_BUFFER_CHECK_PER_MS, 50L);
            }
            if (configMap.containsKey(KEY_BUFFER_PROGRESS_FRAMES)) {
                set(4, KEY_BUFFER_PROGRESS_FRAMES, configMap.get(KEY_BUFFER_PROGRESS_FRAMES));
            } else {
                set(4, KEY_BUFFER_PROGRESS_FRAMES, 5L);
            }
            if (configMap.containsKey(KEY_AUDIO_BUFFER_INDICATOR)) {
                set(4, KEY_AUDIO_BUFFER_INDICATOR, configMap.get(KEY_AUDIO_BUFFER_INDICATOR));
            } else {
                set(4, KEY_AUDIO_BUFFER_INDICATOR, 0L);
            }
            // With hard decoding requested, each codec flag is 1 only when MediaPlayerViewCompat
            // reports support, so a device without H.265 support gets mediacodec-avc 1 and
            // mediacodec-hevc 0; these writes replace any value appended under the same keys.
            if (mHardDecoderEnable) {
                // 设置硬解码器
                if (MediaPlayerViewCompat.supportH264HardDecode()) {
                    set(4, KEY_MEDIACODEC_AVC, 1L);
                } else {
                    set(4, KEY_MEDIACODEC_AVC, 0L);
                }
                if (MediaPlayerViewCompat.supportH265HardDecode()) {
                    set(4, KEY_MEDIACODEC_HEVC, 1L);
                } else {
                    set(4, KEY_MEDIACODEC_HEVC, 0L);
                }
            } else {
                // 关闭硬解码器
                set(4, KEY_MEDIACODEC_AVC, 0L);
                set(4, KEY_MEDIACODEC_HEVC, 0L);
            }
            // Example: timeout(5000) with the default minTimeOut of 10000 is raised to 10000 and
            // sent as 10000000; the raised value is also stored back in the field.
            if (timeout > 0) {
                if (timeout < minTimeOut) {
                    timeout = minTimeOut;
                }
                set(1, "timeout", (timeout * 1000));
            }

            // Reusing the first instance keeps any reference callers already hold current; because
            // the tables are the builder's own objects, reassigning them changes nothing after the
            // first build.
            if (currentMediaPlayerOption != null) {
                currentMediaPlayerOption.setParamsLongMap(longConfig);
                currentMediaPlayerOption.setParamsStringMap(strConfig);
            } else {
                MediaPlayerOption free = new MediaPlayerOption(this);
                free.setParamsLongMap(longConfig);
                free.setParamsStringMap(strConfig);
                currentMediaPlayerOption = free;
            }
            return currentMediaPlayerOption;
        }

        /**
         * Removes the name from both the text and the numeric table of that category; an empty
         * name or a missing category is ignored. Keys that build writes itself come back on the
         * next build.
         */
        public void remove(Integer category, String name) {
            if (!TextUtils.isEmpty(name)) {
                HashMap<String, String> strMap = strConfig.get(category);
                HashMap<String, Long> longMap = longConfig.get(category);
                if (strMap != null) {
                    strMap.remove(name);
                }
                if (longMap != null) {
                    longMap.remove(name);
                }
            }
        }

        private void set(Integer category, String key, String value) {
            if (strConfig.get(category) != null) {
                strConfig.get(category).put(key, value);
            } else {
                HashMap<String, String> strMap = new HashMap<>();
                strMap.put(key, value);
                strConfig.put(category, strMap);
            }
        }

        private void set(Integer category, String key, Long value) {
            if (longConfig.get(category) != null) {
                longConfig.get(category).put(key, value);
            } else {
                HashMap<String, Long> longMap = new HashMap<>();
                longMap.put(key, value);
                longConfig.put(category, longMap);
            }
        }
    }
}
