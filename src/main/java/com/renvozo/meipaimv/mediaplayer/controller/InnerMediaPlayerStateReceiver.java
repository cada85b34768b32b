/*
 * Holds the player's state as a bit set of PlayerState flags in an AtomicInteger. onReceive
 * replaces the whole value, append ORs flags in, and clearMask removes them. Each is* query tests
 * one bit, except isIdle, which needs the whole value to be zero. outputToLog turns the set flags
 * into a comma-separated list for the log.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

import java.util.concurrent.atomic.AtomicInteger;

/* Package */ class InnerMediaPlayerStateReceiver
        implements MediaPlayerStateReceiver {

    private final AtomicInteger state = new AtomicInteger(0);

    @Override
    public void clearMask(int mask) {
        // Example: with PREPARED|PLAYING (0x0006), clearMask(0x0004) leaves 0x0002.
        state.set(state.get() & ~mask);
    }

    @Override
    public String outputToLog() {
        StringBuilder outputLog = new StringBuilder();
        if (isIdle()) {
            outputLog.append("idle,");
        }
        if (isPaused()) {
            outputLog.append("isPaused,");
        }
        if (isBuffering()) {
            outputLog.append("isBuffering,");
        }
        if (isCompleted()) {
            outputLog.append("isCompleted,");
        }
        if (isDestroying()) {
            outputLog.append("isDestroying,");
        }
        if (isError()) {
            outputLog.append("isError,");
        }
        if (isPlaying()) {
            outputLog.append("isPlaying,");
        }
        if (isPrepared()) {
            outputLog.append("isPrepared,");
        }
        if (isPreparing()) {
            outputLog.append("isPreparing,");
        }
        if (hasRendered()) {
            outputLog.append("hasRendered,");
        }
        // The wait-for-surface flag has no query method, so its bit is tested directly.
        if ((state.get() & PlayerState.STATE_WAIT_SURFACE_CALLBACK) != 0) {
            outputLog.append("WaitForSurfaceAvailable,");
        }
        // Drops the trailing comma; if no flag matched, an empty string is returned.
        if (outputLog.length() > 0) {
            outputLog.deleteCharAt(outputLog.length() - 1);
        }
        return outputLog.toString();
    }

    @Override
    public void append(int appendState) {
        // Goes through onReceive so the merged value is also logged.
        onReceive(getCurrentState() | appendState);
    }

    @Override
    public void onReceive(int newState) {
        state.set(newState);
        VideoPlayerLog.i("onReceive(" + newState + "), all is " + outputToLog());
    }

    /**
     * A null argument is ignored; only the int is copied, and nothing is logged.
     */
    @Override
    public void onReceive(MediaPlayerStateReceiver newPlayerState) {
        if (newPlayerState != null) {
            state.set(newPlayerState.getCurrentState());
        }
    }

    @Override
    public int getCurrentState() {
        return state.get();
    }

    @Override
    public boolean isPlaying() {
        return (state.get() & PlayerState.STATE_PLAYING) != 0;
    }

    @Override
    public boolean isPrepared() {
        return (state.get() & PlayerState.STATE_PREPARED) != 0;
    }

    @Override
    public boolean isPreparing() {
        return (state.get() & PlayerState.STATE_PREPARING) != 0;
    }

    @Override
    public boolean isCompleted() {
        return (state.get() & PlayerState.STATE_COMPLETED) != 0;
    }

    @Override
    public boolean isPaused() {
        // A pause request alone counts as paused, even before STATE_PAUSED is set.
        return (state.get() & PlayerState.STATE_PAUSED) != 0 ||
                (state.get() & PlayerState.STATE_PAUSE_REQUEST) != 0;
    }

    @Override
    public boolean isError() {
        return (state.get() & PlayerState.STATE_ERROR) != 0;
    }

    @Override
    public boolean isIdle() {
        // Equality, not a bit test: FIRST_START alone (0x0100) is not idle.
        return state.get() == PlayerState.STATE_IDLE;
    }

    @Override
    public boolean isBuffering() {
        return (state.get() & PlayerState.STATE_BUFFERING) != 0;
    }

    @Override
    public boolean isDestroying() {
        return (state.get() & PlayerState.STATE_DESTROYING) != 0;
    }

    @Override
    public boolean isFirstPlay() {
        return (state.get() & PlayerState.STATE_FIRST_START) != 0;
    }

    @Override
    public int getStartRequestState() {
        // Returns the masked int, 0x0400 when requested and 0 otherwise, not a boolean.
        return state.get() & PlayerState.STATE_START_REQUEST;
    }

    @Override
    public boolean hasRendered() {
        return (state.get() & PlayerState.STATE_HAS_RENDERED) != 0;
    }
}
