/*
 * Decodes images into Android Bitmap or NativeBitmap objects and encodes them to files, streams or
 * MediaStore entries through JNI functions on Android 11 (API R) and later, and defers to KitApi28
 * otherwise. Each load override checks request flags first (useApi1Decode, the Api28 option for
 * Bitmap results, needOrientation for NativeBitmap results) and hands off to the superclass when
 * they apply. Native loads are bracketed by req.logStart/logEnd and receive req.srcInfo, whose
 * errorMsg later feeds the thrown error. NativeBitmap loads that fail retry by reading the whole
 * source into memory and decoding that buffer, which can itself fall back to the superclass. Saves
 * validate format and quality before any native call.
 */
package cpp.bmp.api

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.util.AndroidRuntimeException
import com.renvozo.core.types.NativeBitmap
import com.renvozo.pug.core.Pug
import cpp.bmp.i.ImgFormat
import cpp.bmp.i.ImgInfo
import cpp.bmp.i.bitmapCompressFormat
import cpp.bmp.i.logInfo
import cpp.bmp.i.nativeValue
import cpp.bmp.i.isPermissionDeny
import cpp.bmp.kit.BitmapKit
import cpp.bmp.kit.ReqBmp
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

/**
 * Every native call below sits behind an SDK_INT >= R check, matching the condition under which
 * the companion object loads the native libraries.
 */
class KitApi30NDK : KitApi28() {

    companion object {
        init {
            // The libraries are only loaded on R and later, so on older devices every external
            // function here is unbound and calling it would throw UnsatisfiedLinkError.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                System.loadLibrary("c++_shared")
                System.loadLibrary("mttypes")
                System.loadLibrary("bmpKit")
            }
        }

        /**
         * 将日志函数地址传给 native 侧.
         */
        @JvmStatic
        fun setLogFuncAddress(address: Long) {
            // Only usable on R and later, since below that the library holding nSetLogFuncAddress
            // is never loaded.
            nSetLogFuncAddress(address)
        }

