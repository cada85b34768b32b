/*
 * A TextView that shows icon glyphs from a font asset. Each constructor calls init, which resolves
 * the theme attribute mtsub_font_icon_path and loads that asset through FontIconHelper's per-path
 * Typeface cache. On Android 13 and above, outside the demo environment, init also sets the top
 * padding to zero.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import java.util.HashMap

/**
 * 该控件为专门用于展示字体文件中图标的 TextView。典型场景是：字体文件中配置了一些图标，每个图标对应一个字符，
 * 需要在界面中展示这些图标时，就可以使用该控件，设置 text 为对应的图标字符即可。
 */
class FontIconView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        val typedValue = TypedValue()
        // With resolveRefs true, references are followed to the final value; if the theme lacks
        // the attribute, typedValue.string stays null and the typeface is left unchanged.
        context.theme.resolveAttribute(R.attr.mtsub_font_icon_path, typedValue, true)
        if (typedValue.string != null) {
            typeface = FontIconHelper.getTypeface(context, typedValue.string.toString())
        }
        // Android 13 及以上（非 Demo 环境）去掉顶部内边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (MTSubXmlRuntimeInfo.isDemoEnv) {
                return
            }
            setPadding(paddingLeft, 0, paddingRight, paddingBottom)
        }
    }

    object FontIconHelper {

        /**
         * 字体文件TypeFace的缓存
         */
        private val mTypeFaceMap: MutableMap<String, Typeface?> = HashMap()

        /**
         * 将字体assets文件转换为TypeFace
         *
         * @param context  上下文
         * @param path 字体assets文件路径
         */
        fun getTypeface(context: Context, path: String): Typeface {
            // 缓存字体
            var typeface: Typeface? = mTypeFaceMap[path]
            if (typeface == null) {
                typeface = try {
                    val font = Typeface.createFromAsset(
                        context.assets,
                        path
                    )
                    mTypeFaceMap[path] = font //加入缓存map
                    font
                } catch (e: Exception) {
                    SSLog.d("FontIconView", "Font asset not found: $path. Using default font.")
                    Typeface.DEFAULT
                }
            }
            return typeface ?: Typeface.DEFAULT
        }
    }
}
