/*
 * Plays an array of URLs in order through one MediaPlayerController and keeps a current index.
 * play starts the current entry. next and previous stop the player, move the index and start the
 * new entry, and each reports the index to the optional PlayManager. When playback completes,
 * PlayManager decides whether to advance or stop.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.listener.OnCompleteListener;
import com.renvozo.meipaimv.mediaplayer.model.UrlDataSource;

public class OrderPlayManager {

    private final MediaPlayerController mPlayerController;
    private PlayManager mPlayManager;
    private String[] mUrls;
    /**
     * -1 until a non-empty array is given; from then on it is a valid index.
     */
    private int mPosition = -1;
    private OnCompleteListener mCompleteListener;

    public OrderPlayManager(MediaPlayerController controller, String[] urls,
                            PlayManager playManager) {
        this.mPlayerController = controller;
        this.mPlayManager = playManager;
        this.mUrls = urls;
        if (urls != null && urls.length > 0) {
            mPosition = 0;
        }
    }

    private void prepareAndStart(final String playUrl) {
        if (mPlayManager != null) {
            // Lets the PlayManager reset its state before the new source is set.
            mPlayManager.onReset();
        }

        mPlayerController.setDataSource(new UrlDataSource() {
            @Override
            public String getUrl() {
                return playUrl;
            }
        });
        // Created once and reused, so each start registers the same listener instance.
        if (mCompleteListener == null) {
            mCompleteListener = new OnCompleteListener() {
                @Override
                public void onComplete() {
                    if (mPlayManager != null) {
                        // Without a PlayManager, completion neither advances nor stops.
                        if (mPlayManager.autoSwitchToNext()) {
                            next();
                        } else {
                            mPlayerController.stop();
                        }
                    }
                }
            };
        }
        mPlayerController.getListenerManager().addOnCompleteListener(mCompleteListener);
        mPlayerController.start();
    }

    /**
     * previous passes mPosition - 1. From index 1 this is 0, which passes, so it moves to 0; from
     * index 0 it is -1, which fails.
     */
    public boolean hasPrevious(int position) {
        return position >= 0 && mUrls != null && mUrls.length > 1;
    }

    /**
     * With three URLs, indexes 0 and 1 have a next and 2 does not; a single URL never has one.
     */
    public boolean hasNext(int position) {
        return mUrls != null && mUrls.length > 1 && position >= 0 &&
                position < mUrls.length - 1;
    }

    public void updateUrls(String[] urls) {
        // The current index is kept once set, so it must still be valid in the new array.
        this.mUrls = urls;
        if (mPosition < 0 && urls != null && urls.length > 0) {
            mPosition = 0;
        }
    }

    public void play() {
        // Nothing happens for a null or empty array.
        if (mUrls != null && mUrls.length > 0) {
            if (mPlayManager != null) {
                mPlayManager.onPositionSelected(mPosition);
            }
            prepareAndStart(mUrls[mPosition]);
        }
    }

    public void previous() {
        // stop runs before the bounds check, so at the first entry the player is left stopped.
        mPlayerController.stop();
        if (hasPrevious(mPosition - 1)) {
            // The pre-decrement updates the field before the new index is reported.
            int position = --mPosition;
            if (mPlayManager != null) {
                mPlayManager.onPositionSelected(position);
            }
            prepareAndStart(mUrls[mPosition]);
        }
    }

    public void next() {
        // Likewise, at the last entry next only stops the player.
        mPlayerController.stop();
        if (hasNext(mPosition)) {
            int position = ++mPosition;
            if (mPlayManager != null) {
                mPlayManager.onPositionSelected(position);
            }
            prepareAndStart(mUrls[mPosition]);
        }
    }

    public interface PlayManager {

        void onReset();

        void onPositionSelected(int pos);

        boolean autoSwitchToNext();
    }
}
