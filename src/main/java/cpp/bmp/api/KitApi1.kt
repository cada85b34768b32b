/*
 * Loads, inspects and saves images through Android's BitmapFactory, ExifInterface and MediaStore,
 * taking a file path (falling back to an asset name), a content Uri or a byte array. The readInfo
 * overloads fill an ImgInfo with bounds, MIME type and EXIF orientation without decoding pixels.
 * The loadBitmap overloads reuse req.srcInfo when it is valid, decode with a power-of-two sample
 * size and pass the rough bitmap to fixBitmap, which redraws it only when orientation, size,
 * background, config or color space differ from the request. The save paths validate format and
 * quality first; MediaStore saves insert a row and then delete it again if writing fails.
 */
package cpp.bmp.api

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.AndroidRuntimeException

import com.renvozo.core.types.NativeBitmap
import com.renvozo.pug.core.Pug

import cpp.bmp.i.IKit
import cpp.bmp.i.ImgFormat
import cpp.bmp.i.ImgInfo
import cpp.bmp.i.fixOrientation
import cpp.bmp.i.bitmapCompressFormat
import cpp.bmp.i.isPermissionDeny
import cpp.bmp.kit.BitmapKit
import cpp.bmp.kit.ReqBmp

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method

import kotlin.math.max

open class KitApi1 : IKit {
  companion object {
    /**
     * Bit flags OR-ed into req.resultReDraw by fixBitmap; REDRAW_Both is 1 or 2 = 3, so a request
     * redrawn for both reasons reports 3.
     */
    const val REDRAW_NONE: Int = 0
    const val REDRAW_Config: Int = 1
    const val REDRAW_ColorSpace: Int = 2
    const val REDRAW_Both: Int = REDRAW_Config or REDRAW_ColorSpace

    /**
     * 通过 MediaStore 查询文件路径对应的图片 Uri。
     */
    @JvmStatic
    fun path2uri(path: String): Uri {
      // Matches the MediaStore DATA column exactly against the path and appends the first row's
      // _ID to the images collection Uri. Throws AndroidRuntimeException when the query yields a
      // null cursor, no rows, or no _ID column, so callers never receive a null Uri.
      val context = BitmapKit.context
      val cr = context.contentResolver
      val pkgName = context.packageName
      val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

      val mediaPermission = context.checkUriPermission(
          uri, android.os.Process.myPid(), android.os.Process.myUid(),
          Intent.FLAG_GRANT_READ_URI_PERMISSION)

      Pug.d("jBmpKit", "checkUriPermission=$mediaPermission")
      // When read permission on the images collection is reported denied, the code grants that
      // permission to its own package before querying.
      if (mediaPermission == PackageManager.PERMISSION_DENIED) {
        context.grantUriPermission(pkgName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
      }

      var cursor: Cursor? = null
      try {
        val selection = MediaStore.Images.Media.DATA + "= ?"
        val selectionArgs = arrayOf(path)
        cursor = cr.query(uri, null, selection, selectionArgs, null)
        cursor ?: throw AndroidRuntimeException("ContentResolver.query() return null.")

        if (cursor.moveToFirst()) {
          val id = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
          if (id >= 0) {
            val mediaId = cursor.getLong(id)
            val mediaUri = ContentUris.withAppendedId(uri, mediaId)
            return mediaUri
          } else {
            throw AndroidRuntimeException("Cursor.getMedia._ID return $id.")
          }
        } else {
          throw AndroidRuntimeException("Cursor is empty, return null.")
        }
      } finally {
        // Runs on the normal return and on every throw above, so the cursor is closed in all three
        // error cases too.
        cursor?.close()
      }
    }

    /**
     * Cached result of the reflective lookup in oldMteData, shared by all instances through the
     * companion. A failed lookup is stored as Pair(null, null), so the lookup runs only once per
     * process.
     */
    private var oldMte: Pair<Method?, Any?>? = null
  }

  /**
   * Opens its own descriptor, separate from any decode. Returns ORIENTATION_NORMAL (1) if
   * openFileDescriptor yields null, and 0 if EXIF parsing throws while BitmapKit.option_ExifCrash
   * is off. With that option on, the parse error propagates.
   */
  protected fun readExifOrientation(uri: Uri): Int {
    val cr = BitmapKit.contentResolver
    var fd: ParcelFileDescriptor? = null
    try {
      fd = cr.openFileDescriptor(uri, "r") ?: return ExifInterface.ORIENTATION_NORMAL
      var ret = 0
      try {
        val exif = ExifInterface(fd.fileDescriptor)
        ret = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
      } catch (t: Throwable) {
        if (BitmapKit.option_ExifCrash) {
          throw t
        }
      }
      return ret
    } finally {
      fd?.close()
    }
  }

  /**
   * On API 30 and later the stream is parsed in EXIF-data-only mode. A parse failure yields null,
   * and a null ExifInterface maps to 0 unless option_ExifCrash rethrows it.
   */
  private fun readExifOrientation(inStream: InputStream): Int {
    var exif : ExifInterface? = try {
        if(Build.VERSION.SDK_INT >= 30) {
          ExifInterface(inStream, ExifInterface.STREAM_TYPE_EXIF_DATA_ONLY)
        } else {
          ExifInterface(inStream)
        }
      } catch (t: Throwable) {
        if (BitmapKit.option_ExifCrash) {
          throw t
        }
        null
      }
    return exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)?:0
  }

