/*
 * Tracks whether this object holds Android audio focus in one int state, so repeated request or
 * release calls skip work. requestFocus asks through AudioFocusUtils and passes itself as the
 * change listener. The system's focus-change callbacks then update the same state. Temporary
 * losses are recorded apart from permanent loss, and only change the state; they never release
 * focus themselves.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;
import android.media.AudioManager;

import com.renvozo.lib.videocache3.main.VideoCacheLog;
import com.renvozo.meipaimv.mediaplayer.util.AudioFocusUtils;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager audioManager;

    /**
     * The four states are exclusive values, not bit flags; exactly one holds at a time.
     */
    private static final int AUDIO_FOCUS_STATE_NO_FOCUS = 0;
    private static final int AUDIO_FOCUS_STATE_HAVE_FOCUS = 1;
    private static final int AUDIO_FOCUS_STATE_LOSS_TRANSIENT = 2;
    private static final int AUDIO_FOCUS_STATE_LOSS_TRANSIENT_DUCK = 3;

    /**
     * Starts at NO_FOCUS, so calling releaseFocus before any request returns at once.
     */
    private int audioFocusState = AUDIO_FOCUS_STATE_NO_FOCUS;

    public AudioFocusManager(Context context) {
        audioManager = AudioFocusUtils.getAudioManager(context);
    }

    /**
     * 调用requestAudioFocus()方法请求音频焦点
     */
    public void requestFocus() {
        // Only a held focus returns early; both transient-loss states fall through and ask for
        // focus again.
        if (audioFocusState == AUDIO_FOCUS_STATE_HAVE_FOCUS) {
            return;
        }
        // A false result is treated as failure and leaves NO_FOCUS, so the next call tries again.
        if (AudioFocusUtils.requestFocus(audioManager, this)) {
            if (VideoCacheLog.INSTANCE.getLogEnable()) {
                VideoCacheLog.d("AudioFocus: request success");
            }
            setAudioFocusState(AUDIO_FOCUS_STATE_HAVE_FOCUS);
        } else {
            if (VideoCacheLog.INSTANCE.getLogEnable()) {
                VideoCacheLog.d("AudioFocus: request failed");
            }
            setAudioFocusState(AUDIO_FOCUS_STATE_NO_FOCUS);
        }
    }

    public void releaseFocus() {
        // Transient-loss states are not NO_FOCUS, so they still reach the release call.
        if (audioFocusState == AUDIO_FOCUS_STATE_NO_FOCUS) {
            return;
        }
        if (VideoCacheLog.INSTANCE.getLogEnable()) {
            VideoCacheLog.d("AudioFocus: releaseFocus");
        }
        AudioFocusUtils.releaseFocus(audioManager, this);
        // Reset after releasing so a second releaseFocus becomes a no-op.
        setAudioFocusState(AUDIO_FOCUS_STATE_NO_FOCUS);
    }

    private void setAudioFocusState(int state) {
        audioFocusState = state;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (VideoCacheLog.INSTANCE.getLogEnable()) {
            VideoCacheLog.d("AudioFocus: onAudioFocusChange " + focusChange);
        }
        // Any value not listed leaves the state as it was.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                setAudioFocusState(AUDIO_FOCUS_STATE_HAVE_FOCUS);
                break;
            }
            // After a permanent loss, releaseFocus returns early and requestFocus asks anew.
            case AudioManager.AUDIOFOCUS_LOSS: {
                setAudioFocusState(AUDIO_FOCUS_STATE_NO_FOCUS);
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    setAudioFocusState(AUDIO_FOCUS_STATE_LOSS_TRANSIENT);
                } else {
                    setAudioFocusState(AUDIO_FOCUS_STATE_LOSS_TRANSIENT_DUCK);
                }
                break;
            }
        }
    }
}