        @JvmStatic
        private external fun nSetLogFuncAddress(address: Long)
    }


    /**
     * Decoders share one parameter layout: maxLongSide, minLongSide and needAlpha come straight
     * from ReqBmp, cfg and cs are its config2NativeInt and colorSpace2NativeInt values, and info
     * is req.srcInfo, which the native side may fill with an errorMsg. In this class getAlphaType
     * is passed true for Bitmap results and false for NativeBitmap results.
     */
    private external fun nAsset2Bitmap(srcPath: String, assetManager: AssetManager, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo): Bitmap

    /**
     * NativeBitmap decoders return a nullable result; the callers below treat null as a decode
     * failure and start a fallback.
     */
    private external fun nAsset2NativeBitmap(srcPath: String, assetManager: AssetManager, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo): NativeBitmap?


    private external fun nFile2Bitmap(srcPath: String, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo): Bitmap

    private external fun nFile2NativeBitmap(srcPath: String, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo): NativeBitmap?


    private external fun nBuffer2Bitmap(srcData: ByteArray, dataLength: Int, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo?): Bitmap

    /**
     * dataLength is always passed as srcBS.size by the callers here, so the whole array is
     * decoded.
     */
    private external fun nBuffer2NativeBitmap(srcBS: ByteArray, dataLength: Int, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo?): NativeBitmap?


    private external fun nFD2Bitmap(srcFD: Int, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo?): Bitmap?

    private external fun nFD2NativeBitmap(srcFD: Int, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean, cfg: Int, cs: Int, getAlphaType: Boolean, info: ImgInfo?): NativeBitmap?


    private external fun nBitmap2FD(bmp: Bitmap, dstFD: Int, quality: Int, format: Int): Boolean

    /**
     * Encoders that take instanceID receive the handle from NativeBitmap.nativeInstance(); format
     * is the native value of the chosen compress format.
     */
    private external fun nNativeBitmap2FD(instanceID: Long, dstFD: Int, quality: Int, format: Int): Boolean


    private external fun nBitmap2File(bmp: Bitmap, dstPath: String, quality: Int, format: Int): Boolean

    private external fun nNativeBitmap2File(instanceID: Long, dstPath: String, quality: Int, format: Int): Boolean


    /**
     * Returns the native side's description of the bitmap, used only by logBitmap.
     */
    private external fun nLogBitmap(bmp: Bitmap): String


    /**
     * Stream encoders write into the given OutputStream rather than a path or descriptor, so no
     * directory handling applies.
     */
    private external fun nBitmap2Stream(bmp: Bitmap, os: OutputStream, quality: Int, format: Int): Boolean
    private external fun nNativeBitmap2Stream(instanceID: Long, os: OutputStream, quality: Int, format: Int): Boolean


    /**
     * Chooses the file decoder when the path exists on disk and otherwise treats the same string
     * as an asset name.
     */
    override fun loadBitmap(srcPath: String, req: ReqBmp): Bitmap {
        if (req.useApi1Decode)
            return super.loadBitmap(srcPath, req)

        // This global option sends every Android Bitmap load to the API 28 route, even on R and
        // later.
        if (BitmapKit.option_Api30NDK_returnAndroidBitmap_by_Api28)
            return super.loadBitmap(srcPath, req)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            req.logStart()

            // For example "img/a.png" with no such file on disk is looked up in
            // BitmapKit.assetManager instead; no existence check is made for the asset itself.
            val bmp = if (File(srcPath).exists())
                nFile2Bitmap(srcPath, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), true, req.srcInfo)
            else
                nAsset2Bitmap(srcPath, BitmapKit.assetManager, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), true, req.srcInfo)

            req.logEnd()
            return bmp!!
        }

        return super.loadBitmap(srcPath, req)
    }


    /**
     * Same flag checks as the path variant, then a single native buffer decode with no retry.
     */
    override fun loadBitmap(srcData: ByteArray, req: ReqBmp): Bitmap {
        if (req.useApi1Decode)
            return super.loadBitmap(srcData, req)

        if (BitmapKit.option_Api30NDK_returnAndroidBitmap_by_Api28)
            return super.loadBitmap(srcData, req)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            req.logStart()
            val bmp = nBuffer2Bitmap(srcData, srcData.size, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), true, req.srcInfo)
            req.logEnd()
            return bmp!!
        }

        return super.loadBitmap(srcData, req)
    }


    /**
     * Opens the uri read-only and decodes straight from its file descriptor.
     */
    override fun loadBitmap(uri: Uri, req: ReqBmp): Bitmap {
        if (req.useApi1Decode)
            return super.loadBitmap(uri, req)

        if (BitmapKit.option_Api30NDK_returnAndroidBitmap_by_Api28)
            return super.loadBitmap(uri, req)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            req.logStart()

            val contentResolver = BitmapKit.contentResolver
            var bmp: Bitmap? = null

            // Any failure is captured instead of thrown so the descriptor is closed and logEnd
            // runs before the error is rethrown.
            var err: Throwable? = null
            var pfd: ParcelFileDescriptor? = null
            try {
                pfd = contentResolver.openFileDescriptor(uri, "r")
                        ?: throw AndroidRuntimeException("ContentResolver.openFileDescriptor(uri) return null. uri<$uri>")

                bmp = nFD2Bitmap(pfd.fd, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), true, req.srcInfo)
            } catch (e: Throwable) {
                err = e
            }

            pfd?.close()
            req.logEnd()
            if (null != err)
                throw err
            return bmp!!
        }

        return super.loadBitmap(uri, req)
    }



    /**
     * Unlike the Bitmap loaders, a request with needOrientation false goes to the superclass here.
     */
    override fun loadNativeBitmap(srcPath: String, req: ReqBmp): NativeBitmap {
        if (req.useApi1Decode)
            return super.loadNativeBitmap(srcPath, req)

        if (!req.needOrientation)
            return super.loadNativeBitmap(srcPath, req)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            req.logStart()
            // Runs before any decode so that an invalid NativeBitmap request is rejected before
            // native work starts.
            req.checkReqNativeBitmap()
            var bmp: NativeBitmap? = null

            // Fallback chain for files: native file decode, then reading the bytes and decoding
            // the buffer, then, only if reading hit a permission denial, loading through
            // loadNativeBitmapByPath2Uri.
            if (File(srcPath).exists()) {
                bmp = nFile2NativeBitmap(srcPath, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), false, req.srcInfo)
                if (null == bmp) {
                    // Default error carries the message the native decoder left in srcInfo; later
                    // steps may replace it.
                    var e: Throwable = AndroidRuntimeException(req.srcInfo.errorMsg)

                    try {
                        val stream = FileInputStream(srcPath)
                        Pug.e("jBmpKit", "loadNativeBitmap(path, req) fail. retry loadNativeBitmap(byte[], req). $srcPath.")
                        // This nested call runs its own logStart/logEnd on the same req and may
                        // itself fall back to the superclass.
                        bmp = stream.use { loadNativeBitmap(it.readBytes(), req) }
                    } catch (ex: Throwable) {
                        if (ex.isPermissionDeny()) {
                            // errorMsg is cleared before the uri route so that a non-empty message
                            // afterwards can only come from that route.
                            req.srcInfo.isPath2Uri = true
                            req.srcInfo.errorMsg = ""
                            bmp = loadNativeBitmapByPath2Uri(srcPath, req)
                            if (req.srcInfo.errorMsg.isNotEmpty()) // 对错误信息做出一些修正.
                                e = AndroidRuntimeException(req.srcInfo.errorMsg)
                        } else {
                            // Any failure other than a permission denial replaces the native error
                            // with the read exception.
                            e = ex
                        }
                    }

                    // Only throws when every fallback produced nothing; a successful retry
                    // discards the saved error.
                    if (null == bmp)
                        throw e
                }
            } else {
                // Asset sources get no retry; the native result is returned as is.
                bmp = nAsset2NativeBitmap(srcPath, BitmapKit.assetManager, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), false, req.srcInfo)
            }

            req.logEnd()
            return bmp!!
        }

        return super.loadNativeBitmap(srcPath, req)
    }


    /**
     * Buffer decode falls back to the superclass with the same bytes when the native decoder
     * returns null.
     */
    override fun loadNativeBitmap(srcData: ByteArray, req: ReqBmp): NativeBitmap {
        if (req.useApi1Decode)
            return super.loadNativeBitmap(srcData, req)

        if (!req.needOrientation)
            return super.loadNativeBitmap(srcData, req)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            req.logStart()
            req.checkReqNativeBitmap()
            var bmp = nBuffer2NativeBitmap(srcData, srcData.size, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), false, req.srcInfo)
            if (null == bmp) {
                Pug.e("jBmpKit", "nBuffer2NativeBitmap() fail. retry super(byte[], req)")
                bmp = super.loadNativeBitmap(srcData, req)
            }
            req.logEnd()
            return bmp!!
        }

        return super.loadNativeBitmap(srcData, req)
    }


    /**
     * Decodes from the uri's file descriptor first and, on failure, reads the whole content and
     * goes through the byte-array loader.
     */
    override fun loadNativeBitmap(uri: Uri, req: ReqBmp): NativeBitmap {
        if (req.useApi1Decode)
            return super.loadNativeBitmap(uri, req)

        if (!req.needOrientation)
            return super.loadNativeBitmap(uri, req)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            req.logStart()
            req.checkReqNativeBitmap()

            var bmp: NativeBitmap? = null
            val contentResolver = BitmapKit.contentResolver
            var err: Throwable? = null
            var pfd: ParcelFileDescriptor? = null
            try {
                // The inner catch only logs an fd failure so control can reach the stream retry;
                // the outer catch holds errors from the retry itself.
                var e: Throwable? = null
                try {
                    pfd = contentResolver.openFileDescriptor(uri, "r")
                            ?: throw AndroidRuntimeException("ContentResolver.openFileDescriptor(uri) return null. uri<$uri>")
                    bmp = nFD2NativeBitmap(pfd.fd, req.maxLongSide, req.minLongSide, req.needAlpha, req.config2NativeInt(), req.colorSpace2NativeInt(), false, req.srcInfo)
                } catch (ex: Throwable) {
                    e = ex
                }

                if (null != e) {
                    Pug.e("jBmpKit", e)
                    Pug.e("jBmpKit", "loadNativeBitmap(uri, req) fail. retry loadNativeBitmap(byte[], req). uri=$uri")
                }

                // fd 解码失败时改为读取全部数据后再解码.
                if (null == bmp) {
                    // A second, independent stream is opened on the uri; the descriptor from the
                    // first attempt stays open until after the retry.
                    val stream = contentResolver.openInputStream(uri) ?: throw AndroidRuntimeException("openInputStream('$uri') return null.")
                    val bs = stream.use { it.readBytes() }
                    // This call reruns the flag and SDK checks and can fall back to the superclass
                    // decoder.
                    bmp = loadNativeBitmap(bs, req)
                }
            } catch (ex: Throwable) {
                err = ex
            }

            pfd?.close()
            req.logEnd()
            // The error is rethrown only after the descriptor is closed and logEnd has run.
            if (null != err)
                throw err
            return bmp!!
        }

        return super.loadNativeBitmap(uri, req)
    }


    /**
     * Format and quality are checked before anything touches the file system.
     */
    override fun save2disk(bitmap: Bitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkSaveFormat(format)
            checkSaveQuality(quality)

            val parent = File(dstPath).parentFile
            // A bare name such as "out.jpg" has no parent, so the method returns false without
            // writing.
            if (null == parent) {
                Pug.e("jBmpKit", "File.parentFile() is null, <$dstPath>.")
                return false
            }
            // Missing parent directories are created so the native writer can open the destination
            // path.
            if (!parent.exists())
                parent.mkdirs()

            // ImgFormat is mapped to its Bitmap.CompressFormat and then to the integer the native
            // encoder expects.
            return nBitmap2File(bitmap, dstPath, quality, format.bitmapCompressFormat.nativeValue)
        }

        return super.save2disk(bitmap, dstPath, quality, format)
    }


    /**
     * Same steps as the Bitmap variant, but the encoder receives the native instance handle
     * instead of the object.
     */
    override fun save2disk(nativeBmp: NativeBitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            checkSaveFormat(format)
            checkSaveQuality(quality)

            val parent = File(dstPath).parentFile
            if (null == parent) {
                Pug.e("jBmpKit", "File.parentFile() is null, <$dstPath>.")
                return false
            }
            if (!parent.exists())
                parent.mkdirs()

            return nNativeBitmap2File(nativeBmp.nativeInstance(), dstPath, quality, format.bitmapCompressFormat.nativeValue)
        }

        return super.save2disk(nativeBmp, dstPath, quality, format)
    }


    /**
     * Below R this defers to the superclass; otherwise the checks run first, then the native
     * stream encoder.
     */
    override fun save2stream(bitmap: Bitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return super.save2stream(bitmap, os, quality, format)
        checkSaveFormat(format)
        checkSaveQuality(quality)
        return nBitmap2Stream(bitmap, os, quality, format.bitmapCompressFormat.nativeValue)
    }


    override fun save2stream(nativeBmp: NativeBitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return super.save2stream(nativeBmp, os, quality, format)
        checkSaveFormat(format)
        checkSaveQuality(quality)
        return nNativeBitmap2Stream(nativeBmp.nativeInstance(), os, quality, format.bitmapCompressFormat.nativeValue)
    }


    /**
     * Only quality is checked here; width, height, display name and format go to doSave2mediaStore
     * along with a writer that fills the created uri.
     */
    override fun save2mediaStore(bitmap: Bitmap, displayName: String, quality: Int, format: ImgFormat): Uri? {
        checkSaveQuality(quality)

        return doSave2mediaStore(bitmap.width, bitmap.height, displayName, format) { uri, contentResolver ->
            var err: Throwable? = null
            var pfd: ParcelFileDescriptor? = null
            var r = false
            try {
                // Mode "wt" opens the entry for writing and truncates any existing content.
                pfd = contentResolver.openFileDescriptor(uri, "wt")
                        ?: throw AndroidRuntimeException("ContentResolver.openFileDescriptor(uri) return null. uri<$uri>")
                r = nBitmap2FD(bitmap, pfd.fd, quality, format.bitmapCompressFormat.nativeValue)
                // A false result is logged and returned to doSave2mediaStore; thrown errors are
                // rethrown only after the descriptor is closed.
                if (!r) Pug.e("jBmpKit", "nBitmap2FD() return false. displayName=$displayName")
            } catch (e: Throwable) {
                err = e
            }
            pfd?.close()

            if (null != err)
                throw err
            return@doSave2mediaStore r
        }
    }


    /**
     * Mirrors the Bitmap variant, writing from the native instance handle.
     */
    override fun save2mediaStore(nativeBmp: NativeBitmap, displayName: String, quality: Int, format: ImgFormat): Uri? {
        checkSaveQuality(quality)

        return doSave2mediaStore(nativeBmp.width, nativeBmp.height, displayName, format) { uri, contentResolver ->
            var err: Throwable? = null
            var pfd: ParcelFileDescriptor? = null
            var r = false
            try {
                pfd = contentResolver.openFileDescriptor(uri, "wt")
                        ?: throw AndroidRuntimeException("ContentResolver.openFileDescriptor(uri) return null. uri<$uri>")
                r = nNativeBitmap2FD(nativeBmp.nativeInstance(), pfd.fd, quality, format.bitmapCompressFormat.nativeValue)
                if (!r) Pug.e("jBmpKit", "nNativeBitmap2FD() return false. displayName=$displayName")
            } catch (e: Throwable) {
                err = e
            }
            pfd?.close()

            if (null != err)
                throw err
            return@doSave2mediaStore r
        }
    }


    /**
     * Newlines in the Java-side description become "; " so it prints as one log line; the native
     * description is added only where the library is loaded.
     */
    fun logBitmap(bmp: Bitmap) {
        Pug.d("jBmpKit", "log bitmap(java) : " + bmp.logInfo.replace("\n", "; "))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            Pug.d("jBmpKit", "log bitmap(ndk) : " + nLogBitmap(bmp))
    }
}
