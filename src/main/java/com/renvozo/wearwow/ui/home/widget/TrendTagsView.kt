/*
 * A row of three trend tags that the host wires up through separate click setters. The layout is
 * inflated once into this FrameLayout.
 */
package com.renvozo.wearwow.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.renvozo.wearwow.databinding.ViewTrendTagsBinding

/** 趋势标签组（秋冬趋势 / 热门 / 更多趋势）。 */
class TrendTagsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewTrendTagsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each setter sets a listener on exactly one tag view. Calling it again replaces that tag's
     * previous listener.
     */
    fun setOnAutumnTagClickListener(listener: View.OnClickListener) {
        binding.tagAutumn.setOnClickListener(listener)
    }

    fun setOnTrendingTagClickListener(listener: View.OnClickListener) {
        binding.tagTrending.setOnClickListener(listener)
    }

    fun setOnMoreTagClickListener(listener: View.OnClickListener) {
        binding.tagMore.setOnClickListener(listener)
    }
}
