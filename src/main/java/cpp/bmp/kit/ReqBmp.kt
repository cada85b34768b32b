/*
 * Holds one bitmap-load request: the clamped long-side range, alpha and orientation flags, the
 * requested Bitmap.Config and colour space, and a decode route chosen from the album MIME type.
 * Both primary constructors normalise the size bounds through checkMaxMin, and every shorter
 * constructor or make overload funnels into one of them with defaults. srcInfo is filled by the
 * readSrcInfoFrom overloads or initSrcInfo, calcDstWH derives the output size, and the native-int
 * helpers turn config and colour space into integers. logStart and logEnd bracket the work so
 * consume can report elapsed milliseconds.
 */
package cpp.bmp.kit

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.net.Uri
import android.util.AndroidRuntimeException
import cpp.bmp.i.IInfo
import cpp.bmp.i.ImgInfo
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.roundToInt

/***
 * 加载配置类
 *
 * max 表示最大的边长，不拘横竖。
 * min 表示最小的边长，不拘横竖。
 * mime 表明这个类是从album那里生成过来的，因此会带着mime
 */
@Suppress("DEPRECATION")
class ReqBmp {
	
	/**
	 * 期望的最大边,也是实际保证的最大边,比如 512, 那么输出的边 width or height = 512
	 */
	val maxLongSide: Int
	
	/**
	 * 期望的最小边,也是实际保证的最小边,比如 64, 那么输出的边 width or height = 64
	 */
	val minLongSide: Int
	
	/**
	 * 最终产物是否保证存在alpha通道,true:保证存在 false:不保证存在/看原本是否存在
	 */
	val needAlpha: Boolean
	
	/**
	 * 返回的bitmap是否需要保证与实际矫正一致 true:需要, false:不需要
	 */
	val needOrientation: Boolean
	
	
	/**
	 * 直接给出bitmap的配置
	 */
	val cfg: Bitmap.Config?
	
	
	/**
	 * mime 是否属于 [BitmapKit] 的 apiMimeTypes，是则使用api 1解码
	 */
	internal var useApi1Decode: Boolean
	
	/**
	 * 请求的色彩空间
	 */
	private var cs: ColorSpace?
	
	// region 内部使用的额外参数,方便传递
	internal var srcInfo: ImgInfo = ImgInfo() //原图信息
	
	var resultReDraw = 0 //是否需要重绘的结果
	
	private var __start = 0L //开始时间
	private var __end = 0L //结束时间

	// endregion

	val mimeFromAlbum : String

	/**
	 * Takes needAlpha before needOrientation, the reverse of the six-argument constructor without
	 * a colour space; the chain that passes a colour space relies on this order.
	 */
	constructor(
		max: Int, min: Int, needAlpha: Boolean, needOrientation: Boolean,
		cfg: Bitmap.Config?, cs: ColorSpace?, mime: String
	) {
		val (maxValue, minValue) = checkMaxMin(max, min)
		maxLongSide = maxValue
		minLongSide = minValue
		this.needAlpha = needAlpha
		this.needOrientation = needOrientation
		this.cfg = cfg
		this.cs = cs
		mimeFromAlbum = mime
		useApi1Decode = BitmapKit.apiMimeTypes.contains(mime)
	}

	/**
	 * Takes needOrientation before needAlpha; the shorter constructors chain here, and the colour
	 * space stays null until setReqColorSpace is called.
	 */
	constructor(
		max: Int, min: Int, needOrientation: Boolean, needAlpha: Boolean,
		cfg: Bitmap.Config?, mime: String
	) {
		val (maxValue, minValue) = checkMaxMin(max, min)
		maxLongSide = maxValue
		minLongSide = minValue
		this.needAlpha = needAlpha
		this.needOrientation = needOrientation
		this.cfg = cfg
		this.cs = null
		mimeFromAlbum = mime
		useApi1Decode = BitmapKit.apiMimeTypes.contains(mime)
	}

	constructor(max: Int) : this(max, 0)

	/**
	 * Defaults both needAlpha and needOrientation to true, unlike make(max, min), which passes
	 * needAlpha false.
	 */
	constructor(max: Int, min: Int) : this(max, min, true)

	constructor(max: Int, needAlpha: Boolean) : this(max, 0, needAlpha)

	constructor(max: Int, min: Int, needAlpha: Boolean) : this(max, min, true, needAlpha)

