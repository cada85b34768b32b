package com.renvozo.meipaimv.mediaplayer.mediacodec

/**
 * Runnable that quits the engine's GL thread, discarding pending messages.
 */
internal class ReleaseQuitRunnable(private val engine: GLMediaSurfaceEngine) : Runnable {
    override fun run() {
        engine.handlerThread.quit()
    }
}
