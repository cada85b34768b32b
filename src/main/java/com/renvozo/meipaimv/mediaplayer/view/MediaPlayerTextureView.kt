/*
 * Shows video on a TextureView. It turns the view's SurfaceTexture into a Surface, hands that
 * Surface to an MTMediaPlayer or ExoPlayer, and keeps the view's layout in step with video size,
 * rotation and flip. Surface events from the listener go out to registered OnSurfaceValidCallback
 * objects, and on destroy these can stop the surface from being released. When a new
 * SurfaceTexture arrives, the old Surface and texture are kept as deprecated and released only
 * after the next setSurface call, so a player moves to the new surface before the old one goes
 * away. Frame capture copies the view's bitmap in an AsyncTask and returns it through a
 * Handler.Callback.
 */
package com.renvozo.meipaimv.mediaplayer.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.chaos.utils.Logg
import com.renvozo.meipaimv.mediaplayer.controller.SSDataStore
import com.renvozo.meipaimv.mediaplayer.listener.OnSurfaceValidCallback
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerViewFlipConfig
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.mtplayer.MTMediaPlayer
import java.util.Locale

/**
 *
 * TextureView
 *
 */
open class MediaPlayerTextureView(private val mContext: Context, textureView: VideoTextureView? = null) : MediaPlayerView {

    /**
     * The view that displays frames, either supplied by the caller or built here; either way this
     * class's listener is installed on it.
     */
    protected val mTextureView: VideoTextureView
    /**
     * Observers of surface events. addOnSurfaceValidCallback keeps nulls and duplicates out, and
     * each listener method walks this list by index.
     */
    private val mOnSurfaceValidCallbacks: ArrayList<OnSurfaceValidCallback> = ArrayList()
    private val mMediaPlayerViewFlipConfig: MediaPlayerViewFlipConfig = MediaPlayerViewFlipConfig()

    /**
     * The Surface handed to players. It is rebuilt from mSurfaceTexture when the texture changes
     * or resetSurface runs, and nulled when a destroy is allowed to release.
     */
    protected var mSurface: Surface? = null
    /**
     * Raw video size as reported, before any rotation swap. A 0 here blocks layout updates and
     * frame capture.
     */
    protected var mVideoWidth: Int = 0
    protected var mVideoHeight: Int = 0
    /**
     * Degrees as given to setRotation; getVideoWidth and getVideoHeight swap the dimensions when
     * this is an odd multiple of 90.
     */
    private var mRotation: Int = 0

    private var mSurfaceTexture: SurfaceTexture? = null
    /**
     * Previous surface pair, kept after a texture swap until releaseDeprecatedSurface runs from a
     * setSurface call.
     */
    private var mDeprecatedSurface: Surface? = null
    private var mDeprecatedSurfaceTexture: SurfaceTexture? = null


    val rotation: Int
        get() = mRotation

    init {
        if (textureView == null) {
            mTextureView = VideoTextureView(mContext)
        } else {
            mTextureView = textureView
            // Any listener already on the supplied view is dropped; registerListener then installs
            // this class's own.
            mTextureView.surfaceTextureListener = null
        }
        registerListener()
    }