  @Throws(IOException::class)
  override fun readExifOrientationFile(f: File): Int {
    // Reads by absolute path. Any failure returns 0 unless option_ExifCrash is set, which rethrows
    // it.
    return try {
      val exif = ExifInterface(f.absolutePath)
      exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    } catch (t: Throwable) {
      if (BitmapKit.option_ExifCrash) {
        throw t
      }
      0
    }
  }

  @Throws(IOException::class)
  override fun readExifOrientationAsset(name: String): Int {
    // The asset stream is closed in finally whether parsing succeeds or fails; the trailing return
    // 0 is reached only when the error is swallowed.
    val assetManager = BitmapKit.assetManager
    val inStream = assetManager.open(name)
    try {
      val exif = ExifInterface(inStream)
      return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    } catch (t: Throwable) {
      if (BitmapKit.option_ExifCrash) {
        throw t
      }
    } finally {
      inStream.close()
    }
    return 0
  }

  @Throws(IOException::class)
  override fun readExifOrientationData(srcData: ByteArray): Int {
    // Parses from a private stream over the array, so the array can be decoded again afterwards
    // from offset zero.
    val inStream = ByteArrayInputStream(srcData)
    var ret = 0
    try {
      val exif = ExifInterface(inStream)
      ret = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
    } catch (t: Throwable) {
      if (BitmapKit.option_ExifCrash) {
        throw t
      }
    }
    inStream.close()
    return ret
  }

  /**
   * inJustDecodeBounds fills only outWidth, outHeight, outMimeType, outConfig and outColorSpace,
   * with no pixel allocation. The stream is consumed, so a real decode must open a new one.
   */
  private fun readBitmapOptions(inStream: InputStream): BitmapFactory.Options {
    val outRect = Rect()
    val opt = BitmapFactory.Options()
    opt.inJustDecodeBounds = true
    opt.inScaled = false
    BitmapFactory.decodeStream(inStream, outRect, opt)
    return opt
  }

  override fun readInfo(srcPath: String): ImgInfo {
    val f = File(srcPath)
    val exists = f.exists()
    val orientation: Int
    val inStream: InputStream
    // An existing path is read as a file. If opening it fails with a permission denial, the whole
    // lookup is redone through the MediaStore Uri for that path; other errors are rethrown.
    if (exists) {
      try {
        orientation = readExifOrientationFile(f)
        inStream = FileInputStream(f)
      } catch (t: Throwable) {
        if (t.isPermissionDeny()) {
          return readInfoByPath2Uri(srcPath)
        }
        throw t
      }
    } else {
      // A path with no file on disk is treated as an asset name.
      orientation = readExifOrientationAsset(srcPath)
      inStream = BitmapKit.assetManager.open(srcPath)
    }
    var ret: ImgInfo
    inStream.use {
      // available() is taken before decoding and stored as the image length.
      var availableCount = it.available().toLong()
      var opt = readBitmapOptions(it)
      ret = assembleImgInfo(orientation, opt, availableCount)
    }
    return ret
  }

