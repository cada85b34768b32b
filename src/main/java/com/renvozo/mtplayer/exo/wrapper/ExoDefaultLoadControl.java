/*
 * Decides for an ExoPlayer when to keep loading media and when to start playing, keeping buffer
 * thresholds in microseconds in volatile fields. onTracksSelected sets a byte target from the
 * selected renderers' track types, and shouldContinueLoading and shouldStartPlayback compare both
 * buffered time and allocator bytes against it. onPrepared, onStopped and onReleased clear that
 * target and the loading state. The Builder supplies millisecond values that the constructor
 * converts through setBufferDurationsMs.
 */
package com.renvozo.mtplayer.exo.wrapper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;

/**
 * The load control of the player factory: DefaultLoadControl's rules, but with buffer durations that
 * setBufferDurationsMs can change while the player that holds it keeps running.
 */
public class ExoDefaultLoadControl implements LoadControl {

    /**
     * The allocator is shared by both decision methods, which compare its total allocated bytes
     * with targetBufferBytes; the true argument makes it trim its memory on reset.
     */
    private final DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
    private final boolean prioritizeTimeOverSizeThresholds;
    /**
     * Volatile makes each write from setBufferDurationsMs visible to other threads that read these
     * values.
     */
    private volatile long minBufferUs;
    private volatile long maxBufferUs;
    private volatile long bufferForPlaybackUs;
    private volatile long bufferForPlaybackAfterRebufferUs;
    /**
     * Holds the floor value until tracks are selected, and returns to it on every reset.
     */
    private int targetBufferBytes = DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE;
    /**
     * Keeps the last loading answer so that, between the min and max thresholds,
     * shouldContinueLoading repeats it instead of switching on and off.
     */
    private boolean isLoading;

    private ExoDefaultLoadControl(Builder builder) {
        prioritizeTimeOverSizeThresholds = builder.prioritizeTimeOverSizeThresholds;
        setBufferDurationsMs(builder.minBufferMs, builder.maxBufferMs, builder.bufferForPlaybackMs,
                builder.bufferForPlaybackAfterRebufferMs);
    }

    public void setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                     int bufferForPlaybackAfterRebufferMs) {
        // Stored in microseconds because the player reports durations that way; for example, 2500
        // ms becomes 2,500,000 us.
        this.minBufferUs = C.msToUs(minBufferMs);
        this.maxBufferUs = C.msToUs(maxBufferMs);
        this.bufferForPlaybackUs = C.msToUs(bufferForPlaybackMs);
        this.bufferForPlaybackAfterRebufferUs = C.msToUs(bufferForPlaybackAfterRebufferMs);
    }

    @Override
    public void onPrepared() {
        // A fresh preparation clears the target and the loading flag but leaves allocated memory
        // in place, unlike stop and release.
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        // Tracks with no selection are skipped; one video plus one audio selection adds both
        // default sizes, and any other track type counts as text.
        int size = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections[i] == null) continue;
            int type = renderers[i].getTrackType();
            size += type == C.TRACK_TYPE_VIDEO ? DefaultLoadControl.DEFAULT_VIDEO_BUFFER_SIZE
                    : type == C.TRACK_TYPE_AUDIO ? DefaultLoadControl.DEFAULT_AUDIO_BUFFER_SIZE
                    : DefaultLoadControl.DEFAULT_TEXT_BUFFER_SIZE;
        }
        // The floor keeps the target above zero even when nothing is selected.
        targetBufferBytes = Math.max(DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE, size);
        allocator.setTargetBufferSize(targetBufferBytes);
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public long getBackBufferDurationUs() {
        // No played media is kept behind the playback position.
        return 0;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= targetBufferBytes;
        long minBuffer = minBufferUs;
        // At faster playback the same playout time covers more media, so at speed 2 a 50 s minimum
        // becomes 100 s of media, capped at the maximum.
        if (playbackSpeed > 1) {
            minBuffer = Math.min(Util.getMediaDurationForPlayoutDuration(minBuffer, playbackSpeed), maxBufferUs);
        }
        // Never lets the low threshold fall below half a second.
        minBuffer = Math.max(minBuffer, 500_000);
        if (bufferedDurationUs < minBuffer) {
            // Below the minimum, loading continues unless the byte target is reached and time is
            // not prioritized over size.
            isLoading = prioritizeTimeOverSizeThresholds || !targetBufferSizeReached;
        } else if (bufferedDurationUs >= maxBufferUs || targetBufferSizeReached) {
            isLoading = false;
        }
        return isLoading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // Compares playout time, not media time: 10 s buffered at speed 2 counts as 5 s.
        bufferedDurationUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        long minBufferDurationUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        if (targetLiveOffsetUs != C.TIME_UNSET) {
            // For live streams the threshold is at most half the target offset, so a 6 s offset
            // caps it at 3 s.
            minBufferDurationUs = Math.min(targetLiveOffsetUs / 2, minBufferDurationUs);
        }
        // A zero or negative threshold starts playback at once; a full byte target also starts it
        // unless time is prioritized.
        return minBufferDurationUs <= 0
                || bufferedDurationUs >= minBufferDurationUs
                || (!prioritizeTimeOverSizeThresholds && allocator.getTotalBytesAllocated() >= targetBufferBytes);
    }

    private void reset(boolean resetAllocator) {
        targetBufferBytes = DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE;
        isLoading = false;
        if (resetAllocator) allocator.reset();
    }

    public static class Builder {
        /**
         * Defaults match DefaultLoadControl's; no setter checks the values it receives.
         */
        private int minBufferMs = DefaultLoadControl.DEFAULT_MIN_BUFFER_MS;
        private int maxBufferMs = DefaultLoadControl.DEFAULT_MAX_BUFFER_MS;
        private int bufferForPlaybackMs = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS;
        private int bufferForPlaybackAfterRebufferMs = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;
        private boolean prioritizeTimeOverSizeThresholds = DefaultLoadControl.DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS;

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            this.minBufferMs = minBufferMs;
            this.maxBufferMs = maxBufferMs;
            this.bufferForPlaybackMs = bufferForPlaybackMs;
            this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
            return this;
        }

        public Builder setPrioritizeTimeOverSizeThresholds(boolean prioritize) {
            this.prioritizeTimeOverSizeThresholds = prioritize;
            return this;
        }

        public ExoDefaultLoadControl build() {
            // The constructor copies the values, so later Builder changes leave a built instance
            // untouched.
            return new ExoDefaultLoadControl(this);
        }
    }
}