    private fun registerListener() {
        mTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                if (VideoPlayerLog.isOpen()) {
                    Log.d(LOG_TAG, String.format(Locale.getDefault(),
                            "onSurfaceTextureAvailable size: %d , %d", width, height))
                }
                // Callbacks hear about the raw texture first, before mSurface is swapped, so at
                // this point they still see the old Surface.
                for (i in mOnSurfaceValidCallbacks.indices) {
                    mOnSurfaceValidCallbacks[i].onSurfaceTextureWillAvailable(surface)
                    VideoPlayerLog.d("MediaPlayerTextureView -> onSurfaceTextureWillAvailable")
                }
                // Prefers the texture the view currently holds and falls back to the one passed in
                // if the view reports none.
                val currentSurfaceTexture = mTextureView.surfaceTexture ?: surface
                // A new texture gets a new Surface. The old pair is moved to the deprecated fields
                // instead of being released, because a player may still be drawing into it. If the
                // same texture arrives again, the existing Surface is kept.
                if (currentSurfaceTexture != mSurfaceTexture) {
                    mDeprecatedSurface = mSurface
                    mDeprecatedSurfaceTexture = mSurfaceTexture
                    mSurfaceTexture = currentSurfaceTexture
                    mSurface = Surface(mSurfaceTexture)
                }
                // This second pass runs after mSurface is ready, so callbacks can hand it to a
                // player from here.
                for (i in mOnSurfaceValidCallbacks.indices) {
                    mOnSurfaceValidCallbacks[i].onSurfaceTextureAvailable()
                    VideoPlayerLog.d("MediaPlayerTextureView -> onSurfaceTextureAvailable")
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                if (VideoPlayerLog.isOpen()) {
                    Log.d(LOG_TAG, String.format(Locale.getDefault(),
                            "onSurfaceTextureSizeChanged size: %d , %d", width, height))
                }
                var callback: OnSurfaceValidCallback
                for (i in mOnSurfaceValidCallbacks.indices) {
                    callback = mOnSurfaceValidCallbacks[i]
                    callback.onSurfaceTextureSizeChanged(surface, width, height)
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                var released = true
                var callback: OnSurfaceValidCallback
                // The range is fixed when the loop starts, so the size check skips indexes that
                // are no longer valid if callbacks remove themselves during
                // onSurfaceTextureDestroyed.
                for (i in 0 until mOnSurfaceValidCallbacks.size) {
                    if (i < mOnSurfaceValidCallbacks.size) {
                        callback = mOnSurfaceValidCallbacks[i]
                        // Every callback is asked, and a single false keeps the surface alive.
                        // With no callbacks registered, released stays true.
                        if (!callback.onSurfaceTextureDestroyed(surface)) {
                            released = false
                        }
                    }
                }
                // Only the Surface is released here; returning true lets TextureView release the
                // SurfaceTexture itself. Returning false leaves both fields in place.
                if (released) {
                    mSurface?.release()
                    mSurfaceTexture = null
                    mSurface = null
                    return true
                }
                return false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }
        }
    }

    override fun attachToParent() {
    }

    override fun detachFromParent() {

    }

    /**
     * True from the first available texture until a destroy that is allowed to release.
     */
    override fun surfaceAvailable(): Boolean {
        return mSurfaceTexture != null
    }

    /**
     * Does nothing while no surface exists. Otherwise it binds the surface first and only then
     * frees any pair left over from a texture swap, so the player has moved off the old surface
     * before it is freed.
     */
    override fun setSurface(player: MTMediaPlayer) {
        VideoPlayerLog.d("MediaPlayerTextureView -> setSurface=$mSurface")
        val surface = mSurface
        if (surface != null) {
            player.setSurface(surface)
            releaseDeprecatedSurface()
        }
    }

    override fun setSurface(player: SimpleExoPlayer) {
        val surface = mSurface
        if (surface != null) {
            player.setVideoSurface(surface)
            releaseDeprecatedSurface()
        }
    }

    /**
     * Releases the current Surface and wraps the same texture in a fresh one; the texture itself
     * is not touched.
     */
    override fun resetSurface() {
        mSurface?.release()
        if (mSurfaceTexture != null) {
            mSurface = Surface(mSurfaceTexture)
        }
        VideoPlayerLog.d("resetSurface")

    }

    /**
     * Detaches the player, releases the view and forgets the video size. It then drops every
     * callback except those whose ignoreClear returns true.
     */
    override fun removeSurface(player: MTMediaPlayer) {
        player.setSurface(null)
        mTextureView.release()
        mVideoHeight = 0
        mVideoWidth = 0
        clearSurfaceValidCallbacks()
    }

    override fun onPlayerSuspend(activity: Activity, dataStore: SSDataStore?) {

    }

    override fun onNewPlayerResumed(activity: Activity, dataStore: SSDataStore?, success: Boolean) {

    }

    override fun onOldPlayerResumed() {

    }

    override fun setScaleType(scaleType: ScaleType?) {
        mTextureView.setScaleType(scaleType)
    }

    override fun setScaleType(scaleType: ScaleType?, refreshNow: Boolean) {
        mTextureView.setScaleType(scaleType, refreshNow)
    }