  override fun readInfo(srcData: ByteArray): ImgInfo {
    val byteSteam = ByteArrayInputStream(srcData)
    val opt = byteSteam.use { readBitmapOptions(byteSteam) }
    // The length is the array size, and orientation comes from a second pass over the same bytes.
    return assembleImgInfo(readExifOrientationData(srcData), opt, srcData.size.toLong());
  }

  override fun readInfo(uri: Uri): ImgInfo {
    val opt = BitmapFactory.Options()
    opt.inJustDecodeBounds = true
    val outRect = Rect()
    val cr = BitmapKit.contentResolver
    var fd: ParcelFileDescriptor? = null
    val len: Long
    try {
      // The size comes from statSize and the bounds from the same descriptor, which is closed
      // before the EXIF read opens another.
      fd = cr.openFileDescriptor(uri, "r")
      fd ?: throw AndroidRuntimeException("openFileDescriptor(uri) return null. uri<$uri>")
      len = fd.statSize
      BitmapFactory.decodeFileDescriptor(fd.fileDescriptor, outRect, opt)
    } finally {
      fd?.close()
    }

    val info = ImgInfo()
    info.readFrom(opt)
    info.__length = len
    info.orientation = readExifOrientation(uri)
    return info
  }

  private fun assembleImgInfo(orientation: Int, opt: BitmapFactory.Options, length: Long): ImgInfo {
    val info = ImgInfo()
    info.orientation = orientation
    info.width = opt.outWidth
    info.height = opt.outHeight
    info.mimeType = opt.outMimeType ?: ""
    info.config = opt.outConfig
    info.colorSpace = opt.outColorSpace
    info.__length = length
    return info
  }

  /**
   * Marks the info with isPath2Uri so that loadBitmap(srcPath, req) later decodes through the Uri
   * instead of the inaccessible file.
   */
  open fun readInfoByPath2Uri(srcPath: String): ImgInfo {
    val info = readInfo(path2uri(srcPath))
    info.isPath2Uri = true
    return info
  }

  fun loadBitmapByPath2Uri(srcPath: String ,req: ReqBmp) =
    loadBitmap(path2uri(srcPath),req)
  fun loadNativeBitmapByPath2Uri(srcPath: String ,req: ReqBmp) =
    loadNativeBitmap(path2uri(srcPath),req)

  override fun loadBitmap(srcPath: String, req: ReqBmp): Bitmap {
    req.logStart()
    // Info is read only when the caller has not already supplied valid info; otherwise the
    // supplied info drives every size calculation below.
    if (!req.srcInfo.isValid()) {
      req.srcInfo = readInfo(srcPath)
    }

    // Set when readInfo had to fall back to MediaStore, so the file cannot be opened directly here
    // either.
    if (req.srcInfo.isPath2Uri) {
      return loadBitmap(path2uri(srcPath), req)
    }

    val orgW = req.srcInfo.width
    val orgH = req.srcInfo.height
    val (dstW, dstH) = req.calcDstWH(orgW, orgH)

    val maxDst = max(dstW, dstH)
    // Integer ratio of the source side to the larger target side, rounded down to a power of two.
    // Example: 4000x3000 to 1000x750 gives max(4, 3) = 4, so sample 4; 3000x2000 to 1000 gives 3,
    // which becomes 2. A target of 0 skips sampling.
    val sampleSize = if (maxDst <= 0) 1 else {
      /*1~N, 2^N  */
      val combine = Math.ceil(max(orgW / maxDst, orgH / maxDst).toDouble()).toInt()
      Integer.highestOneBit(combine)
    }

    val opt1 = BitmapFactory.Options()
    opt1.inScaled = false
    opt1.inJustDecodeBounds = false
    opt1.inSampleSize = max(1, sampleSize)
    opt1.inPreferredConfig = req.cfg

    /*ColorSpace，重绘时会处理*/
    opt1.inPreferredColorSpace = req.getReqColorSpace()

    val srcFile = File(srcPath)
    val bmpIn: InputStream = if (srcFile.exists()) {
      FileInputStream(srcFile)
    } else {
      BitmapKit.assetManager.open(srcPath)
    }

    try {
      val bmpRough: Bitmap = BitmapFactory.decodeStream(bmpIn, null, opt1)
          ?: throw AndroidRuntimeException("Decode Bitmap return null.")
      val bmpFine: Bitmap = fixBitmap(bmpRough, dstW, dstH, req)

      // fixBitmap returns the same object when no redraw is needed, and that bitmap must stay
      // alive for the caller.
      if (bmpRough != bmpFine) {
        bmpRough.recycle()
      }

      return bmpFine
    } finally {
      // Closes the stream and ends the request log on success and on decode failure alike.
      bmpIn.close()
      req.logEnd()
    }
  }

