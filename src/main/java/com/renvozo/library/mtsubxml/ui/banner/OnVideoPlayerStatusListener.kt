package com.renvozo.library.mtsubxml.ui.banner

import com.renvozo.meipaimv.mediaplayer.listener.OnCompleteListener
import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener
import com.renvozo.meipaimv.mediaplayer.listener.OnPausedListener
import com.renvozo.meipaimv.mediaplayer.listener.OnPrepareStateListener
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStartListener
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStopListener

/**
 * The player states a video banner follows: one listener type for all the player callbacks it
 * registers.
 */
interface OnVideoPlayerStatusListener : OnPrepareStateListener, OnPausedListener, OnCompleteListener,
    OnVideoStartListener, OnVideoStopListener, OnErrorListener