    /**
     * Stores the raw size, then passes size and rotation on to the view only when both dimensions
     * are non-zero and the rotation-adjusted size differs from what the view holds. The comparison
     * uses mRotation, not the rotation argument: with mRotation 90, a 1920x1080 video is compared
     * as 1080x1920.
     */
    override fun setVideoInformation(width: Int, height: Int, rotation: Int) {
        mVideoWidth = width
        mVideoHeight = height
        if (height != 0 && width != 0) {
            if (mTextureView.videoWidth != getVideoWidth() || mTextureView.videoHeight != getVideoHeight()) {
                mTextureView.setVideoInformation(width, height, rotation)
                requestLayout()
            }
        }
    }

    override fun setFrameImage(bitmap: Bitmap?) {
    }


    /**
     * Runs the same check as setVideoInformation but only relayouts; no new information is passed
     * to the view.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        mVideoWidth = width
        mVideoHeight = height
        if (height != 0 && width != 0) {
            if (mTextureView.videoWidth != getVideoWidth() || mTextureView.videoHeight != getVideoHeight()) {
                if (VideoPlayerLog.isOpen()) {
                    Log.i("VideoTextureView", String.format(Locale.getDefault(),
                            "video size is: %d x %d , has set : %d x %d",
                            width,
                            height,
                            mTextureView.videoWidth, mTextureView.videoHeight))
                }
                requestLayout()
            }
        }
    }

    override fun onVideoDegreeChanged(degree: Int) {
        if (VideoPlayerLog.isOpen()) {
            Log.i("VideoTextureView", String.format(Locale.getDefault(),
                    "onVideoDegreeChanged is: %d ", degree))
        }
        setRotation(degree)
    }

    /**
     * Null and duplicate registrations are ignored, so each callback is notified once per event.
     */
    override fun addOnSurfaceValidCallback(callback: OnSurfaceValidCallback?) {
        if (callback == null || mOnSurfaceValidCallbacks.contains(callback)) {
            return
        }
        mOnSurfaceValidCallbacks.add(callback)
        Logg.d(LOG_TAG, "addOnSurfaceValidCallback---> ${mOnSurfaceValidCallbacks.size} ")
    }

    override fun removeOnSurfaceValidCallback(callback: OnSurfaceValidCallback?) {
        if (callback == null) {
            return
        }
        // Removing a callback that was never registered changes nothing.
        mOnSurfaceValidCallbacks.remove(callback)
    }

    override fun getBindPlayerView(): View {
        return mTextureView
    }

    /**
     * Integer division decides the swap. 90, 270 and -90 swap, while 0, 180 and also 45 do not.
     * For example, 270/90 = 3, which is odd, so this returns mVideoHeight.
     */
    override fun getVideoWidth(): Int {
        return if (rotation / 90 % 2 != 0) {
            mVideoHeight
        } else
            mVideoWidth
    }

    override fun getVideoHeight(): Int {
        return if (rotation / 90 % 2 != 0) {
            mVideoWidth
        } else mVideoHeight
    }

    /**
     * Copies the config into the held instance, then mirrors the view with negative scale: a
     * horizontal flip sets scaleX to -1, a vertical flip sets scaleY to -1, and otherwise each is
     * 1.
     */
    override fun setFlip(config: MediaPlayerViewFlipConfig?) {
        mMediaPlayerViewFlipConfig.set(config)
        val xFlip = if (mMediaPlayerViewFlipConfig.isHorizontallyFlip) -1f else 1f
        val yFlip = if (mMediaPlayerViewFlipConfig.isVerticallyFlip) -1f else 1f
        mTextureView.scaleX = xFlip
        mTextureView.scaleY = yFlip
    }

    override fun setRotation(rotation: Int) {
        mRotation = rotation
        requestLayout()
    }

    /**
     * Resets only the stored config; the view's scaleX and scaleY keep their values until setFlip
     * runs again.
     */
    override fun resetFlip() {
        mMediaPlayerViewFlipConfig.reset()
    }

    override fun setScreenLight(on: Boolean) {
        mTextureView.keepScreenOn = on
    }

    /**
     * The index advances only when an entry is kept, because removeAt shifts the next entry into
     * slot i.
     */
    override fun clearSurfaceValidCallbacks() {
        var i = 0
        while (i < mOnSurfaceValidCallbacks.size) {
            val callback = mOnSurfaceValidCallbacks[i]
            if (!callback.ignoreClear()) {
                mOnSurfaceValidCallbacks.removeAt(i)
            } else {
                i++
            }
        }
    }

