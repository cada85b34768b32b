/*
 * Contract for suspending a player against an Activity and resuming it later. It has checks before
 * resuming and a bundle holding the resource's playback state.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.app.Activity;

public interface MediaPlayerResume {

    boolean isSuspend();

    boolean canResume();

    boolean suspend(Activity activity, Object data);

    boolean comparePlayerDiff(
            CommonPlayerController<MediaPlayerController> mediaProvider);

    boolean resume(Activity activity);

    void clearResource();

    void notifyResumedResult(Activity activity, boolean resumeSuccess);

    /**
     * 资源播放状态
     *
     * @return 当前播放资源的播放状态。
     */
    SSDataStore getResumeDataBundle();
}
