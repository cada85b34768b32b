/*
 * A dedicated GL thread does all the EGL work: it creates the EglCore, the external OES texture
 * and the SurfaceTexture the decoder writes into, and it draws each new frame through the current
 * Renderer. The constructor posts initialization, and on success the listener receives the
 * SurfaceTexture via onMediaSurfaceCreated. setWindowRenderer, onFrameAvailable and release all
 * post to the same handler, so renderer swaps, draws and teardown run in posting order. release
 * posts teardown and then quits the thread safely, which still runs messages already posted.
 */
package com.renvozo.meipaimv.mediaplayer.mediacodec

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import javax.microedition.khronos.egl.EGL10

import com.renvozo.meipaimv.mediaplayer.gl.EglCore
import com.renvozo.meipaimv.mediaplayer.gl.GLUtils
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog

class GLMediaSurfaceEngine(private val surfaceListener: MediaSurfaceListener) :
    SurfaceTexture.OnFrameAvailableListener {
    internal val handlerThread = HandlerThread("GLMediaSurfaceEngine-GLRender").apply { start() }
    private val handler = handlerThread.run {
        Handler(looper)
    }

    private var isReleased = false
    private var eglCore: EglCore? = null
    /**
     * Set once any frame arrives, so a renderer attached later draws the latest frame at once
     * instead of waiting for the next one.
     */
    private var hasFrameAvailable: Boolean = false
    private var oesTex: IntArray? = null

    @Volatile
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * 4x4 texture transform refilled from getTransformMatrix on every frame.
     */
    private val surfaceTextureMatrix = FloatArray(16)
    private var windowRenderer: Renderer? = null
    /**
     * EGL error checks done since the last renderer change; only the first three frames are
     * checked.
     */
    private var checkRetryCount = 0

    init {
        isReleased = false
        handler.apply {
            post {
                initializeEGLCore()
            }
        }
    }

    private fun initializeEGLCore() {
        if (VideoPlayerLog.isOpen()) VideoPlayerLog.d(TAG, "initializeEGLCore called")
        // If output setup throws, the new EglCore is released and the error rethrown; eglCore then
        // stays null and the failure is only logged.
        runCatching {
            EglCore.Builder().build().also {
                try {
                    initializeSurfaceOutput()
                } catch (e: Throwable) {
                    it.release()
                    throw e
                }
            }
        }.apply {
            getOrNull()?.let {
                eglCore = it
            }
            exceptionOrNull()?.let {
                if (VideoPlayerLog.isOpen()) VideoPlayerLog.d(TAG, "initializeEGLCore failed $it")
            }
        }
    }

    private fun initializeSurfaceOutput() {
        GLUtils.createExternalOESTex(IntArray(1).also { oesTex = it })
        surfaceTexture = SurfaceTexture(oesTex!![0])
        surfaceTexture!!.setOnFrameAvailableListener(
            this,
            handler
        )
        surfaceListener.onMediaSurfaceCreated(surfaceTexture!!)
    }

    /**
     * Runs after the init message posted by the constructor, so eglCore is null here only if init
     * failed. The old renderer is released before the new one is initialized; null simply
     * releases.
     */
    fun setWindowRenderer(renderer: Renderer?) {
        if (isReleased) return
        handler.post {
            if (eglCore == null) {
                VideoPlayerLog.d(TAG, "surfaceCreated but eglCore not initialized. ")
                return@post
            }
            checkRetryCount = 0
            windowRenderer?.onGLRelease(eglCore!!)
            renderer?.onGLInit(eglCore!!)
            this.windowRenderer = renderer
            if (hasFrameAvailable) handleOneFrame()
        }
    }

    /**
     * Binds the renderer's window, latches the newest decoder frame with updateTexImage and draws
     * it; returns without drawing if any piece is missing or binding fails.
     */
    private fun handleOneFrame() {
        if (oesTex == null || surfaceTexture == null || isReleased) return
        val windowRenderer = windowRenderer ?: return
        if (!windowRenderer.makeCurrent()) return
        try {
            surfaceTexture?.apply {
                updateTexImage()
                getTransformMatrix(surfaceTextureMatrix)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return
        }

        windowRenderer.onDrawFrame(oesTex!!, surfaceTextureMatrix)
        // A non-success result makes the renderer rebuild its window surface; the counter goes 1,
        // 2, 3, then checks stop until setWindowRenderer resets it.
        if (checkRetryCount < 3) {
            ++checkRetryCount
            val result = eglCore!!.checkEglError("HandleOneFrame")
            if (eglCore != null && result != EGL10.EGL_SUCCESS) {
                VideoPlayerLog.d(TAG, "recreate window surface")
                this.windowRenderer?.onGLRelease(eglCore!!)
                this.windowRenderer?.onGLInit(eglCore!!)
            }
            VideoPlayerLog.d(
                TAG,
                "EGL Check Error $result $windowRenderer $checkRetryCount"
            )
        }
    }

    /**
     * isReleased is set on the caller's thread so later renderer sets and frame draws stop; GL
     * objects are freed in the posted block because they belong to the GL thread's context.
     */
    fun release() {
        if (isReleased) return
        isReleased = true
        handler.post {
            // The renderer is released before the EglCore because its window surface was created
            // on it.
            eglCore?.apply { windowRenderer?.onGLRelease(this) }
            hasFrameAvailable = false
            windowRenderer = null
            if (VideoPlayerLog.isOpen()) VideoPlayerLog.d(TAG, "release called")
            surfaceTexture?.also {
                if (!it.isReleased) it.release()
                GLES20.glDeleteTextures(1, oesTex, 0)
                surfaceListener.onMediaSurfaceDestroyed(it)
            }
            eglCore?.release()
        }
        handlerThread.quitSafely()
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        // Re-posts when called off the GL thread, so hasFrameAvailable and drawing stay on that
        // thread.
        if (Looper.myLooper() != handler.looper) {
            handler.post { onFrameAvailable(surfaceTexture) }
            return
        }
        hasFrameAvailable = true
        if (!isReleased) {
            handler.post { handleOneFrame() }
        }
    }

    /**
     * The engine calls all four methods only on its GL thread, with onGLInit before makeCurrent
     * and onDrawFrame.
     */
    interface Renderer {
        fun onGLInit(eglCore: EglCore)
        fun makeCurrent(): Boolean
        fun onDrawFrame(textureID: IntArray, transformMatrix: FloatArray)
        fun onGLRelease(eglCore: EglCore)
    }

    companion object {
        private const val TAG = "GLMediaSurfaceEngine"
    }

    interface MediaSurfaceListener {
        fun onMediaSurfaceCreated(surfaceTexture: SurfaceTexture)
        fun onMediaSurfaceDestroyed(surfaceTexture: SurfaceTexture)
    }
}
