/*
 * Draws one icon-font string as a Drawable by turning the text into a Path and filling it. On
 * every draw, updateTextSize sets the text size to the bounds height and rebuilds path and
 * pathBounds. offsetIcon then shifts the path so its box is centered in the bounds, and the paint
 * gets the current alpha plus either the explicit color filter or the tint filter. The paint color
 * comes from iconColor resolved against the drawable state. The typeface comes from the theme
 * attribute via setIconText, or from setTypeface.
 */
package com.renvozo.pay.internal.ui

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
import com.renvozo.pay.R

/**
 * 图标字体相关的 Drawable
 */
open class MTPayIconFontDrawable(
    private val context: Context? = null,
    private var iconText: String? = null,
    private val backgroundColor: Int? = null
) : Drawable() {

    private var iconColorFilter: ColorFilter? = null
    private var tintFilter: ColorFilter? = null
    private var tintList: ColorStateList? = null
    /**
     * Both stay -1 until setSize and are returned as the intrinsic size, which Drawable treats as
     * having no intrinsic size.
     */
    private var iconWidth = -1
    private var iconHeight = -1
    private var iconColor = ColorStateList.valueOf(Color.BLACK)
    /**
     * Public so callers can adjust the paint; draw overwrites its alpha and colorFilter on each
     * call.
     */
    var iconPaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Regenerated from the text in each draw, so any offset applied elsewhere is replaced then.
     */
    protected var path = Path()
    /**
     * Box of the path as laid out by updateTextSize, before centering; offsetIcon reads it to work
     * out the shift.
     */
    private var pathBounds = RectF()
    private var iconAlpha = 255
    /**
     * Mode used when setTintList is called without setTintMode.
     */
    private var tintMode = PorterDuff.Mode.SRC_IN

    init {
        iconPaint.style = Paint.Style.FILL
        iconPaint.textAlign = Paint.Align.CENTER
        iconPaint.isUnderlineText = false
        iconPaint.isAntiAlias = true
    }

    /**
     * 设置文字阴影
     *
     * @param shadowColor: 阴影颜色
     * @param shadowRadius：阴影半径
     * @param dx: 偏移量 dx，简单写就是 X 轴偏移量，例如只在左侧，将偏移量设置为 负数。在右侧，就是正数。初始 0 表示在正中间。
     * @param dy: 偏移量 dy，同上。
     * @see setShadowLayer
     */
    fun setShadow(shadowRadius: Float, dx: Float, dy: Float, shadowColor: Int) {
        iconPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
    }

    /**
     * Re-resolves the theme font on every call, so when the theme defines mtsub_font_icon_path it
     * replaces a typeface set earlier through setTypeface. With a null context, only the text
     * changes.
     */
    fun setIconText(iconText: String) {
        this.iconText = iconText
        val value = TypedValue()
        context?.let {
            context.theme?.resolveAttribute(R.attr.mtsub_font_icon_path, value, true)
            if (value.string != null) {
                iconPaint.typeface =
                    FontIconHelper.getTypeface(context, value.string.toString())
            }
        }
        this.invalidateSelf()
    }

    /**
     * Uses the intrinsic size, so setSize must come first; with the -1 defaults
     * Bitmap.createBitmap throws IllegalArgumentException. This also resets the drawable's bounds
     * to the bitmap size.
     */
    fun toBitmap(): Bitmap {
        val outputBitmap =
            Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outputBitmap)
        this.setBounds(0, 0, canvas.width, canvas.height)
        this.draw(canvas)
        return outputBitmap
    }

    fun setColor(@ColorInt color: Int) {
        iconColor = ColorStateList.valueOf(color)
        updateIconColor()
    }

    fun setColor(color: ColorStateList) {
        iconColor = color
        updateIconColor()
    }

    /**
     * 设置尺寸
     * 宽高设置为一样的
     * @see setSize
     */
    fun setSize(size: Int) {
        setSize(size, size)
    }

    /**
     * 正常情况下，宽高设置为一样的比较好。本库没有针对宽高不一致做处理
     * 宽高不一致可能会导致意料之外的问题，看情况处理
     * @param width
     * @param height
     */
    fun setSize(width: Int, height: Int) {
        // Sets bounds directly, so the drawable draws even outside a view; e.g. setSize(48) gives
        // 48x48 bounds and a 48 px text size.
        iconWidth = width
        iconHeight = height
        setBounds(0, 0, width, height)
        invalidateSelf()
    }

    /**
     * 设置显示的字体
     * @param typeface
     */
    fun setTypeface(typeface: Typeface?) {
        iconPaint.typeface = typeface
        invalidateSelf()
    }


    override fun draw(c: Canvas) {
        val bounds: Rect = bounds
        // Draws nothing without text or with empty bounds, such as before setSize or layout.
        if (iconText == null || bounds.width() <= 0 || bounds.height() <= 0) {
            return
        }
        // Must run before offsetIcon: it rebuilds the path with its baseline at the bounds height,
        // and offsetIcon then centers that fresh path.
        updateTextSize(bounds)
        offsetIcon(bounds)

        path.close()

        iconPaint.alpha = iconAlpha
        // An explicit color filter wins over the tint; with neither set, the filter is null and
        // the paint color from updateIconColor shows.
        iconPaint.colorFilter = if (iconColorFilter != null) iconColorFilter else tintFilter
        if (backgroundColor != null) {
            // Fills the whole clip, not just the glyph, and runs before drawPath so the icon stays
            // on top.
            c.drawColor(backgroundColor)
        }
        c.drawPath(path, iconPaint)
    }

    override fun setTintList(tint: ColorStateList?) {
        tintList = tint
        // Resolves the list against the current state now; onStateChange rebuilds the filter
        // whenever the state changes.
        tintFilter = updateTintFilter(tint, tintMode)
        invalidateSelf()
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        // A null mode is ignored and the previous mode is kept.
        if (tintMode == null) {
            return
        }
        this.tintMode = tintMode
        tintFilter = updateTintFilter(tintList,tintMode)
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        offsetIcon(bounds)

        path.close()
        super.onBoundsChange(bounds)
    }

    override fun setState(stateSet: IntArray): Boolean {
        // Reports a change whenever a color source is stateful or any filter is set, even when
        // super reports none.
        return (super.setState(stateSet) || iconColor.isStateful || iconColorFilter != null || tintFilter != null)
    }

    override fun isStateful(): Boolean {
        // Always true, so the framework passes state changes on to the color list and tint.
        return true
    }

    override fun getOpacity(): Int {
        // Any filter makes the result translucent; otherwise alpha 0 is transparent, 255 is
        // opaque, and values in between are translucent.
        return if (tintFilter != null || iconPaint.colorFilter != null) PixelFormat.TRANSLUCENT else when (iconAlpha) {
            0 -> PixelFormat.TRANSPARENT
            0xFF -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        var invalidateSelf = false
        if (iconColor.isStateful) {
            updateIconColor()
            invalidateSelf = true
        }

        if (tintList != null) {
            // Returns true even when the tint color for the new state is unchanged.
            tintFilter = updateTintFilter(tintList!!, tintMode!!)
            invalidateSelf()
            return true
        }

        return invalidateSelf;
    }

    public override fun getIntrinsicWidth(): Int {
        return iconWidth
    }

    public override fun getIntrinsicHeight(): Int {
        return iconHeight
    }

    override fun setAlpha(alpha: Int) {
        // Also stored in iconAlpha because draw reapplies iconAlpha to the paint on every call.
        iconPaint.alpha = alpha
        iconAlpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int {
        return iconAlpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Kept apart from tintFilter, so clearing it lets the tint apply again.
        this.iconColorFilter = colorFilter
        invalidateSelf()
    }

    override fun clearColorFilter() {
        this.iconColorFilter = null
        invalidateSelf()
    }

    /**
     * When we're setting the icon text, we call this method to fix the size of any changes to the icon text.
     * @param viewBounds
     */
    private fun updateTextSize(viewBounds: Rect) {
        // Text size equals the bounds height, so the glyph scales with the drawable; the path is
        // laid out at x 0 with its baseline on the bottom edge.
        iconPaint.textSize = viewBounds.height().toFloat()
        val text = iconText!!.toString()

        iconPaint.getTextPath(text, 0, text.length, 0f, viewBounds.height().toFloat(), path)
        path.computeBounds(pathBounds, true)
    }

    /**
     * Centers the icon in the vertical and horizontal planes.
     * @param viewBounds
     */
    private fun offsetIcon(viewBounds: Rect) {
        // Example: with bounds 0 to 48 and a path box at left -2 with width 40, xOffset is 24 - 20
        // + 2 = 6.
        val xOffset = viewBounds.exactCenterX() - pathBounds.width() / 2f - pathBounds.left
        val yOffset = viewBounds.exactCenterY() - pathBounds.height() / 2f - pathBounds.top
        path.offset(xOffset, yOffset)
    }

    /**
     * Updates the local mutable icon color to the current color based on
     * the color state changes. Only updates the mutable icon color if it
     * has changed.
     */
    private fun updateIconColor() {
        // Falls back to the list's default color when no entry matches the state. Only the RGB
        // part goes into the paint; draw then sets the paint alpha from iconAlpha.
        val color = iconColor.getColorForState(state, iconColor.defaultColor)
        val currRgb = Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
        var invalidateSelf = false
        if (currRgb != iconPaint.color) {
            iconPaint.color = currRgb
            invalidateSelf = true
        }
        val currALpha = Color.alpha(color)
        if (invalidateSelf) {
            invalidateSelf()
        }
    }

    private fun updateTintFilter(tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
        if (tint == null || tintMode == null) {
            return null
        }
        // Resolves the tint for the current state, using 0 as the fallback color.
        return PorterDuffColorFilter(tint.getColorForState(state, 0), tintMode)
    }

    /**
     * Same per-path cache as FontIconView.FontIconHelper but with its own map, so a font used by
     * both is loaded once in each.
     */
    object FontIconHelper {
        private val mTypeFaceMap: MutableMap<String, Typeface> = HashMap()
        fun getTypeface(context: Context, path: String): Typeface {
            var typeface: Typeface? = mTypeFaceMap[path]
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.assets, path)
                mTypeFaceMap[path] = typeface
            }
            return typeface
        }
    }
}
