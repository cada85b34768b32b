/*
 * Text view for icon glyphs. Each constructor resolves the theme attribute mtsub_font_icon_path
 * and loads that asset font through FontIconHelper, which caches typefaces by path. On Android 13
 * and later it also sets the top padding to zero.
 */
package com.renvozo.pay.internal.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.pay.R

class FontIconView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun init(context: Context) {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.mtsub_font_icon_path, value, true)
        // When the theme lacks the attribute, value.string stays null and the view keeps its
        // default typeface.
        if (value.string != null) {
            val typeface: Typeface = FontIconHelper.getTypeface(context, value.string.toString())
            setTypeface(typeface)
        }

        // Android 13 及以上去掉顶部内边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val padding: Int = 0
            setPadding(paddingLeft, padding, paddingRight, paddingBottom)
        }
    }

    object FontIconHelper {
        /**
         * Keyed by asset path, so each font file is read from assets once per process and later
         * views reuse the same Typeface.
         */
        private val mTypeFaceMap: MutableMap<String, Typeface> = HashMap()
        fun getTypeface(context: Context, path: String): Typeface {
            var typeface: Typeface? = mTypeFaceMap[path]
            if (typeface == null) {
                // Typeface.createFromAsset throws if no font asset exists at this path, and
                // nothing is cached in that case.
                typeface = Typeface.createFromAsset(context.assets, path)
                mTypeFaceMap[path] = typeface
            }
            return typeface
        }
    }
}