	constructor(max: Int, min: Int, needOrientation: Boolean, needAlpha: Boolean) :
			this(max, min, needOrientation, needAlpha, null)

	constructor(max: Int, min: Int, needOrientation: Boolean, needAlpha: Boolean, cfg: Bitmap.Config?) :
			this(max, min, needOrientation, needAlpha, cfg, "")

	constructor(
		max: Int, min: Int, needAlpha: Boolean, needOrientation: Boolean,
		cfg: Bitmap.Config?, cs: ColorSpace?
	) : this(max, min, needAlpha, needOrientation, cfg, cs, "")

	/**
	 * A non-positive max means unbounded (Int.MAX_VALUE) and a non-positive min means 0, so
	 * make(0) accepts any size; for example max=64, min=128 throws, while max=-1, min=128 passes
	 * as (Int.MAX_VALUE, 128).
	 */
	private fun checkMaxMin(_max: Int, _min: Int): Pair<Int, Int> {

		val max = if (_max <= 0)
			Int.MAX_VALUE
		else
			_max

		val min = if (_min <= 0)
			0
		else
			_min

		if (min > max) {
			throw AndroidRuntimeException("The value of 'max' must be greater than 'min'. min=" + _min + ", max=" + _max + ".")
		}
		return Pair(max, min)
	}

	fun setReqColorSpace(cs: ColorSpace) {
		this.cs = cs
	}

	fun getReqColorSpace(): ColorSpace? {
		val cs = this.cs
		if (cs != null) {
			return cs
		}
		return null
	}


	/**
	 * log indicate start<br></br>
	 * make profile record start<br></br>
	 *
	 * @see [logEnd]
	 */
	internal fun logStart() {
		if (__start == 0L) { //只执行一次哦!
			__start = System.currentTimeMillis()
		}
	}
	
	/**
	 * log indicate end<br></br>
	 * make profile record end<br></br>
	 *
	 * @see [logStart]
	 */
	internal fun logEnd() {
		// Overwritten on every call, so consume measures up to the latest logEnd.
		__end = System.currentTimeMillis()
	}

	fun getSrcInfo(): ImgInfo {
		return srcInfo
	}


	@Throws(IOException::class)
	internal fun readSrcInfoFrom(k: IInfo, path: String) {
		// Replaces srcInfo as a whole, whereas initSrcInfo updates the existing object in place.
		srcInfo = k.readInfo(path)
	}

	/**
	 * 读取SrcInfo
	 *
	 * @param data
	 */
	@Throws(IOException::class)
	internal fun readSrcInfoFrom(k: IInfo, data: ByteArray) {
		srcInfo = k.readInfo(data)
	}

	@Throws(FileNotFoundException::class)
	internal fun readSrcInfoFrom(k: IInfo, uri: Uri) {
		srcInfo = k.readInfo(uri)
	}


	/**
	 * 重设srcInfo
	 *
	 * @param info          use [ImageDecoder.ImageInfo]
	 */
	fun initSrcInfo(
		info: ImageDecoder.ImageInfo
	) {
		// Only size, orientation, MIME type and colour space are written here; any other srcInfo
		// fields keep their values.
		srcInfo.width = info.size.width
		srcInfo.height = info.size.height

		if (srcInfo.orientation == 0) { //若本身就存在orientation的话，就不进行初始化。
			srcInfo.orientation = 1
		}

		srcInfo.mimeType = info.mimeType

		srcInfo.setColorSpace(info.colorSpace)

	}

	fun loadErrorMessage(): String {
		return srcInfo.loadErrorMessage()
	}

	/**
	 * calculate destination width and height, the long side is clamped to [minLongSide, maxLongSide].
	 */
	fun calcDstWH(srcW: Int, srcH: Int): Pair<Int, Int> {
		// The aspect ratio is kept while only the longer side is clamped: 4000x3000 with max 512
		// gives dstW 512 and dstH 512/1.333 rounded to 384, and a square source takes the else
		// branch and clamps the height. A source below minLongSide is scaled up, e.g. 32x16 with
		// min 64 becomes 64x32.
		var dstW: Int
		var dstH: Int
		val aspect = srcW *  1.0 / srcH
		if (srcW > srcH) {
			dstW = srcW.coerceIn(minLongSide, maxLongSide)
			dstH = (dstW / aspect).roundToInt()
		} else {
			dstH = srcH.coerceIn(minLongSide, maxLongSide)
			dstW = (dstH * aspect).roundToInt()
		}
		return Pair(dstW, dstH)
	}