  override fun loadBitmap(uri: Uri, req: ReqBmp): Bitmap {
    req.logStart()

    /*加载流程，如果调用者没有提前读取info，就先读取一遍*/
    if (!req.srcInfo.isValid()) {
      req.srcInfo = readInfo(uri)
    }

    val orgW = req.srcInfo.width
    val orgH = req.srcInfo.height
    val (dstW, dstH) = req.calcDstWH(orgW, orgH)
    val maxDst = max(dstW, dstH)
    val sampleSize = if (maxDst <= 0) 1 else {
      /*1~N, 2^N  */
      val combine = Math.ceil(max(orgW / maxDst, orgH / maxDst).toDouble()).toInt()
      Integer.highestOneBit(combine)
    }

    /*本次加载准备的颜色信息，如果在重绘时可能被修改。*/
    val opt1 = BitmapFactory.Options()
    opt1.inScaled = false
    opt1.inJustDecodeBounds = false
    opt1.inSampleSize = max(1, sampleSize)
    opt1.inPreferredConfig = req.cfg
    opt1.inPreferredColorSpace = req.getReqColorSpace()

    val cr = BitmapKit.contentResolver

    var fd: ParcelFileDescriptor? = null
    val bmpRough: Bitmap
    val bmpFine: Bitmap
    try {
      fd = cr.openFileDescriptor(uri, "r")
      // A null descriptor throws here, so the finally block still ends the request log.
      fd ?: throw AndroidRuntimeException("openFileDescriptor(uri) return null. uri<$uri>")
      bmpRough = BitmapFactory.decodeFileDescriptor(fd.fileDescriptor, null, opt1)
      bmpFine = fixBitmap(bmpRough, dstW, dstH, req)
      /*检查到Bitmap已经经过变形，需要回收掉之前的*/
      if (bmpRough != bmpFine) {
        bmpRough.recycle()
      }
    } finally {
      fd?.close()
      req.logEnd()
    }

    return bmpFine
  }