    override fun getFlipConfig(): MediaPlayerViewFlipConfig {
        return mMediaPlayerViewFlipConfig
    }

    /**
     * Sends the rotation-adjusted size and the current rotation to the view; it is called after
     * each size or rotation change.
     */
    open fun requestLayout() {
        mTextureView.updateVideoShowSize(getVideoWidth(), getVideoHeight(), mRotation)
    }

    /**
     * Reads the size once. It returns without calling back when there is no callback, the view has
     * no parent, the size is unknown, or the hosting Activity is finishing.
     */
    override fun asyncGetFrameBitmap(callback: Handler.Callback?) {
        val videoWidth = mVideoWidth
        val videoHeight = mVideoHeight
        if (callback == null || mTextureView.parent == null || videoWidth <= 0 || videoHeight <= 0
                || (mContext is Activity && mContext.isFinishing)) return

        object : AsyncTask<Void, Void, Bitmap?>() {

            private var bitmap: Bitmap? = null
            /**
             * Set when capture throws IllegalStateException in the background, so onPostExecute
             * tries again on the main thread.
             */
            private var changeToUIThread = false

            override fun doInBackground(vararg params: Void?): Bitmap? {
                try {
                    createBitmap()
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    changeToUIThread = true
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    // 截帧时的 NullPointerException 忽略
                }

                return bitmap
            }

            private fun createBitmap() {
                val view = mTextureView
                // Captures at the view's on-screen size, not the video size. A zero size leaves
                // bitmap unset.
                val width = view.width
                val height = view.height
                if (width <= 0 || height <= 0) {
                    return
                }

                try {
                    // RGB_565 uses two bytes per pixel, half of ARGB_8888, but it gives up alpha
                    // and some colour depth.
                    bitmap = view.getBitmap(Bitmap.createBitmap(width,
                            height,
                            Bitmap.Config.RGB_565))
                    if (bitmap != null && !bitmap!!.isRecycled) {
                        val scaledWidth = width
                        val scaledHeight = height
                        if (scaledWidth > 0 && scaledHeight > 0) {
                            val matrix = Matrix()
                            // Applies a copy of the view's mMatrix to the captured pixels.
                            // createBitmap may hand back the same bitmap, and in that case it is
                            // kept as is.
                            matrix.set(view.mMatrix)
                            val targetBitmap = Bitmap.createBitmap(bitmap!!, 0, 0, scaledWidth, scaledHeight, matrix, true)
                            // The source is recycled only when a different, usable bitmap has
                            // replaced it.
                            if (targetBitmap != bitmap && targetBitmap != null && !targetBitmap.isRecycled) {
                                bitmap?.recycle()
                                bitmap = targetBitmap
                            }
                        }
                    }
                } catch (e: IllegalArgumentException) {

                }
            }

            override fun onPostExecute(result: Bitmap?) {
                if (changeToUIThread) {
                    try {
                        createBitmap()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    } catch (e: NullPointerException) {
                        // 截帧时的 NullPointerException 忽略
                    }

                }
                // Prefers the background result and otherwise falls back to the bitmap field,
                // which the main-thread retry may have filled. Nothing is sent when both are null
                // or recycled.
                if (result != null) {
                    if (!result.isRecycled) {
                        val message = Message()
                        message.obj = result
                        // handleMessage is called directly on the main thread, not posted through
                        // a Handler, and the bitmap travels in Message.obj.
                        callback.handleMessage(message)
                    }
                } else if (bitmap != null && !bitmap!!.isRecycled) {
                    val message = Message()
                    message.obj = bitmap
                    callback.handleMessage(message)

                }
            }
        }.execute()
    }

    /**
     * Releases both the Surface and the SurfaceTexture from the last swap, then clears the fields,
     * so a later call with nothing pending does nothing.
     */
    private fun releaseDeprecatedSurface() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "releaseDeprecatedSurface $mDeprecatedSurfaceTexture")
        }
        if (mDeprecatedSurface != null) {
            mDeprecatedSurface!!.release()
        }
        if (mDeprecatedSurfaceTexture != null) {
            mDeprecatedSurfaceTexture!!.release()
        }
        mDeprecatedSurface = null
        mDeprecatedSurfaceTexture = null
    }

    companion object {
        private const val LOG_TAG = "TextureViewPlayer_d"
    }


}
