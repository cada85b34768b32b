/*
 * Exposes one static entry point for decoding, saving and probing images, forwarding every load,
 * save and readInfo call to a single IKit backend. The backend is built lazily on first use: from
 * iBuild's buildKit() when that returns non-null, otherwise from defBuildKit() by API level. Any
 * iBuild must therefore be set before the first call that touches kit. The convenience load
 * overloads build a ReqBmp from defConfig and the default color space. Every load then passes
 * through fixAppBug, which may switch the request to Api1 decoding. The Application stored by init
 * is what contentResolver, context and assetManager read, so init must come before them.
 */
package cpp.bmp.kit

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.net.Uri
import android.os.Build
import android.util.AndroidRuntimeException

import com.renvozo.core.types.NativeBitmap
import com.renvozo.pug.core.Pug

import cpp.bmp.api.KitApi1
import cpp.bmp.api.KitApi28
import cpp.bmp.api.KitApi30NDK
import cpp.bmp.i.IKit
import cpp.bmp.i.ImgFormat
import cpp.bmp.i.ImgInfo

import java.io.OutputStream

internal const val TAG = "jBmpKit"

internal const val VERSION_CODE = 1
internal const val VERSION_NAME = "1.1.0-beta-2"

/**
 *
 * Note:
 *     loadBitmap 时，未设置 reqColorSpace 时，会默认使用 sRGB 解码，具体可见 [BitmapKit.init]
 *
 */