  /**
   * 按请求的方向、尺寸、格式与色彩空间修正位图，必要时重绘
   */
  private fun fixBitmap(bmpRough: Bitmap, dstW: Int, dstH: Int, req: ReqBmp): Bitmap {
    // The bitmap is taken as already correct only if its longer side equals the larger target side
    // and every check below passes.
    val maxDst = max(dstW, dstH)
    var right1 = (max(bmpRough.width, bmpRough.height) == maxDst)

    // Orientation 0 (undefined) is treated as 1, the normal EXIF orientation.
    var oq = Math.max(1, req.srcInfo.orientation)
    if (req.needOrientation) {
      if (oq != 1/*EXIF正常方向*/) {
        right1 = false
      }
    }

    // A white background is painted unless alpha is requested or the MIME type allows skipping it.
    val needBgWhite = !(req.needAlpha || ImgInfo.canSkipDrawBgWhite(req.srcInfo.mimeType))
    if (needBgWhite) {
      right1 = false
    }

    /** 加载结果的ARGB格式与期望值不一致，需要重绘*/
    val resultCfg = bmpRough.config
    req.cfg?.takeIf { it != resultCfg }?.let {
      right1 = false
      req.resultReDraw = req.resultReDraw or REDRAW_Config
    }

    /** 之前获取的ColorSpace，与结果不同，重绘修正*/
    val reqColorSp = req.getReqColorSpace()
    // A mismatch counts only when both the requested and decoded color spaces are known; a null on
    // either side never forces a redraw.
    if (reqColorSp != null) {
      val resultCSp = bmpRough.colorSpace
      if (resultCSp != null) {
        if (reqColorSp != resultCSp) {
          right1 = false
          req.resultReDraw = req.resultReDraw or REDRAW_ColorSpace
        }
      }
    }
    if (right1) return bmpRough

    val matrix = Matrix()
    matrix.reset()

    // Scale factors come from the decoded, unrotated dimensions. Example: a 2000x1500 decode aimed
    // at 1000x750 gives 0.5 on both axes.
    val wp = dstW * 1.0f / bmpRough.width
    val hp = dstH * 1.0f / bmpRough.height

    if (req.needOrientation) {
      // Applied before postScale, so the scale acts on the already oriented image.
      matrix.fixOrientation(oq, bmpRough.width, bmpRough.height)
    }
    matrix.postScale(wp, hp)

    // 这里 dstW/W 等倒过来是因为在fixOrientation之后，需要swap变量
    val W = if (req.needOrientation && oq >= 5) dstH else dstW
    val H = if (req.needOrientation && oq >= 5) dstW else dstH

    // 优先采用Req指定的格式，不是就使用原来的格式
    val cfg = req.cfg ?: bmpRough.config

    // Falls back from the requested color space to the decoded one and then to sRGB, so
    // createBitmap always receives a non-null value.
    val colorSpace = req.getReqColorSpace() ?: bmpRough.colorSpace ?: ColorSpace.get(ColorSpace.Named.SRGB)
    val bmpFine = Bitmap.createBitmap(W, H, cfg, true, colorSpace)
    val drawCanvas = Canvas(bmpFine)
    val drawPaint = Paint()
    if (needBgWhite) {
      drawPaint.color = Color.WHITE
    } else {
      // A color of 0 with alpha 0 clears the canvas to transparent instead of white.
      drawPaint.color = 0
      drawPaint.alpha = 0
    }
    drawCanvas.drawPaint(drawPaint)
    drawCanvas.drawBitmap(bmpRough, matrix, null)
    // The rough bitmap is recycled here once it has been drawn; only the new bitmap leaves this
    // method.
    bmpRough.recycle()
    return bmpFine
  }

  override fun loadBitmap(srcData: ByteArray, req: ReqBmp): Bitmap {
    req.logStart()
    if (!req.srcInfo.isValid()) {
      req.srcInfo = readInfo(srcData)
    }

    val orgW = req.srcInfo.width
    val orgH = req.srcInfo.height
    val (dstW, dstH) = req.calcDstWH(orgW, orgH)

    val maxDst = max(dstW, dstH)
    val inStream = ByteArrayInputStream(srcData)

    // Uses the same power-of-two sampling as the path and Uri loaders.
    val sampleSize = if (maxDst <= 0) 1 else {
      /*1~N, 2^N  */
      val combine = Math.ceil(max(orgW / maxDst, orgH / maxDst).toDouble()).toInt()
      Integer.highestOneBit(combine)
    }
    try {
      val opt1 = BitmapFactory.Options()
      opt1.inScaled = false
      opt1.inJustDecodeBounds = false
      opt1.inSampleSize = max(1, sampleSize)
      opt1.inPreferredConfig = req.cfg
      opt1.inPreferredColorSpace = req.getReqColorSpace()

      val bmpRough = BitmapFactory.decodeStream(inStream, null, opt1)
          ?: throw AndroidRuntimeException("Decode Bitmap return null.")
      // The stream is closed right after decoding, before the possibly long redraw.
      inStream.close()
      val bmpFine: Bitmap = fixBitmap(bmpRough, dstW, dstH, req)

      if (bmpRough != bmpFine) {
        bmpRough.recycle()
      }

      return bmpFine
    } finally {
      req.logEnd()
    }

  }

  override fun loadNativeBitmap(srcPath: String, req: ReqBmp): NativeBitmap {
    req.logStart()
    // Validates the request before any decoding work. The intermediate Bitmap is recycled once
    // NativeBitmap.createBitmap returns, and only the NativeBitmap goes back to the caller.
    req.checkReqNativeBitmap()
    val bitmap = loadBitmap(srcPath , req)
    val ret = NativeBitmap.createBitmap(bitmap)
    bitmap.recycle()
    req.logEnd()
    return ret
  }

