package com.renvozo.meipaimv.mediaplayer.statistics;

import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

/** Notes each source a controller is given: its play url against the original url, in the player's log. */
public final class PlayerUrlStatistics {

    private static final String TAG = "PlayerUrlStatistics";

    private PlayerUrlStatistics() {
    }

    public static void onSetDataSource(PlayerUrlDataSource dataSource) {
        if (dataSource != null && VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(TAG, "setDataSource url=" + dataSource.getUrl() + ", originalUrl=" + dataSource.getOriginalUrl());
        }
    }
}
