/*
 * Draws the engine's external OES texture onto one display Surface. onGLInit runs on the engine's
 * GL thread and wraps the Surface in a WindowSurface on the shared EglCore. makeCurrent binds that
 * surface, onDrawFrame draws and swaps, and onGLRelease frees the GL objects so onGLInit can run
 * again. The TextureProgram is created on first draw, when a context is already current.
 */
package com.renvozo.meipaimv.mediaplayer.mediacodec

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface

import com.renvozo.meipaimv.mediaplayer.gl.ConstantValues
import com.renvozo.meipaimv.mediaplayer.gl.EglCore
import com.renvozo.meipaimv.mediaplayer.gl.TextureProgram
import com.renvozo.meipaimv.mediaplayer.gl.WindowSurface
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog

class GLMediaRenderer(private val surface: Surface) : GLMediaSurfaceEngine.Renderer {
    private var windowSurface: WindowSurface? = null
    private var textureProgram: TextureProgram? = null
    /**
     * Caches a successful makeCurrent so binding happens once per WindowSurface; reset in
     * onGLRelease so a recreated surface is bound again.
     */
    private var isMakeCurrent = false
    override fun onGLInit(eglCore: EglCore) {
        VideoPlayerLog.d(TAG, "onGLInit ${Thread.currentThread()}")
        // On failure windowSurface stays null, so makeCurrent returns false and the engine skips
        // frames instead of throwing on the GL thread.
        runCatching { WindowSurface(eglCore, surface, false) }.onSuccess {
            windowSurface = it
        }
        VideoPlayerLog.d(TAG, "onGLInit success $windowSurface ${Thread.currentThread()}")
    }

    override fun makeCurrent(): Boolean {
        val surface = windowSurface ?: return false
        if (!isMakeCurrent) isMakeCurrent = surface.makeCurrent()
        return isMakeCurrent
    }

    override fun onDrawFrame(textureID: IntArray, transformMatrix: FloatArray) {
        (textureProgram ?: TextureProgram(0).also {
            textureProgram = it
        }).apply {
            val width = windowSurface?.width
            val height = windowSurface?.height
            // The viewport is reset every frame to the window's size so the quad fills it.
            if (width != null && height != null) GLES20.glViewport(0, 0, width, height)
            draw(
                ConstantValues.RECTANGLE_BUF,
                ConstantValues.RECTANGLE_2D_TEX_BUF,
                textureID,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                0,
                ConstantValues.IDENTITY_MAT_2x2,
                transformMatrix
            )
        }
        windowSurface?.swapBuffers()
    }

    /**
     * Called on renderer swap, after an EGL error, or on engine release; nulling the fields lets
     * the next onGLInit and draw recreate them.
     */
    override fun onGLRelease(eglCore: EglCore) {
        VideoPlayerLog.d(TAG, "onGLRelease ${Thread.currentThread()}")
        textureProgram?.release()
        windowSurface?.release()
        isMakeCurrent = false
        windowSurface = null
        textureProgram = null
    }

    companion object {
        private const val TAG = "GLMediaRenderer"
    }

}
