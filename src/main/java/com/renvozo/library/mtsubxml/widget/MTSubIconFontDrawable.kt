/*
 * Draws one text string, typically an icon-font glyph, as a filled Path sized to the drawable's
 * height and centred in its bounds. setIconText can switch the typeface to a font asset named by
 * the theme attribute mtsub_font_icon_path, loaded through FontIconHelper's cache. Each draw
 * rebuilds the glyph path, centres it, applies the stored alpha and either the explicit colour
 * filter or the tint filter, optionally fills a background colour, and then paints the path. The
 * icon colour comes from a ColorStateList that is re-read on state changes, and the tint filter is
 * rebuilt from the tint list and mode. The intrinsic size stays -1 until setSize is called.
 */
package com.renvozo.library.mtsubxml.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import androidx.annotation.ColorInt

import com.renvozo.library.mtsubxml.R

open class MTSubIconFontDrawable(
    private val context: Context? = null,
    private var iconText: String? = null,
    private val backgroundColor: Int? = null
) : Drawable() {
    var iconPaint: Paint
    /**
     * -1 follows the Drawable convention for no intrinsic size, so toBitmap needs setSize first
     * because a bitmap cannot be created with a non-positive size.
     */
    private var iconWidth: Int = -1
    private var iconHeight: Int = -1
    private var iconColor: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    /**
     * Holds the glyph outline in drawing coordinates. It is rebuilt by updateTextSize and then
     * shifted by offsetIcon.
     */
    protected var path: Path
    /**
     * Measured right after the path is rebuilt and before it is offset, and offsetIcon centres the
     * path from these numbers.
     */
    private var pathBounds: RectF

    private var _alpha: Int = 255
    private var _colorFilter: ColorFilter? = null

    private var _tintFilter: ColorFilter? = null
    private var _tintList: ColorStateList? = null
    private var _tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN

    fun setShadow(radius: Float, dx: Float, dy: Float, @ColorInt shadowColor: Int) {
        iconPaint.setShadowLayer(radius, dx, dy, shadowColor)
    }

    fun setIconText(iconText: String) {
        this.iconText = iconText
        val value = TypedValue()
        // The typeface changes only when a context was given and the theme attribute resolves to a
        // string. Otherwise the new text is drawn with the current typeface.
        context?.let {
            it.theme?.resolveAttribute(
                R.attr.mtsub_font_icon_path,
                value, true
            )
            if (value.string != null) {
                iconPaint.typeface = FontIconHelper.getTypeface(it, value.string.toString())
            }
        }
        invalidateSelf()
    }

    fun toBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            intrinsicWidth,
            intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Overwrites any bounds a host view has set, making the drawing area match the bitmap
        // exactly.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
        return bitmap
    }

    fun setColor(@ColorInt color: Int) {
        iconColor = ColorStateList.valueOf(color)
        updateIconColor()
    }

    fun setColor(colorStateList: ColorStateList) {
        iconColor = colorStateList
        updateIconColor()
    }

    fun setSize(size: Int) {
        setSize(size, size)
    }

    fun setSize(width: Int, height: Int) {
        iconWidth = width
        iconHeight = height
        // Keeps the drawn area equal to the intrinsic size until someone calls setBounds directly.
        this.setBounds(0, 0, width, height)
        invalidateSelf()
    }

    fun setTypeface(typeface: Typeface?) {
        iconPaint.typeface = typeface
        invalidateSelf()
    }

    init {
        iconPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            isUnderlineText = false
            isAntiAlias = true
        }
        path = Path()
        pathBounds = RectF()
    }

    override fun draw(canvas: Canvas) {
        val bounds = this.bounds
        // With null text or empty bounds nothing is drawn, not even the background colour.
        if (iconText == null || bounds.width() <= 0 || bounds.height() <= 0) {
            return
        }
        // The text size equals the bounds height, so 48px-tall bounds render the glyph at a 48px
        // text size.
        updateTextSize(bounds)
        offsetIcon(bounds)
        path.close()
        iconPaint.alpha = _alpha
        // An explicit colour filter takes precedence, and the tint filter applies only while none
        // is set.
        iconPaint.colorFilter = _colorFilter ?: _tintFilter
        backgroundColor?.let {
            canvas.drawColor(it)
        }
        canvas.drawPath(path, iconPaint)
    }

    override fun setTintList(tint: ColorStateList?) {
        _tintList = tint
        _tintFilter = updateTintFilter(tint, _tintMode)
        invalidateSelf()
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        if (tintMode == null) {
            return
        }
        _tintMode = tintMode
        _tintFilter = updateTintFilter(_tintList, tintMode)
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        iconPaint.alpha = alpha
        _alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return _alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        _colorFilter = cf
        invalidateSelf()
    }

    override fun clearColorFilter() {
        _colorFilter = null
        invalidateSelf()
    }

    @SuppressLint("SwitchIntDef")
    override fun getOpacity(): Int {
        // Without any filter, opacity follows the stored alpha: 0 gives TRANSPARENT, 255 gives
        // OPAQUE, and a value such as 128 gives TRANSLUCENT.
        return if (_tintFilter == null && iconPaint.colorFilter == null) {
            when (_alpha) {
                0 -> PixelFormat.TRANSPARENT
                255 -> PixelFormat.OPAQUE
                else -> PixelFormat.TRANSLUCENT
            }
        } else {
            PixelFormat.TRANSLUCENT
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        // Uses pathBounds from the last updateTextSize. Draw recomputes both anyway, so this only
        // matters for callers reading path between draws.
        offsetIcon(bounds)
        path.close()
        super.onBoundsChange(bounds)
    }

    override fun isStateful(): Boolean {
        return true
    }

    /**
     * Returns true when the colour list is stateful or a tint list exists, which tells the
     * framework to redraw for the new state.
     */
    override fun onStateChange(stateSet: IntArray): Boolean {
        var result = false
        if (iconColor.isStateful) {
            updateIconColor()
            result = true
        }
        val tintList = this._tintList

        if (tintList != null) {
            this._tintFilter =
                updateTintFilter(tintList, _tintMode)
            invalidateSelf()
            result = true
        }
        return result
    }

    override fun getIntrinsicWidth(): Int {
        return iconWidth
    }

    override fun getIntrinsicHeight(): Int {
        return iconHeight
    }

    override fun setState(stateSet: IntArray): Boolean {
        // Reports a change whenever any filter or a stateful colour exists, even if the base state
        // set did not change.
        return super.setState(stateSet) || iconColor.isStateful || this._colorFilter != null || this._tintFilter != null
    }

    private fun updateTextSize(viewBounds: Rect) {
        // The baseline is placed at y equal to the height before centring, and offsetIcon then
        // moves the path to the centre whatever the glyph's metrics.
        val textSize = viewBounds.height().toFloat()
        iconPaint.textSize = textSize

        val textString = iconText.toString()
        iconPaint.getTextPath(
            textString,
            0,
            textString.length,
            0f,
            viewBounds.height().toFloat(),
            path
        )
        pathBounds.apply {
            path.computeBounds(this, true)
        }
    }

    // Centres the glyph path inside the given bounds
    private fun offsetIcon(viewBounds: Rect) {
        // For example, bounds 0..100 wide have a centre of 50. A path spanning 10..70 is 60 wide,
        // so dx = 50 - 30 - 10 = 10, which moves it to 20..80, centred at 50.
        val dx = viewBounds.exactCenterX() - pathBounds.width() / 2 - pathBounds.left
        val dy =
            viewBounds.exactCenterY() - pathBounds.height() / 2 - pathBounds.top
        path.offset(dx, dy)
    }

    object FontIconHelper {
        /**
         * Keyed by asset path, and entries are never removed, so each font asset is loaded at most
         * once for the life of this object.
         */
        private val mTypeFaceMap: MutableMap<String, Typeface> = HashMap()

        fun getTypeface(context: Context, path: String): Typeface? {
            var tf = mTypeFaceMap[path]
            if (tf == null) {
                // createFromAsset throws if no asset exists at that path.
                tf = Typeface.createFromAsset(context.assets, path)
                mTypeFaceMap[path] = tf
            }
            return tf
        }
    }

    private fun updateIconColor() {
        var changed = false
        // Only the RGB part of the state colour is kept, so the paint's alpha becomes 255 here.
        // Draw then reapplies the stored alpha before painting.
        val color = iconColor.getColorForState(this.state, iconColor.defaultColor)
        val rgb = Color.rgb(
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
        if (rgb != iconPaint.color) {
            iconPaint.color = rgb
            changed = true
        }
        Color.alpha(color)
        if (changed) {
            invalidateSelf()
        }
    }

    private fun updateTintFilter(tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
        if (tint == null || tintMode == null) {
            return null
        }
        // Falls back to Color.TRANSPARENT when no entry of the tint list matches the current
        // state.
        val color = tint.getColorForState(this.state, Color.TRANSPARENT)
        return PorterDuffColorFilter(color, tintMode)
    }
}
