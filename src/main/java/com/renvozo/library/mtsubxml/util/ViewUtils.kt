/*
 * Stateless view helpers for the subscription screens. They measure text width with a throwaway
 * Paint, size a product RecyclerView to fit the taller of two product lists, colour one word in a
 * string, and read theme attributes as pixel sizes or a colour drawable. resizeRecyclerViewHeight
 * runs the private calculateHeight on both lists and writes the larger result into the view's
 * ConstraintLayout params.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.VipSubItemHorizontalDecoration
import kotlin.math.max

object ViewUtils {

    //获取字号为12的字符串在当前屏幕上的宽度 单位px
    fun getTextWidth(text: String): Float {
        // Empty text returns 0 without building a Paint. A new Paint is made on every call, so the
        // width depends only on the text and the 12f.dp size.
        if (TextUtils.isEmpty(text)) return 0f
        val paint = Paint()
        paint.textSize = 12f.dp
        return paint.measureText(text)
    }

    //获取字号为textSize的字符串在当前屏幕上的宽度 单位 textSize的单位
    fun getTextWidth(text: String, textSize: Float): Float {
        // textSize goes to the Paint unchanged, with no dp step in between.
        if (TextUtils.isEmpty(text)) return 0f
        val paint = Paint()
        paint.textSize = textSize
        return paint.measureText(text)
    }

    //重新设置recyclerView的高度
    fun resizeRecyclerViewHeight(
        recyclerView: RecyclerView?,
        oneDayProductData: ProductListData?,
        threeDayProductData: ProductListData?
    ) {
        // A null view is ignored. Otherwise a VipSubItemHorizontalDecoration is added on every
        // call before the height is set.
        if (null == recyclerView) {
            return
        }
        recyclerView.addItemDecoration(
            VipSubItemHorizontalDecoration(
                10f.dp,
                2f.dp,
                true
            )
        )


        // Both lists are measured and the larger wins, so the height fits either list. A null or
        // empty list counts as 0.
        val height = max(
            calculateHeight(oneDayProductData),
            calculateHeight(threeDayProductData)
        )
        // The cast needs the RecyclerView to sit in a ConstraintLayout. Width and height are
        // written into its existing params object.
        val params =
            recyclerView.layoutParams as ConstraintLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = height
    }

    //计算高度
    private fun calculateHeight(oneDayProductData: ProductListData?): Int {
        var height = 0
        if (oneDayProductData == null || oneDayProductData.data.isEmpty()) {
            return height
        }

        // More than three items use a fixed base of 239.dp, and only the first three items can add
        // the extra 20.dp. For example, four items with items 0 and 2 flagged give 239+20+20 = 279
        // in dp units.
        if (oneDayProductData.data.size > 3) {
            height = 239.dp
            for (i in 0..2) {
                if (oneDayProductData.data[i].price_show_text.isNotEmpty() || oneDayProductData.data[i].countdown_flag == 1 || oneDayProductData.data[i].mating_desc.isNotEmpty()) {
                    height += 20.dp
                }
            }
        } else {
            // Three or fewer items start at 14.dp and add 54.dp plus 10.dp per item, plus 20.dp
            // for each flagged item. For example, two items with one flagged give 14+64+64+20 =
            // 162, and three plain items give 206.
            height = 14.dp
            oneDayProductData.data.forEach { item ->
                //每项要加高度
                height += 54.dp + 10.dp
                if (item.price_show_text.isNotEmpty() || item.countdown_flag == 1 || item.mating_desc.isNotEmpty()) {
                    height += 20.dp
                }
            }
        }

        return height
    }

    //指定文字高亮
    fun highLightText(
        text: String,
        linkWord: String,
        color: Int,
        context: Context
    ): SpannableStringBuilder {
        val ss = SpannableStringBuilder(text)
        // Only the first occurrence of linkWord is coloured. When it is absent, indexOf gives -1
        // and the text is returned without colour.
        val startIndex = text.indexOf(linkWord)
        if (startIndex < 0) return ss
        // The span runs from startIndex to startIndex+length, and its colour is the Int that
        // ResourcesUtils.getResId returns for color. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted
        // right after the word take the colour too. An empty linkWord is found at 0 and gives a
        // zero-length span.
        val keywordLength = linkWord.length
        //设置文本颜色
        ss.setSpan(
            ForegroundColorSpan(ResourcesUtils.getResId(context, color)),
            startIndex,
            startIndex + keywordLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return ss
    }

    fun isXXTestType(productType: Int): Boolean {
        // True only for product types 1 and 2, and never when RuntimeInfo.isGoogleSubChannel is
        // set.
        return (productType == 1 || productType == 2) && !RuntimeInfo.isGoogleSubChannel
    }

    fun getBannerRadius(view: View): Int {
        val arrId = intArrayOf(R.attr.mtsub_radius_radiusModalMain_radis_tl)
        // A new TypedValue has resourceId 0, so the attribute is read from the context's theme
        // with no extra style. A missing attribute gives -1, and the TypedArray is recycled before
        // returning.
        val radiusTypedArray = view.context.obtainStyledAttributes(TypedValue().resourceId, arrId)
        val radius = radiusTypedArray.getDimensionPixelSize(0, -1)
        radiusTypedArray.recycle()
        return radius
    }

    fun getRadius(context: Context, value: Int): Int {
        val arrId = intArrayOf(value)
        // Same lookup as getBannerRadius, for any attribute id passed in value.
        val radiusTypedArray = context.obtainStyledAttributes(TypedValue().resourceId, arrId)
        val radius = radiusTypedArray.getDimensionPixelSize(0, -1)
        radiusTypedArray.recycle()
        return radius
    }

    /**
     * 获取dialog的背景
     */
    fun getFragmentBackground(view: View): Drawable {
        val context = view.context
        return ColorDrawable(ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay))
    }
}
