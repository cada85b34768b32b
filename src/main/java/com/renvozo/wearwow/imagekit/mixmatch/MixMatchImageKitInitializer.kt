/*
 * Sets the image kit's global screen size, density ratio, temp and resource directories, and AI
 * package check on a background dispatcher. It then waits up to five seconds for GL setup that is
 * done elsewhere. All steps run in order inside one withContext block, so initialize suspends
 * until every step, including the bounded wait, has finished.
 */
package com.renvozo.wearwow.imagekit.mixmatch

import android.content.Context
import android.util.Log

import com.renvozo.mtimagekit.MTIKGlobalInterface

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * MTImageKit 全局配置：[MTIKGlobalInterface.aiPackageCheckInit]、全屏 [MTIKGlobalInterface.setFullScreenSize]、
 * [MTIKGlobalInterface.setDpPtRatio]、[MTIKGlobalInterface.setTempPath]、[MTIKGlobalInterface.setResPath] 等。
 *
 * 不在此处调用 [MTIKGlobalInterface.glInit]，仅等待 GL 初始化完成。
 */
class MixMatchImageKitInitializer {

    /**
     * 在 [Dispatchers.Default] 上完成初始化。
     */
    suspend fun initialize(context: Context) {
        // Uses the application context so the background work does not hold on to a short-lived
        // context.
        val app = context.applicationContext
        withContext(Dispatchers.Default) {
            Log.d(TAG, "initialize start")
            val dm = app.resources.displayMetrics
            // Passes the full display size in pixels. Density is the dp-to-pixel factor, for
            // example 3.0 on an xxhdpi screen.
            MTIKGlobalInterface.setFullScreenSize(dm.widthPixels.toFloat(), dm.heightPixels.toFloat())
            MTIKGlobalInterface.setDpPtRatio(dm.density)
            Log.d(TAG, "setFullScreenSize ${dm.widthPixels}x${dm.heightPixels}px, setDpPtRatio ${dm.density}")

            // Temp files go under cacheDir, which the system may clear. Resources go under
            // filesDir, which persists. The mkdirs results are ignored, so a directory that
            // already exists is fine.
            val temp = File(app.cacheDir, "$STORAGE_ROOT/temp")
            temp.mkdirs()
            val resPathForKitSdk = File(app.filesDir, "$STORAGE_ROOT/res")
            resPathForKitSdk.mkdirs()
            MTIKGlobalInterface.setTempPath(temp.absolutePath)
            MTIKGlobalInterface.setResPath(resPathForKitSdk.absolutePath)
            Log.d(TAG, "setTempPath=${temp.absolutePath}, setResPath=${resPathForKitSdk.absolutePath}")

            Log.d(TAG, "aiPackageCheckInit …")
            // Runs after the paths are set, on the same background thread.
            MTIKGlobalInterface.aiPackageCheckInit(app)
            Log.d(TAG, "aiPackageCheckInit done")

            val glDone = MTIKGlobalInterface.isGLInitDone()
            Log.d(TAG, "isGLInitDone=$glDone")
            // The wait result is only logged. initialize returns normally whether or not GL has
            // finished.
            if (!glDone) {
                // 仅短暂等待 GL 初始化完成，不在此处调用 glInit
                val ok = MTIKGlobalInterface.waitGLInit(5_000)
                Log.d(TAG, "waitGLInit(5000) -> $ok, isGLInitDone=${MTIKGlobalInterface.isGLInitDone()}")
            }
            Log.d(TAG, "initialize end")
        }
    }

    private companion object {
        const val TAG = "MixMatchImageKit"
        const val STORAGE_ROOT = "mtimagekit_mixmatch"
    }
}