  override fun loadNativeBitmap(srcData: ByteArray, req: ReqBmp): NativeBitmap {
    req.logStart()
    req.checkReqNativeBitmap()
    val bitmap = loadBitmap(srcData , req)
    val ret = NativeBitmap.createBitmap(bitmap)
    bitmap.recycle()
    req.logEnd()
    return ret
  }

  override fun loadNativeBitmap(uri: Uri , req:ReqBmp): NativeBitmap {
    req.logStart()
    req.checkReqNativeBitmap()
    val bitmap = loadBitmap(uri, req)
    val ret = NativeBitmap.createBitmap(bitmap)
    bitmap.recycle()
    req.logEnd()
    return ret
  }

  //region 保存
  protected fun checkSaveFormat(f: ImgFormat): Boolean {
    // Only JPEG, PNG and WEBP pass. Any other format throws instead of returning false, so the
    // Boolean result is always true.
    if (f == ImgFormat.JPEG || f == ImgFormat.PNG || f == ImgFormat.WEBP) {
      return true
    } else {
      throw AndroidRuntimeException("Saving to '$f' is NOT supported.")
    }
  }

  protected fun checkSaveQuality(q: Int): Boolean {
    // Accepts 0 through 100 inclusive. For example 100 passes, while 101 and -1 throw.
    if (q < 0 || q >= 101) {
      throw AndroidRuntimeException("Quality range 0~100, '$q' is invalid.")
    }
    return true
  }

  private fun oldMteData(): Pair<Method, Any>? {
    // Looks up, by reflection, an enum's valueOf, evaluated with "JPEG", and a static save method
    // taking (NativeBitmap, String, int, that enum). The pair is returned only when both lookups
    // succeed.
    val p = oldMte ?: run {
      var loaded: Pair<Method?, Any?> = Pair(null, null)
      try {
        val c = Class.forName("com.renvozo.core.imageloader.ImageInfo\$ImageFormat")
        val f = c.getMethod("valueOf",String::class.java )
        val v = f.invoke(null, "JPEG")
        val cc = Class.forName("com.renvozo.core.imageloader.MteImageLoader")
        val cb = cc.getMethod("saveImageToDisk", NativeBitmap::class.java, String::class.java, Integer.TYPE, c)
        cb?.let { loaded = Pair(it, v) }
      }catch (t:Throwable){
        t.printStackTrace()
      }
      oldMte = loaded
      loaded
    }
    val (m,h) = p
    return if (m != null && h != null) Pair(m,h) else null
  }

  private fun tryMteSave2disk(nativeBmp: NativeBitmap, dstPath: String, quality: Int): Boolean {
    val p = oldMteData() ?: return false
    val (m, h) = p
    // Invoked with a null receiver, so the target must be static. Any result that is not a Boolean
    // counts as failure.
    val v = m.invoke(
      null, nativeBmp, dstPath, quality, h
    )
    return if (v is Boolean) v else false
  }
  //endregion

