/*
 * Creates and cleans up temporary media files under the app cache directory. init runs once per
 * process: it removes legacy directories on the IO dispatcher and deletes files older than seven
 * days from the persisted directory. generateSavePath builds paths and, for an attached view,
 * records them in that view's list, which clearFile deletes when the page goes away.
 * addToDeleteCache moves a path from a view's list to the global list, and deleteFileIfInCache
 * later takes it back out, either deleting it at once or returning it to a view's list. Every
 * method that touches the map or the global list is @Synchronized on this object.
 */
package com.renvozo.webview.core

import android.content.Context
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.io.FileUtils
import com.renvozo.library.util.io.StorageUtils
import com.renvozo.webview.constants.Constants.TEMP_MEDIA_DIR
import com.renvozo.webview.constants.Constants.TEMP_MEDIA_DIR_7
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FileCacheManager {

    /**
     * Paths to delete when a view's page ends, keyed by view. Entries are only created by
     * generateSavePath for an attached view.
     */
    private val deleteCacheWhenDetached: HashMap<CommonWebView, ArrayList<String>> = HashMap()
    /**
     * Paths taken out of a view's list by addToDeleteCache, waiting for deleteFileIfInCache.
     */
    private val deleteCache: ArrayList<String> = arrayListOf()

    private var firstInit = true

    fun init(context: Context) {
        if (firstInit) {
            firstInit = false
            GlobalScope.launch(Dispatchers.IO) {
                //老版本缓存目录，清空
                val oldSavePathWithoutCommonWebView =
                    StorageUtils.getCacheDir(context) + File.separator + "webview_media_tmp"
                FileUtils.deleteDirectory(
                    File(
                        StorageUtils.getCacheDir(context), "webview_temp_image"
                    ), true
                )
                FileUtils.deleteDirectory(File(oldSavePathWithoutCommonWebView), false)

                val persistedPath = StorageUtils.getCacheDir(context) + File.separator + TEMP_MEDIA_DIR_7
                // listFiles returns null when the directory is missing, so the sweep is skipped.
                // Only direct children are checked.
                File(persistedPath).listFiles()?.forEach {
                    // Seven days is 604,800,000 ms. The final L makes the last multiplication
                    // Long.
                    if (System.currentTimeMillis() - it.lastModified() > 7 * 24 * 60 * 60 * 1000L) {
                        it.delete()
                    }
                }
            }
        }
    }

    /**
     * @param commonWebView 页面销毁时，清除某个页面的缓存
     */
    @Synchronized
    fun clearFile(commonWebView: CommonWebView) {
        // remove both returns the list and drops the key, so a later generateSavePath for this
        // view starts a fresh list. The files are deleted off the caller's thread.
        val list = deleteCacheWhenDetached.remove(commonWebView)
        if (!list.isNullOrEmpty()) {
            GlobalScope.launch(Dispatchers.IO) {
                list.forEach {
                    File(it).delete()
                }
            }
        }
    }

    @Synchronized
    fun deleteFileIfInCache(commonWebView: CommonWebView?, filePath: String) {
        //检查是否包含在缓存列表中，如是，删除
        if (commonWebView == null) {
            // Without a view, a path still in the global list is deleted immediately, and any
            // other path is left alone.
            if (deleteCache.remove(filePath)) {
                File(filePath).delete()
            }
        } else if (deleteCache.remove(filePath)) {
            // With a view, the path goes back to that view's list so clearFile deletes it. If the
            // view has no list, the path leaves tracking and the file stays.
            deleteCacheWhenDetached[commonWebView]?.add(filePath)
        }
    }

    /**
     * Not synchronized because it records nothing. persisted=true targets the seven-day directory
     * swept by init, and false targets the plain temp directory.
     */
    fun generateSavePath(persisted: Boolean, filename: String): String {
        val savePath =
            "${StorageUtils.getCacheDir(BaseApplication.getApplication())}${File.separator}${if (persisted) TEMP_MEDIA_DIR_7 else TEMP_MEDIA_DIR}"
        // The directory is created on demand, so the returned path's parent exists.
        if (!FileUtils.isFileExist(savePath)) {
            FileUtils.createDir(savePath)
        }
        return "${savePath}${File.separator}${filename}"
    }

    /**
     * @param commonWebView 根据commonWebView的不同，区分不同webView的缓存
     */
    @Synchronized
    fun generateSavePath(commonWebView: CommonWebView?, filename: String): String {
        val savePath =
            "${StorageUtils.getCacheDir(BaseApplication.getApplication())}${File.separator}${TEMP_MEDIA_DIR}"
        if (!FileUtils.isFileExist(savePath)) {
            FileUtils.createDir(savePath)
        }
        return "${savePath}${File.separator}${filename}".apply {
            // Only attached views are tracked. For a null or detached view the path is returned
            // but never recorded.
            if (commonWebView != null && commonWebView.isAttachedToWindow()) {
                deleteCacheWhenDetached[commonWebView] = deleteCacheWhenDetached[commonWebView] ?: ArrayList()
                deleteCacheWhenDetached[commonWebView]!!.add(this)
            }
        }
    }

    fun generateImageCachePath(commonWebView: CommonWebView?, extension: String = "jpg"): String {
        // The name comes from the current millisecond, e.g. IMG_<millis>.png for extension "png",
        // so two calls in the same millisecond with the same extension return the same path.
        return generateSavePath(commonWebView, "IMG_${System.currentTimeMillis()}.$extension")
    }

    /**
     * Always names the file mp4 and requires a non-null view.
     */
    fun generateVideoCachePath(commonWebView: CommonWebView): String {
        return generateSavePath(commonWebView, "MT_VID_${System.currentTimeMillis()}.mp4")
    }

    @Synchronized
    fun addToDeleteCache(commonWebView: CommonWebView, filePath: String) {
        //添加到删除缓存列表中，以便页面结束时删除
        deleteCacheWhenDetached[commonWebView]?.apply {
            // Only a path still in the view's list is moved. If the view has no list, or the path
            // was already moved, nothing changes.
            if (remove(filePath)) {
                deleteCache.add(filePath)
            }
        }
    }
}
