/*
 * Decoded video goes into an offscreen GL texture and is then drawn onto the caller's display
 * surface, instead of going straight to that surface. prepareAsync creates a GLMediaSurfaceEngine.
 * On its own GL thread, the engine builds a SurfaceTexture and reports it through
 * onMediaSurfaceCreated, and the Surface wrapping it becomes the base player's output. Each
 * display surface from setSurface or setDisplay is wrapped in a GLMediaRenderer and passed to the
 * engine, which draws every frame onto it. The decoder surface is attached only when both surfaces
 * exist, and hasDecoderSurfaceSet and isReleased, guarded by the instance lock, stop it being
 * attached twice or after release.
 */
package com.renvozo.meipaimv.mediaplayer.mediacodec

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder

import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.mtplayer.MTMediaPlayer

class GLMediaPlayer : MTMediaPlayer(), GLMediaSurfaceEngine.MediaSurfaceListener {
    /**
     * Display surface from the caller; kept so it can be dispatched again once the engine exists.
     */
    private var screenSurface: Surface? = null
    /**
     * Surface over the engine's SurfaceTexture; this, not screenSurface, is what the base player
     * receives.
     */
    private var decoderSurface: Surface? = null
    private var isReleased = false
    /**
     * True while decoderSurface is attached to the base player, so repeated setSurface calls do
     * not attach it again.
     */
    private var hasDecoderSurfaceSet = false
    private var glMediaSurfaceEngine: GLMediaSurfaceEngine? = null

    init {
        if (VideoPlayerLog.isOpen()) VideoPlayerLog.d(TAG, "player instance glMediaPlayer create $this")
    }

    override fun prepareAsync() {
        super.prepareAsync()
        // A surface set before prepareAsync was stored with no engine to render to, so it is
        // dispatched again here to build its renderer.
        if (glMediaSurfaceEngine == null) {
            VideoPlayerLog.d(TAG, "GLMediaSurfaceEngine init")
            glMediaSurfaceEngine = GLMediaSurfaceEngine(this)
            screenSurface?.apply {
                //切换视图，在初始化完成后
                dispatchSetSurface(this)
            }
        }
    }

    override fun setSurface(surface: Surface?) {
        dispatchSetSurface(surface)
    }

    override fun setDisplay(sh: SurfaceHolder?) {
        dispatchSetSurface(sh?.surface)
    }

    /**
     * Storing screenSurface first lets setSurfaceToPlayer() see both surfaces; a null surface
     * leaves the decoder attached but gives the engine a null renderer, so drawing stops.
     */
    private fun dispatchSetSurface(surface: Surface?) {
        VideoPlayerLog.d(TAG, "setSurface $surface")
        screenSurface = surface
        surface?.apply {
            setSurfaceToPlayer()
        }
        glMediaSurfaceEngine?.apply {
            setWindowRenderer(if (surface != null) GLMediaRenderer(surface) else null)
        }
    }

    /**
     * The base player is detached and isReleased is set under the lock before the engine is
     * released, so a late onMediaSurfaceCreated cannot attach a new surface.
     */
    override fun release() {
        if (VideoPlayerLog.isOpen()) VideoPlayerLog.d(TAG, "player instance glMediaPlayer release $this")
        synchronized(this) {
            setSurfaceToPlayer(null)
            super.release()
            isReleased = true
        }
        glMediaSurfaceEngine?.apply {
            release()
        }
        glMediaSurfaceEngine = null
    }

    /**
     * Runs on the engine's GL thread; if no screen surface is set yet, the Surface is kept and
     * attached later by dispatchSetSurface.
     */
    override fun onMediaSurfaceCreated(surfaceTexture: SurfaceTexture) {
        VideoPlayerLog.d(TAG, "onMediaSurfaceCreated $isReleased")
        synchronized(this) {
            if (!isReleased) {
                decoderSurface = Surface(surfaceTexture)
                setSurfaceToPlayer()
            }
        }
    }

    override fun onMediaSurfaceDestroyed(surfaceTexture: SurfaceTexture) {
        VideoPlayerLog.d(TAG, "onMediaSurfaceDestroyed $isReleased")
        synchronized(this) {
            // Detached before the Surface is released, so the base player is not left holding a
            // released surface.
            setSurfaceToPlayer(null)
            decoderSurface?.release()
            decoderSurface = null
        }
    }

    private fun setSurfaceToPlayer() {
        synchronized(this) {
            if (!hasDecoderSurfaceSet && decoderSurface != null && screenSurface != null) {
                setSurfaceToPlayer(decoderSurface)
            } else
                VideoPlayerLog.d(
                    TAG,
                    "setSurfaceToPlayer but $hasDecoderSurfaceSet ${decoderSurface == null} ${screenSurface == null}"
                )
        }
    }

    /**
     * Null detaches and clears the flag, and non-null attaches once and sets it; flags are checked
     * again inside the lock in case release happened meanwhile.
     */
    private fun setSurfaceToPlayer(surface: Surface?) {
        if (surface == null) {
            if (!isReleased) {
                synchronized(this) {
                    if (!isReleased) super.setSurface(surface)
                    hasDecoderSurfaceSet = false
                }
            }
        } else {
            if (!hasDecoderSurfaceSet && !isReleased) {
                synchronized(this) {
                    if (!hasDecoderSurfaceSet && !isReleased) super.setSurface(surface)
                    hasDecoderSurfaceSet = true
                }
            }
        }
    }

    companion object {
        private const val TAG = "GLMediaPlayer"
    }
}
