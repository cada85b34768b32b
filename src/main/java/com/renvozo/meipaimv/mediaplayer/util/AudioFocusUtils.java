/*
 * Wraps the system audio manager for the player: getAudioManager fetches it, requestFocus asks for
 * lasting music-stream focus, and releaseFocus gives it back for the same listener.
 */
package com.renvozo.meipaimv.mediaplayer.util;

import android.content.Context;
import android.media.AudioManager;

/** Audio focus requests of the player: music stream, full gain. */
public final class AudioFocusUtils {

    private AudioFocusUtils() {
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean requestFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager == null) return false;
        // Only a granted result returns true; a refused request gives false, as does a null
        // manager.
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void releaseFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
        if (audioManager != null) audioManager.abandonAudioFocus(listener);
    }
}
