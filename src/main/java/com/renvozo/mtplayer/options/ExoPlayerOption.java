/*
 * Wraps one ExoOption that the nested Builder fills in. Each Builder setter forwards its arguments
 * to the matching ExoOption setter and returns the Builder for chaining. build() hands that same
 * ExoOption to a new ExoPlayerOption, which only exposes it through getExoOption().
 */
package com.renvozo.mtplayer.options;

import com.renvozo.mtplayer.exo.ExoOption;

public class ExoPlayerOption {
    private ExoOption mExoOption;

    public ExoPlayerOption(ExoOption exoOption) {
        mExoOption = exoOption;
    }

    public ExoOption getExoOption() {
        return mExoOption;
    }

    public static class Builder {
        /**
         * This is created once per Builder, and build() passes this instance rather than a copy.
         * Setter calls made after build() therefore still change every ExoPlayerOption already
         * built from this Builder.
         */
        private ExoOption mExoOption = new ExoOption();

        /**
         * @param connectTimeoutMs 连接超时时间
         * @param readTimeoutMs    读取超时时间
         */
        public Builder setHttpTimeout(int connectTimeoutMs, int readTimeoutMs) {
            mExoOption.setTimeoutMs(connectTimeoutMs, readTimeoutMs);
            return this;
        }

        /**
         * @param minBufferMs                    一定要大于的播放时间
         * @param maxBufferMs                    不要轻易超过的最大播放时间
         * @param bufferForPlaybackMs            你最小能接受到的播放时间
         * @param bufferForPlaybackAfterRebufferMs 不完全播放时间
         */
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            mExoOption.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
            return this;
        }

        public Builder setExactSeek(boolean exact) {
            mExoOption.setExactSeek(exact);
            return this;
        }

        public ExoPlayerOption build() {
            // Calling build() twice gives two wrappers that share one ExoOption.
            return new ExoPlayerOption(mExoOption);
        }
    }
}