	/**
	 * 得到ColorSpace的native int值，而非ordinal。
	 */
	internal fun colorSpace2NativeInt(): Int {
		val cs = this.cs
		if (cs == null) {
			return 0
		}
		// Maps each listed named colour space id to a fixed native constant; a null colour space
		// or any id not listed yields 0.
		return when (cs.id) {
			ColorSpace.Named.SRGB.ordinal -> 142671872
			ColorSpace.Named.LINEAR_SRGB.ordinal -> 138477568
			ColorSpace.Named.EXTENDED_SRGB.ordinal -> 411107328
			ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal -> 406913024
			ColorSpace.Named.BT709.ordinal -> 281083904
			ColorSpace.Named.BT2020.ordinal -> 147193856
			ColorSpace.Named.DCI_P3.ordinal -> 155844608
			ColorSpace.Named.DISPLAY_P3.ordinal -> 143261696
			ColorSpace.Named.ADOBE_RGB.ordinal -> 151715840
			else -> 0
		}
	}

	internal fun config2NativeInt(): Int {
		// A null config yields 0, RGBA_F16 yields 9 and every other config yields 1.
		if (cfg == null) return 0
		return when (cfg) {
			Bitmap.Config.RGBA_F16 -> 9
			else -> 1 //default is ARGB8888
		}
	}


	fun checkReqNativeBitmap(): Boolean {
		// Both checks must pass, so a null cfg or a null colour space also throws; when neither
		// throws the method returns true.
		if (this.cfg != Bitmap.Config.ARGB_8888) {
			throw AndroidRuntimeException("NativeBitmap only support 'ARGB_8888', current is '" + this.cfg?.name + "'.")
		}
		// Compares by equality against the sRGB instance, so any other space, including linear or
		// extended sRGB, is rejected.
		if (this.cs != ColorSpace.get(ColorSpace.Named.SRGB)) {
			throw AndroidRuntimeException("NativeBitmap only support 'sRGB', current is '" + this.cs?.name + "'.")
		}
		return true
	}

	fun consume(): Long {
		// A zero or negative difference, such as logEnd having run before logStart, is reported as
		// 0.
		val duration = __end - __start
		if (duration > 0L) {
			return duration
		}
		return 0L
	}

	companion object {
		/**
		 * make is constructor
		 *
		 * @param max
		 * @return
		 */
		@JvmStatic
		fun make(
			max: Int
		) : ReqBmp {
			return make(max, 0)
		}

		/**
		 * make is constructor
		 *
		 * @param max
		 * @param min
		 * @return
		 */
		@JvmStatic
		fun make(
			max: Int, min: Int
		) : ReqBmp {
			// needAlpha defaults to false here, while the next overload fills needOrientation with
			// true.
			return make(max, min, false)
		}

		/**
		 * make is constructor
		 *
		 * @param max
		 * @param needAlpha
		 * @return
		 */
		@JvmStatic
		fun make(
			max: Int, min: Int, needAlpha: Boolean
		) : ReqBmp {
			return make(max, min, true, needAlpha)
		}

		/**
		 * make is constructor
		 *
		 * @param max
		 * @param min
		 * @param needOrientation
		 * @return
		 */
		@JvmStatic
		fun make(
			max: Int, min: Int, needOrientation: Boolean, needAlpha: Boolean
		) : ReqBmp {
			return make(max, min, needOrientation, needAlpha,"")
		}


		/**
		 * make is constructor
		 *
		 * @param max
		 * @param min
		 * @param needOrientation
		 * @param needAlpha
		 * @param mime
		 * @return
		 */
		@JvmStatic
		fun make(
				max: Int, min: Int, needOrientation: Boolean, needAlpha: Boolean , mime : String
		): ReqBmp {

			// Uses BitmapKit.defConfig as the config and passes the new request to
			// BitmapKit.initDefColorSpace before returning it; every other make overload ends
			// here.
			val rb = ReqBmp(max, min, needOrientation, needAlpha, BitmapKit.defConfig, mime)
			BitmapKit.initDefColorSpace(rb)
			return rb
		}

	}
}
