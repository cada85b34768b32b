package com.renvozo.mtplayer.widget;

import android.view.View;

/** The play controls MTVideoView drives (MTMediaController), and the player they control. */
public interface IMediaController {

    void hide();

    void show();

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaPlayerControl player);

    void setOnTouchListener(View.OnTouchListener listener);

    void doPauseResume();

    void updatePausePlay(boolean isPlaying);

    void refreshAllState(boolean isPlaying);

    void updateBufferingProgress(int progress);

    void dismissBufferingProgress();

    /** What the controls call on the player. */
    interface MediaPlayerControl {
        void start();

        boolean pause();

        boolean isPlaying();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);
    }
}
