/*
 * Declares one callback that receives an MTMediaPlayer, named for asynchronous preparation.
 */
package com.renvozo.mtplayer.widget;

import com.renvozo.mtplayer.MTMediaPlayer;

public interface MTPlayerInterceptor {
    void onMTPlayerPrepareAsync(MTMediaPlayer player);
}
