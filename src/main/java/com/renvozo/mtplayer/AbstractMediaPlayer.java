/*
 * Base for media players that stores their event listeners and fans each event out to them;
 * subclasses call the protected notify methods when the playback engine reports something. Each
 * event type has one single-slot listener, replaced by its setter, and all but buffering progress
 * also have a lazily created list of extra listeners managed by add and remove. For the notify
 * methods that return a boolean, the added listeners run first and their results are ignored,
 * while the single listener's result is returned, or false if none is set. A PlayerStatistics
 * object, created with the player and kept for its whole life, is told about each prepare.
 */
package com.renvozo.mtplayer;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
    /**
     * Single-slot listeners: each holds at most one callback, set or cleared by its setter, and
     * null means none is set; notify methods check for null before calling.
     */
    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;
    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;
    protected IMediaPlayer.OnBufferingProgressListener mOnBufferingProgressListener;
    protected IMediaPlayer.OnIsBufferingListener mOnIsBufferingListener;
    protected IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    protected IMediaPlayer.OnPlayStateChangeListener mOnPlayStateChangeListener;
    protected IMediaPlayer.OnInfoListener mOnInfoListener;
    protected IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected IMediaPlayer.OnNativeInvokeListener mOnNativeInvokeListener;

    /**
     * Extra listeners per event, null until the first add. Duplicates are allowed because add
     * never checks for them, and remove drops only the first equal entry.
     */
    private List<IMediaPlayer.OnPreparedListener> mOnPreparedListenerList;
    private List<IMediaPlayer.OnCompletionListener> mOnCompletionListenerList;
    private List<IMediaPlayer.OnIsBufferingListener> mOnIsBufferingListenerList;
    private List<IMediaPlayer.OnSeekCompleteListener> mOnSeekCompleteListenerList;
    private List<IMediaPlayer.OnErrorListener> mOnErrorListenerList;
    private List<IMediaPlayer.OnPlayStateChangeListener> mOnPlayStateChangeListenerList;
    private List<IMediaPlayer.OnInfoListener> mOnInfoListenerList;
    private List<IMediaPlayer.OnVideoSizeChangedListener> mOnVideoSizeChangedListenerList;
    private List<IMediaPlayer.OnNativeInvokeListener> mOnNativeInvokeListenerList;


    /**
     * Final and created with the player, so resetListeners leaves it intact and getStatistics
     * returns the same object every time.
     */
    protected final PlayerStatistics statistics = new PlayerStatistics();

    public PlayerStatistics getStatistics() {
        return statistics;
    }

    /**
     * Replaces any earlier single listener; passing null clears only this slot and leaves
     * listeners added through addOnPreparedListener in place.
     */
    public final void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Buffering progress has only this single slot; there is no list or add method for it.
     */
    public final void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingProgressListener listener) {
        mOnBufferingProgressListener = listener;
    }

    public final void setOnIsBufferingListener(IMediaPlayer.OnIsBufferingListener listener) {
        mOnIsBufferingListener = listener;
    }

    public final void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public final void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnPlayStateChangeListener(IMediaPlayer.OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    public final void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public final void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public final void setOnNativeInvokeListener(IMediaPlayer.OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    /**
     * Creates the list on first use. A null argument is stored like any other entry and would
     * throw NullPointerException when notifyonPrepared reaches it.
     */
    public final void addOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mOnPreparedListenerList == null) {
            mOnPreparedListenerList = new ArrayList<>();
        }
        mOnPreparedListenerList.add(listener);
    }

    /**
     * Does nothing if no listener was ever added or after resetListeners. Otherwise it removes the
     * first entry equal to the argument, so a listener added twice needs two removals before it
     * stops being called.
     */
    public final void removeOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mOnPreparedListenerList == null) {
            return;
        }
        mOnPreparedListenerList.remove(listener);
    }

    public final void addOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mOnCompletionListenerList == null) {
            mOnCompletionListenerList = new ArrayList<>();
        }
        mOnCompletionListenerList.add(listener);
    }

    public final void removeOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mOnCompletionListenerList == null) {
            return;
        }
        mOnCompletionListenerList.remove(listener);
    }

    public final void addOnIsBufferingListener(IMediaPlayer.OnIsBufferingListener listener) {
        if (mOnIsBufferingListenerList == null) {
            mOnIsBufferingListenerList = new ArrayList<>();
        }
        mOnIsBufferingListenerList.add(listener);
    }

    public final void removeOnIsBufferingListener(IMediaPlayer.OnIsBufferingListener listener) {
        if (mOnIsBufferingListenerList == null) {
            return;
        }
        mOnIsBufferingListenerList.remove(listener);
    }

    public final void addOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        if (mOnSeekCompleteListenerList == null) {
            mOnSeekCompleteListenerList = new ArrayList<>();
        }
        mOnSeekCompleteListenerList.add(listener);
    }

    public final void removeOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        if (mOnSeekCompleteListenerList == null) {
            return;
        }
        mOnSeekCompleteListenerList.remove(listener);
    }

    public final void addOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mOnErrorListenerList == null) {
            mOnErrorListenerList = new ArrayList<>();
        }
        mOnErrorListenerList.add(listener);
    }

    public final void removeOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mOnErrorListenerList == null) {
            return;
        }
        mOnErrorListenerList.remove(listener);
    }

    public final void addOnPlayStateChangeListener(IMediaPlayer.OnPlayStateChangeListener listener) {
        if (mOnPlayStateChangeListenerList == null) {
            mOnPlayStateChangeListenerList = new ArrayList<>();
        }
        mOnPlayStateChangeListenerList.add(listener);
    }

    public final void removeOnPlayStateChangeListener(IMediaPlayer.OnPlayStateChangeListener listener) {
        if (mOnPlayStateChangeListenerList == null) {
            return;
        }
        mOnPlayStateChangeListenerList.remove(listener);
    }

    public final void addOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mOnInfoListenerList == null) {
            mOnInfoListenerList = new ArrayList<>();
        }
        mOnInfoListenerList.add(listener);
    }

    public final void removeOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mOnInfoListenerList == null) {
            return;
        }
        mOnInfoListenerList.remove(listener);
    }

    public final void addOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (mOnVideoSizeChangedListenerList == null) {
            mOnVideoSizeChangedListenerList = new ArrayList<>();
        }
        mOnVideoSizeChangedListenerList.add(listener);
    }

    public final void removeOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (mOnVideoSizeChangedListenerList == null) {
            return;
        }
        mOnVideoSizeChangedListenerList.remove(listener);
    }

    public final void addOnNativeInvokeListener(IMediaPlayer.OnNativeInvokeListener listener) {
        if (mOnNativeInvokeListenerList == null) {
            mOnNativeInvokeListenerList = new ArrayList<>();
        }
        mOnNativeInvokeListenerList.add(listener);
    }

    public final void removeOnNativeInvokeListener(IMediaPlayer.OnNativeInvokeListener listener) {
        if (mOnNativeInvokeListenerList == null) {
            return;
        }
        mOnNativeInvokeListenerList.remove(listener);
    }

    /**
     * Clears every single slot and drops every list, so the next add call starts a fresh list; the
     * statistics object is not reset.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingProgressListener = null;
        mOnIsBufferingListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mOnNativeInvokeListener = null;

        mOnPreparedListenerList = null;
        mOnCompletionListenerList = null;
        mOnIsBufferingListenerList = null;
        mOnSeekCompleteListenerList = null;
        mOnErrorListenerList = null;
        mOnPlayStateChangeListenerList = null;
        mOnInfoListenerList = null;
        mOnVideoSizeChangedListenerList = null;
        mOnNativeInvokeListenerList = null;
    }

    /**
     * Unlike most other notify methods, the single listener runs before the added ones here.
     */
    protected final void notifyonPrepared() {
        // Statistics record the prepare whatever listeners are registered.
        getStatistics().onPrepared();
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }

        if (mOnPreparedListenerList != null) {
            // The size is read on every pass, so a listener added during dispatch is also called
            // in this same pass.
            for (int i = 0; i < mOnPreparedListenerList.size(); i++) {
                mOnPreparedListenerList.get(i).onPrepared(this);
            }
        }
    }

    /**
     * Added listeners run first and their boolean results are discarded; only the single
     * listener's answer is returned, and false when that slot is empty.
     */
    protected final boolean notifyOnCompletion() {
        if (mOnCompletionListenerList != null) {
            for (int i = 0; i < mOnCompletionListenerList.size(); i++) {
                mOnCompletionListenerList.get(i).onCompletion(this);
            }
        }

        if (mOnCompletionListener != null) {
            return mOnCompletionListener.onCompletion(this);
        }
        return false;
    }

    /**
     * Order is the single buffering listener, then the progress listener, then the added ones.
     * Added listeners get only the flag, never a progress value.
     */
    protected final void notifyOnBufferingUpdate(boolean isBuffering) {
        if (mOnIsBufferingListener != null) {
            mOnIsBufferingListener.onIsBuffering(this, isBuffering);
        }
        // Progress is reported as 0 while buffering and 100 once buffering ends
        if (mOnBufferingProgressListener != null) {
            mOnBufferingProgressListener.onBufferingProgress(this, isBuffering ? 0 : 100);
        }

        if (mOnIsBufferingListenerList != null) {
            for (int i = 0; i < mOnIsBufferingListenerList.size(); i++) {
                mOnIsBufferingListenerList.get(i).onIsBuffering(this, isBuffering);
            }
        }
    }

    /**
     * Turns the engine's integer result into a flag where only 1 counts as success; for example 0,
     * -1 or 2 all reach listeners as false. Added listeners are called before the single one.
     */
    protected final void notifyOnSeekComplete(int result) {
        if (mOnSeekCompleteListenerList != null) {
            for (int i = 0; i < mOnSeekCompleteListenerList.size(); i++) {
                mOnSeekCompleteListenerList.get(i).onSeekComplete(this, result == 1);
            }
        }
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this, result == 1);
        }

    }

    /**
     * The what and extra codes are passed through unchanged. With no single listener set, false is
     * returned even when added listeners ran.
     */
    protected final boolean notifyOnError(int what, int extra) {
        if (mOnErrorListenerList != null) {
            for (int i = 0; i < mOnErrorListenerList.size(); i++) {
                mOnErrorListenerList.get(i).onError(this, what, extra);
            }
        }

        if (mOnErrorListener != null) {
            return mOnErrorListener.onError(this, what, extra);
        }
        return false;
    }

    /**
     * The play state is passed without the player reference, unlike most other callbacks, and
     * nothing is returned. Added listeners run before the single one.
     */
    protected final void notifyOnPlayStateChange(int playState) {
        if (mOnPlayStateChangeListenerList != null) {
            for (int i = 0; i < mOnPlayStateChangeListenerList.size(); i++) {
                mOnPlayStateChangeListenerList.get(i).onPlayStateChange(playState);
            }
        }

        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onPlayStateChange(playState);
        }
    }

    /**
     * Same return rule as errors: added listeners are called for their side effects only, and the
     * single listener alone decides the result.
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        if (mOnInfoListenerList != null) {
            for (int i = 0; i < mOnInfoListenerList.size(); i++) {
                mOnInfoListenerList.get(i).onInfo(this, what, extra);
            }
        }

        if (mOnInfoListener != null) {
            return mOnInfoListener.onInfo(this, what, extra);
        }
        return false;
    }

    /**
     * Passes all four values through unchanged to every listener, added ones first; for example
     * 1920, 1080, 1, 1 reach each callback exactly as given.
     */
    protected final void notifyOnVideoSizeChanged(int width, int height,
                                                  int sar_num, int sar_den) {
        if (mOnVideoSizeChangedListenerList != null) {
            for (int i = 0; i < mOnVideoSizeChangedListenerList.size(); i++) {
                mOnVideoSizeChangedListenerList.get(i).onVideoSizeChanged(this, width, height, sar_num, sar_den);
            }
        }

        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
        }
    }

    /**
     * The Bundle is handed to each listener as given, with no player reference. The single
     * listener's result is returned, and false if that slot is empty.
     */
    protected final boolean notifyOnNativeInvoked(int what, Bundle args) {
        if (mOnNativeInvokeListenerList != null) {
            for (int i = 0; i < mOnNativeInvokeListenerList.size(); i++) {
                mOnNativeInvokeListenerList.get(i).onNativeInvoke(what, args);
            }
        }

        if (mOnNativeInvokeListener != null) {
            return mOnNativeInvokeListener.onNativeInvoke(what, args);
        }
        return false;
    }
}