class BitmapKit {
    companion object {

        init {
            Pug.d("jBmpKit", "BitmapKit <1.1.0-beta-2, 1; 2025.07.20 20:12:08>")
        }

        /**
         * Stays null until one of the init overloads runs, and each call replaces it.
         */
        private var app: Application? = null

        /**
         * Re-read from app on every access, so it throws AndroidRuntimeException whenever init has
         * not been called yet.
         */
        internal val contentResolver: ContentResolver
            get() {
                return app?.contentResolver  ?: throw AndroidRuntimeException("app is null. Please invoke 'BitmapKit.init()' first.")
            }

        internal val context: Context
            get() {
                return app  ?: throw AndroidRuntimeException("app is null. Please invoke 'BitmapKit.init()' first.")
            }

        internal val assetManager: AssetManager
            get() {
                return app?.assets  ?: throw AndroidRuntimeException("app is null. Please invoke 'BitmapKit.init()' first.")
            }

        // --------------------------------------------- init
        @JvmStatic
        fun isInitialized(): Boolean {
            // Reports only whether app is set; the chosen backend and the defaults are not
            // checked.
            return app != null
        }

        @JvmStatic
        fun init(app: Application) {
            // Sets only app, so defConfig stays ARGB_8888 and defColorSpace stays null, which
            // later resolves to sRGB at load time.
            this.app = app
        }

        @JvmStatic
        fun init(app: Application, i: BuildInterface) {
            this.app = app
            // The interface is read once, by the lazy kit initializer, so passing it here after
            // the first load or save has no effect on the backend.
            this.iBuild = i
        }

        @JvmStatic
        fun init(app: Application, config: Bitmap.Config, colorSpace: ColorSpace) {
            this.app = app
            // These defaults reach only the overloads that build their own ReqBmp; a
            // caller-supplied ReqBmp keeps its own config and color space.
            this.defConfig = config
            this.defColorSpace = colorSpace
        }

        @JvmStatic
        fun init(app: Application, config: Bitmap.Config, colorSpace: ColorSpace, i: BuildInterface) {
            this.app = app
            this.defConfig = config
            this.defColorSpace = colorSpace
            this.iBuild = i
        }

        /**
         * Like init with an interface, this only matters before kit is first evaluated, because
         * the lazy value is computed once and never rebuilt.
         */
        fun setBuildInterface(i: BuildInterface) {
            this.iBuild = i
        }

        /**
         * Checks the highest level first: SDK 31 or 30 gives KitApi30NDK, SDK 29 gives KitApi28,
         * and SDK 27 falls through to KitApi1.
         */
        fun defBuildKit(): IKit {
            return when  {
                Build.VERSION.SDK_INT >= 30 -> KitApi30NDK()
                Build.VERSION.SDK_INT >= 28 -> KitApi28()
                else -> KitApi1()
            }
        }

        //  ==============================================
        internal var iBuild: BuildInterface ?= null

        /**
         * Kotlin's default lazy is synchronized, so the backend is created at most once even with
         * concurrent first calls. iBuild is cleared afterwards, so the builder is not kept once
         * the backend exists.
         */
        private val kit: IKit by lazy {
            (iBuild?.buildKit() ?: defBuildKit()).also {
                iBuild = null
                Pug.d("jBmpKit", "BitmapKit powered by '${(it).javaClass.simpleName}'")
            }
        }

        /**
         * Null means initDefColorSpace substitutes ColorSpace.Named.SRGB each time a convenience
         * overload builds a request.
         */
        internal var defColorSpace: ColorSpace? = null

        /** 默认值 true */
        var option_ExifCrash: Boolean = true

        /** 默认值 true, 开启后 Api30 NDK 实现返回 android.Bitmap 时改由 Api28 实现处理 */
        var option_Api30NDK_returnAndroidBitmap_by_Api28 = true

        /**
         * Used only as the config argument of the ReqBmp objects built by the convenience
         * overloads.
         */
        internal var defConfig: Bitmap.Config = Bitmap.Config.ARGB_8888

        /**
         * These are matched by exact string equality against the mimeType that the kit reads from
         * Uri and ByteArray sources. String paths are checked by extension instead.
         */
        private val _defApi1MimeTypes = arrayOf(
            "image/heif", "image/heic",                 // HEIF
            "image/x-canon-cr2",    // Canon RAW CR2
            "image/x-nikon-nef",    // Nikon RAW NEF
            "image/x-fuji-raf",     // Fuji RAW RAF
            "image/x-adobe-dng",    // Adobe Digital Negative (DNG)
            "image/x-panasonic-rw2",// Panasonic RAW RW2
            "image/x-sony-arw",     // Sony RAW ARW
        )

        /**
         * Returns a fresh copy on each read, so callers that modify the result cannot alter the
         * built-in list.
         */
        val defApi1MimeTypes: Array<String> get() = _defApi1MimeTypes.copyOf()

        /**
         * Starts as a copy of the built-in list and may be replaced entirely; fixAppBug reads
         * whatever array is assigned at call time.
         */
        var apiMimeTypes: Array<String> = defApi1MimeTypes

        @JvmStatic
        fun loadBitmap(srcPath: String, maxLongSide: Int, needAlpha: Boolean = false): Bitmap? {
            // Passes 0 as the minimum long side; the two-size overloads below forward the caller's
            // minLongSide instead.
            return ReqBmp(maxLongSide, 0, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadBitmap(srcPath, it) }
        }

        @JvmStatic
        fun loadBitmap(srcPath: String, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean = false): Bitmap? {
            return ReqBmp(maxLongSide, minLongSide, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadBitmap(srcPath, it) }
        }

        @JvmStatic
        fun loadBitmap(srcPath: String, req: ReqBmp): Bitmap? {
            // fixAppBug must run before the kit call, because it may set useApi1Decode on the same
            // req that the backend then reads.
            fixAppBug(srcPath, req)
            return kit.loadBitmap(srcPath, req)
        }

        @JvmStatic
        fun loadBitmap(srcData: ByteArray, maxLongSide: Int, needAlpha: Boolean = false): Bitmap? {
            return ReqBmp(maxLongSide, 0, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadBitmap(srcData, it) }
        }

        @JvmStatic
        fun loadBitmap(srcData: ByteArray, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean = false): Bitmap?  {
            return ReqBmp(maxLongSide, minLongSide, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadBitmap(srcData, it) }
        }

        @JvmStatic
        fun loadBitmap(srcData: ByteArray, req: ReqBmp): Bitmap? {
            fixAppBug(srcData, req)
            // For byte arrays, fixAppBug reads image info through the kit before the actual
            // decode, so the data is probed first and decoded afterwards.
            return kit.loadBitmap(srcData, req)
        }

        @JvmStatic
        fun loadBitmap(uri: Uri, maxLongSide: Int, needAlpha: Boolean = false): Bitmap? {
            return ReqBmp(maxLongSide, 0, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadBitmap(uri, it) }
        }

        @JvmStatic
        fun loadBitmap(uri: Uri, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean = false): Bitmap? {
            return ReqBmp(maxLongSide, minLongSide, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadBitmap(uri, it) }
        }

        @JvmStatic
        fun loadBitmap(uri: Uri, req: ReqBmp): Bitmap? {
            fixAppBug(uri, req)
            // For a Uri, fixAppBug also reads info through the kit first, and the kit later loads
            // from the same Uri.
            return kit.loadBitmap(uri, req)
        }

        @JvmStatic
        fun loadNativeBitmap(srcPath: String, maxLongSide: Int, needAlpha: Boolean = false): NativeBitmap? {
            return ReqBmp(maxLongSide, 0, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadNativeBitmap(srcPath, it) }
        }

        @JvmStatic
        fun loadNativeBitmap(srcPath: String, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean = false): NativeBitmap? {
            return ReqBmp(maxLongSide, minLongSide, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadNativeBitmap(srcPath, it) }
        }

        @JvmStatic
        fun loadNativeBitmap(srcPath: String, req: ReqBmp): NativeBitmap? {
            fixAppBug(srcPath, req)
            // Native loads go through the same useApi1Decode adjustment as the Bitmap loads before
            // reaching the backend.
            return kit.loadNativeBitmap(srcPath, req)
        }

        @JvmStatic
        fun loadNativeBitmap(srcData: ByteArray, maxLongSide: Int, needAlpha: Boolean = false): NativeBitmap? {
            return ReqBmp(maxLongSide, 0, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadNativeBitmap(srcData, it) }
        }

        @JvmStatic
        fun loadNativeBitmap(srcData: ByteArray, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean = false): NativeBitmap?  {
            return ReqBmp(maxLongSide, minLongSide, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadNativeBitmap(srcData, it) }
        }

        @JvmStatic
        fun loadNativeBitmap(srcData: ByteArray, req: ReqBmp): NativeBitmap? {
            fixAppBug(srcData, req)
            return kit.loadNativeBitmap(srcData, req)
        }

        @JvmStatic
        fun loadNativeBitmap(uri: Uri, maxLongSide: Int, needAlpha: Boolean = false): NativeBitmap? {
            return ReqBmp(maxLongSide, 0, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadNativeBitmap(uri, it) }
        }

        @JvmStatic
        fun loadNativeBitmap(uri: Uri, maxLongSide: Int, minLongSide: Int, needAlpha: Boolean = false): NativeBitmap? {
            return ReqBmp(maxLongSide, minLongSide, true, needAlpha, defConfig)
                .apply { initDefColorSpace(this) }
                .let { loadNativeBitmap(uri, it) }
        }

        @JvmStatic
        fun loadNativeBitmap(uri: Uri, req: ReqBmp): NativeBitmap? {
            fixAppBug(uri, req)
            return kit.loadNativeBitmap(uri, req)
        }

        /** 保存到本地目录 */
        @JvmStatic
        fun save2disk(
            nativeBmp: NativeBitmap,
            dstPath: String,
            quality: Int,
            format: ImgFormat
        ): Boolean {
            // The save, mediaStore and stream calls skip fixAppBug and the default color space
            // entirely; they forward their arguments unchanged to the backend.
            return kit.save2disk(nativeBmp, dstPath, quality, format)
        }

        @JvmStatic
        fun save2disk(bitmap: Bitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean {
            return kit.save2disk(bitmap, dstPath, quality, format)
        }

        /** Save image to [Context] .MediaStore, which, the image you can find it in gallery APP */
        @JvmStatic
        fun save2mediaStore(bitmap: Bitmap, displayName:String, quality: Int, format: ImgFormat): Uri?  {
            return kit.save2mediaStore(bitmap, displayName, quality, format)
        }

        /** Save image to [Context] .MediaStore, which, the image you can find it in gallery APP */
        @JvmStatic
        fun save2mediaStore(nativeBmp: NativeBitmap, displayName:String, quality: Int, format: ImgFormat): Uri? {
            return kit.save2mediaStore(nativeBmp, displayName, quality, format)
        }

        @JvmStatic
        fun save2stream(bitmap: Bitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean {
            return kit.save2stream(bitmap, os, quality, format)
        }

        @JvmStatic
        fun save2stream(nativeBmp: NativeBitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean {
            return kit.save2stream(nativeBmp, os, quality, format)
        }

        @JvmStatic
        fun readInfo(path: String): ImgInfo? {
            // readInfo forwards directly to the backend; it is the same probe fixAppBug uses for
            // Uri and ByteArray sources.
            return kit.readInfo(path)
        }

        @JvmStatic
        fun readInfo(data: ByteArray): ImgInfo? {
            return kit.readInfo(data)
        }

        @JvmStatic
        fun readInfo(uri: Uri): ImgInfo? {
            return kit.readInfo(uri)
        }

        /** make an request bitmap by max/min and channel types, only an helper api */
        @JvmStatic
        fun reqBmp(max: Int, min: Int, needAlpha: Boolean): ReqBmp {
            // Unlike the load overloads, this helper does not apply defConfig or the default color
            // space here.
            return ReqBmp.make(max, min, needAlpha)
        }

        @JvmStatic
        fun loadErrorMessage(req: ReqBmp): String {
            // srcInfo is assigned only by fixAppBug, and only for Uri or ByteArray sources whose
            // info was read and that were not already on the Api1 path. Path sources never update
            // it.
            return req.srcInfo.loadErrorMessage()
        }

        /** load 时如 req 没有设置，读取 init 时的 defColorSpace */
        internal fun initDefColorSpace(req: ReqBmp) {
            // Overwrites whatever color space the request held; it is called only on ReqBmp
            // objects just created by the convenience overloads.
            req.setReqColorSpace(defColorSpace ?: ColorSpace.get(ColorSpace.Named.SRGB))
        }

        fun fixAppBug(param: Any, req: ReqBmp) {
            // A request already marked for Api1 decoding is left untouched, including its srcInfo,
            // and no info is read.
            if (req.useApi1Decode) return

            // The check ignores case, so "IMG_01.HEIC" and "a.heif" both switch to Api1. Any other
            // path returns without reading the file or checking apiMimeTypes.
            if (param is String) {
                when {
                    param.lowercase().endsWith(".heic") ||
                    param.lowercase().endsWith(".heif") -> {
                        req.useApi1Decode = true
                    }
                }
                return
            }

            // For a source of any other type, or when the kit returns null info, the method
            // returns and leaves req unchanged.
            val imgInfo = when (param) {
                is Uri -> kit.readInfo(param)
                is ByteArray -> kit.readInfo(param)
                else -> null
            } ?: return

            when  {
                // Only an exact match counts. For example, "image/heic" matches the default list,
                // while "image/jpeg" leaves useApi1Decode false.
                apiMimeTypes.contains(imgInfo.mimeType) -> {
                    req.useApi1Decode = true
                }
            }

            // Stored even when the mime type did not match, so loadErrorMessage has the source
            // info for every probed Uri or ByteArray.
            req.srcInfo = imgInfo // 作为 error 错误存储到 req

        }


    }
}
