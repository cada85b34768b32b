/*
 * Collects player options as name/value pairs grouped by an integer category, then pushes them
 * onto an MTMediaPlayer. The Builder seeds defaults chosen by a mode number, its setters write
 * into the MTPlayerOption it holds, and build() returns that same object. applyOptions first sends
 * three decoder options derived from an MTDecoderConfig, then replays every stored pair. A stored
 * category-4 pair with one of those decoder names is therefore sent after the derived value.
 * Players of any other type receive nothing.
 */
package com.renvozo.mtplayer.options;

import com.renvozo.mtplayer.AbstractMediaPlayer;
import com.renvozo.mtplayer.MTDecoderConfig;
import com.renvozo.mtplayer.MTMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class MTPlayerOption {
    /**
     * The outer key is the category and the inner map is keyed by option name. Setting the same
     * category and name again replaces the earlier value, so each name is sent at most once per
     * category.
     */
    private HashMap<Integer, HashMap<String, Object>> optionMap = new HashMap<>();

    public void setOption(int category, String name, String value) {
        setOption(category, name, (Object) value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, (Object) value);
    }

    /**
     * The category's inner map is created on first use. Values are only a String or a boxed Long,
     * because the two public overloads are the only entry points.
     */
    private void setOption(int category, String name, Object value) {
        HashMap<String, Object> option = optionMap.get(category);
        if (option == null) {
            option = new HashMap<>();
            optionMap.put(category, option);
        }
        option.put(name, value);
    }

    public void applyOptions(AbstractMediaPlayer mediaPlayer, MTDecoderConfig decoderConfig) {
        if (mediaPlayer instanceof MTMediaPlayer) {
            MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) mediaPlayer;
            // Decoder config indices 1 and 2 decide the avc and hevc flags, each sent as 1 or 0.
            mtMediaPlayer.setOption(4, "mediacodec-avc", decoderConfig.getDecoderEnable(1) ? 1L : 0L);
            mtMediaPlayer.setOption(4, "mediacodec-hevc", decoderConfig.getDecoderEnable(2) ? 1L : 0L);
            // This changes the caller's decoderConfig as a side effect of applying options. It
            // runs before the flags below are read.
            decoderConfig.setMediaCodecCreateBy(true);
            mtMediaPlayer.setOption(4, "decoder-config-flags", decoderConfig.getVideoDecoderConfigFlags());

            for (Map.Entry<Integer, HashMap<String, Object>> entry : optionMap.entrySet()) {
                int category = entry.getKey();
                HashMap<String, Object> option = entry.getValue();
                for (Map.Entry<String, Object> optionEntry : option.entrySet()) {
                    String name = optionEntry.getKey();
                    Object value = optionEntry.getValue();
                    // The else branch casts to Long. That holds because the Builder's int setters
                    // resolve to the long overload by widening, which Java prefers over boxing to
                    // Object.
                    if (value instanceof String) {
                        mtMediaPlayer.setOption(category, name, (String) value);
                    } else {
                        mtMediaPlayer.setOption(category, name, ((Long) value).longValue());
                    }
                }
            }
        }
    }

    /**
     * 播放器配置建造者
     */
    public static class Builder {
        private MTPlayerOption playerOption;

        /**
         * Mode 0 falls into the default branch, which only enables exact seek.
         */
        public Builder() {
            this(0);
        }

        /**
         * 默认的播放配置
         */
        public Builder(int mode) {
            playerOption = new MTPlayerOption();
            // This is sent as the string "1" or "0", unlike the numeric options.
            reportTcpHttpInfo(true);
            // Mode 1 is the only branch that touches category 1. It sets realtime-stream, zero
            // millisecond water marks with a 50 * 1024 = 51200 byte mark, resume after 5 buffered
            // frames, and a buffering check every 150 ms. Mode 2 uses a 256 * 1024 = 262144 byte
            // mark plus exact seek. Any other mode only enables exact seek.
            if (mode == 1) {
                playerOption.setOption(1, "fpsprobesize", 0L);
                playerOption.setOption(4, "realtime-stream", 1L);
                setWaterMarkParams(0, 0, 0, 50 * 1024);
                setMinBufferProgressFrames(5);
                setBufferCheckInterval(150);
            } else if (mode == 2) {
                setWaterMarkParams(0, 0, 0, 256 * 1024);
                setExactSeek(true);
            } else {
                setExactSeek(true);
            }
        }

        /**
         * 上报http tcp info
         */
        public Builder reportTcpHttpInfo(boolean enable) {
            playerOption.setOption(4, "tcp-http-info", enable ? "1" : "0");
            return this;
        }

        /**
         * 配置缓存水位
         * @param firstHighWateMarkMs           初次缓冲水位
         * @param nextHighWateMarkMs            恢复播放缓冲水位
         * @param lastHighWateMarkMs            流结尾缓冲水位
         * @param highWaterMarkInBytes          缓冲数据大小
         */
        public Builder setWaterMarkParams(long firstHighWateMarkMs, long nextHighWateMarkMs,
                                          long lastHighWateMarkMs, long highWaterMarkInBytes) {
            playerOption.setOption(4, "first-high-water-mark-ms", firstHighWateMarkMs);
            playerOption.setOption(4, "next-high-water-mark-ms", nextHighWateMarkMs);
            playerOption.setOption(4, "last-high-water-mark-ms", lastHighWateMarkMs);
            playerOption.setOption(4, "high-water-mark-in-bytes", highWaterMarkInBytes);
            return this;
        }

        /**
         * 缓冲多少帧数才恢复播放
         */
        public Builder setMinBufferProgressFrames(int minBufferProgressFrames) {
            playerOption.setOption(4, "buffer-progress-frames", minBufferProgressFrames);
            return this;
        }

        /**
         * 缓冲检测间隔
         *
         * @param bufferCheckInterval 缓冲检测间隔
         */
        public Builder setBufferCheckInterval(int bufferCheckInterval) {
            playerOption.setOption(4, "buffering-check-per-ms", bufferCheckInterval);
            return this;
        }

        /**
         * 精确seek
         *
         * @param enable 是否开启精确seek
         */
        public Builder setExactSeek(boolean enable) {
            playerOption.setOption(4, "exact-seek", (enable ? 1L : 0L));
            return this;
        }

        /**
         * 设置本地缓存上限
         *
         * @param maxSize   最大缓存
         * @param minFrames 缓存最小帧数
         */
        public Builder setBufferPool(int maxSize, int minFrames) {
            // A zero or negative value leaves the option unset and keeps any value stored earlier.
            // For example, setBufferPool(0, 3) stores only min-frames = 3.
            if (maxSize > 0) {
                playerOption.setOption(4, "max-buffer-size", maxSize);
            }
            if (minFrames > 0) {
                playerOption.setOption(4, "min-frames", minFrames);
            }
            return this;
        }

        /**
         * Each call returns the same instance, so setters used after build() still change an
         * option already returned.
         */
        public MTPlayerOption build() {
            return playerOption;
        }
    }
}
