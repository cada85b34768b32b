/*
 * Builds a square background bitmap for a home card from a wardrobe item. A numeric style ID is
 * picked from the item's clothes and mapped to a drawable texture, and the item's hex color is
 * drawn as a top-to-bottom gradient that fades to transparent. Both layers are rasterized at the
 * same size and merged pixel by pixel with an overlay blend. Each call keeps its state local,
 * sharing only the default size and the category priority list.
 */
package com.renvozo.wearwow.ui.home

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import androidx.core.content.ContextCompat

import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem

import kotlin.jvm.JvmStatic

/**
 * 首页卡片背景绘制工具
 *
 * 提供：
 * 1. 根据物品分类获取款式类型
 * 2. 根据款式类型获取对应的纹理资源
 * 3. 解析 rgb 并绘制 RGB 线性渐变
 * 4. 纹理与 RGB 渐变按叠加模式混合
 */
object HomeCardBackgroundHelper {

    /**
     * Default edge length in pixels. At this size one call holds three 1024×1024 ARGB bitmaps and
     * two int arrays of about a million entries each.
     */
    private const val GRADIENT_SIZE = 1024

    /** 用于推断款式类型的分类优先级 */
    private val MATERIAL_CATEGORIES = intArrayOf(15, 17, 18, 19)

    /** 根据款式类型 ID 获取对应的纹理资源 */
    @JvmStatic
    fun getMaterialTextureResId(materialId: Int): Int {
        // Any ID outside 1..10 falls back to the same texture as ID 7.
        return when (materialId) {
            1 -> R.drawable.material_cotton
            2 -> R.drawable.material_knit
            3 -> R.drawable.material_silk
            4 -> R.drawable.material_wool
            5 -> R.drawable.material_denim
            6 -> R.drawable.material_synthetic
            7 -> R.drawable.material_elastic
            8 -> R.drawable.material_lace
            9 -> R.drawable.material_down
            10 -> R.drawable.material_leather
            else -> R.drawable.material_elastic
        }
    }

    /**
     * 根据 PersonalWardrobeItem 获取款式类型 ID（1-10）
     * 从 items 中按分类优先级推断，取值限制在 1-10 之间
     */
    @JvmStatic
    fun getMaterialIdFromItem(item: PersonalWardrobeItem): Int {
        // A null item list yields ID 1.
        val clothesItems = item.items ?: return 1
        // Categories are tried in array order, so an entry of category 15 wins over one of 17
        // wherever it sits in the list. Within a category, only the first matching entry counts.
        for (category in MATERIAL_CATEGORIES) {
            val match = clothesItems.firstOrNull { it.clothing == category }
            if (match != null) {
                val materialId = match.materialShow
                // Clamps out-of-range values, e.g. 0 becomes 1 and 12 becomes 10.
                return materialId.coerceIn(1, 10)
            }
        }
        // When no priority category is present, the default is ID 1.
        return 1
    }

    /** 解析 6 位十六进制 rgb 字符串（可带 # 前缀），无法解析时返回 null */
    @JvmStatic
    fun parseRgbColor(rgb: String?): Int? {
        if (rgb.isNullOrBlank()) return null
        val hex6 = rgb.trim().removePrefix("#")
        // Only six hex digits are accepted after trimming and removing one leading "#", so
        // "#FF8800" passes while 3- or 8-digit forms return null.
        if (hex6.length != 6) return null
        return try {
            // Color.parseColor throws on non-hex characters, and the catch turns that into null.
            Color.parseColor("#$hex6")
        } catch (_: Exception) {
            null
        }
    }

    /** 叠加模式的单通道计算 */
    private fun overlayChannel(base: Int, blend: Int): Int {
        val b = base / 255f
        val l = blend / 255f
        // Uses multiply below half and screen above it. For example, base 64 with blend 255 gives
        // 2×0.251×1 ≈ 0.502, which becomes 128, and base 200 with blend 0 gives 1−0.216×2 ≈ 0.569,
        // which becomes 145.
        val r = if (b < 0.5f) 2f * b * l else 1f - (1f - b) * (1f - l) * 2f
        // toInt truncates rather than rounds.
        return (r.coerceIn(0f, 1f) * 255).toInt()
    }

    /**
     * 生成卡片背景位图
     * 1. 加载款式类型对应的纹理作为背景
     * 2. 根据 RGB 色生成纵向渐变
     * 3. 用叠加模式将两者混合
     *
     * @param context 用于加载纹理资源
     * @param item 个人衣橱物品，用于获取款式类型和 rgb 色
     * @param size 位图边长
     * @return 背景位图，失败返回 null
     */
    @JvmStatic
    fun getBackgroundBitmap(context: Context, item: PersonalWardrobeItem, size: Int = GRADIENT_SIZE): Bitmap? {
        val materialId = getMaterialIdFromItem(item)
        // A missing or unparsable color becomes opaque white.
        val rgbColor = parseRgbColor(item.rgb ?: "") ?: android.graphics.Color.WHITE
        val textureResId = getMaterialTextureResId(materialId)

        // 1. 加载纹理作为背景
        val textureDrawable = ContextCompat.getDrawable(context, textureResId) ?: return null
        // The texture drawable is stretched to fill size×size.
        val textureBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val textureCanvas = Canvas(textureBitmap)
        textureDrawable.setBounds(0, 0, size, size)
        textureDrawable.draw(textureCanvas)

        // 2. 生成 RGB 纵向渐变（上为 rgb 色 → 下完全透明）
        val gradientBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val gradientCanvas = Canvas(gradientBitmap)
        val gradientPaint = Paint()
        // The end color 0 is fully transparent, and CLAMP holds the end colors past the rectangle.
        gradientPaint.shader = LinearGradient(
            0f, 0f, 0f, size.toFloat(),    // 从上 → 下
            rgbColor,
            0,      // 完全透明
            Shader.TileMode.CLAMP
        )
        gradientPaint.isAntiAlias = true
        gradientCanvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), gradientPaint)

        // 3. 叠加混合：逐像素实现 overlay (base=texture, blend=gradient)
        val pixelCount = size * size
        val texturePixels = IntArray(pixelCount)
        val gradientPixels = IntArray(pixelCount)
        textureBitmap.getPixels(texturePixels, 0, size, 0, 0, size, size)
        gradientBitmap.getPixels(gradientPixels, 0, size, 0, 0, size, size)

        // Index i walks the pixels row by row, because the stride passed to getPixels equals size.
        for (i in 0 until pixelCount) {
            val base = texturePixels[i]
            val blend = gradientPixels[i]
            // 综合 alpha：两层 alpha 的乘积
            val alpha = ((Color.alpha(base) * Color.alpha(blend)) / 255).coerceIn(0, 255)
            val r = overlayChannel(Color.red(base), Color.red(blend))
            val g = overlayChannel(Color.green(base), Color.green(blend))
            val b = overlayChannel(Color.blue(base), Color.blue(blend))
            texturePixels[i] = Color.argb(alpha, r, g, b)
        }

        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        result.setPixels(texturePixels, 0, size, 0, 0, size, size)
        // The intermediates are released only after their pixels have been copied into the arrays.
        if (!textureBitmap.isRecycled) textureBitmap.recycle()
        if (!gradientBitmap.isRecycled) gradientBitmap.recycle()
        // The result is null only when the texture drawable cannot be loaded.
        return result
    }
}