  override fun save2disk(nativeBmp: NativeBitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean {
    checkSaveFormat(format)
    checkSaveQuality(quality)

    // For JPEG the reflective saver is tried first, and the Bitmap path below is used only when it
    // reports false.
    if (format == ImgFormat.JPEG) {
      val save1 = tryMteSave2disk(nativeBmp, dstPath, quality)
      if (save1) {
        return save1
      }
    }

    // The Bitmap obtained from the NativeBitmap is recycled after compressing, whatever compress
    // returns.
    val bmpFine = nativeBmp.image
    bmpFine ?: run {
      Pug.e("jBmpKit", "save2disk, nativeBitmap.getImage() return null.")
      return false
    }

    val saveSuccess = save2disk(bmpFine, dstPath, quality, format)
    bmpFine.recycle()
    return saveSuccess
  }

  override fun save2disk(bitmap: Bitmap, dstPath: String, quality: Int, format: ImgFormat): Boolean {
    checkSaveFormat(format)
    checkSaveQuality(quality)
    val f = File(dstPath)
    // Missing parent directories are created, and an existing file is deleted and recreated before
    // writing, so the file is replaced and never appended to.
    if (!f.parentFile.exists()) {
      f.parentFile.mkdirs()
    }
    if (f.exists()) {
      f.delete()
    }
    f.createNewFile()
    val written = FileOutputStream(f).use {
      val r = bitmap.compress(format.bitmapCompressFormat, quality, it)
      it.flush()
      r
    }
    return written
  }

  override fun save2stream(bitmap: Bitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean {
    checkSaveFormat(format)
    checkSaveQuality(quality)
    val cp = format.bitmapCompressFormat
    // The stream is flushed but left open; closing it is the caller's job.
    val success = bitmap.compress(cp, quality, os)
    os.flush()
    return success
  }

  override fun save2stream(nativeBmp: NativeBitmap, os: OutputStream, quality: Int, format: ImgFormat): Boolean {
    checkSaveFormat(format)
    checkSaveQuality(quality)
    val bmpFine = nativeBmp.image
    bmpFine?.let{
      val cp = format.bitmapCompressFormat
      val b = it.compress(cp, quality, os)
      os.flush()
      it.recycle()
      return b
    } ?: run {
      Pug.e("jBmpKit", "save2stream() return false. NativeBitmap.getImage() return null.")
      return false
    }
  }

  //region SAVE TO ANDROID APP MediaStore
  override fun save2mediaStore(nativeBmp: NativeBitmap, displayName: String, quality: Int, format: ImgFormat): Uri? {

    // Obtains a Bitmap from the NativeBitmap, delegates to the Bitmap overload, and recycles that
    // Bitmap afterwards.
    val bmpFine = nativeBmp.image
    bmpFine ?: run {
      Pug.e("jBmpKit", "save2mediaStore() return false. NativeBitmap.getImage() return null. displayName=$displayName")
      return null
    }
    val uri = save2mediaStore(bmpFine ,displayName,quality,format)
    bmpFine.recycle()
    return uri
  }

  protected fun doSave2mediaStore(
    width: Int, height: Int,
    displayName: String, format: ImgFormat,
    task: (Uri, ContentResolver) -> Boolean
  ): Uri? {
    checkSaveFormat(format)

    // From Android Q the primary external volume is addressed explicitly; older versions use the
    // legacy external images Uri.
    val collectionUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    } else {
      MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    // The format's suffix is appended to the display name, and the result is used as both title
    // and display name.
    val displayName2 = "$displayName${format.subfixName()}"
    val cv = ContentValues()
    cv.put(MediaStore.Images.Media.TITLE, displayName2)
    cv.put(MediaStore.Images.Media.DISPLAY_NAME, displayName2)
    cv.put(MediaStore.Images.Media.MIME_TYPE, format.mimeType())
    cv.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
    cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
    cv.put(MediaStore.Images.Media.WIDTH, width)
    cv.put(MediaStore.Images.Media.HEIGHT, height)
    cv.put(MediaStore.Images.Media.DESCRIPTION, "vendor")
    // The WRITER value is written only on Android R and later.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
      cv.put(MediaStore.Images.Media.WRITER, "vendor app")
    }

    val cr = BitmapKit.contentResolver
    val uri = cr.insert(collectionUri, cv)
    if (uri == null) {
      Pug.e("jBmpKit", "ContentResolver.insert() return null. displayName=$displayName")
      return null
    }

    Pug.d("jBmpKit", "save2mediaStore uri=$uri")

    // The row inserted above is deleted when the task throws, with the error rethrown, or returns
    // false. A failed save therefore leaves no empty entry and returns null.
    val success = try {
      task(uri, cr)
    } catch (t: Throwable) {
      cr.delete(uri, null, null)
      throw t
    }
    if (!success) {
      cr.delete(uri, null, null)
    }
    return if (success) uri else null
  }

  override fun save2mediaStore(bitmap: Bitmap, displayName: String, quality: Int, format: ImgFormat): Uri? {
    // Quality is checked here because doSave2mediaStore validates only the format.
    checkSaveQuality(quality)

    val uri = doSave2mediaStore(bitmap.width, bitmap.height, displayName, format){uri, cr->
      var os: OutputStream? = null
      try {
        // The output stream is closed in finally whether or not compress succeeds.
        os = cr.openOutputStream(uri)
        val success = bitmap.compress(format.bitmapCompressFormat, quality, os)
        if (!success) {
          Pug.e("jBmpKit", "bitmap.compress return false. displayName=$displayName")
        }
        success
      } finally {
        os?.close()
      }
    }

    return uri
  }
  //endregion
}
