/*
 * Title bar built from a bound layout inflated into itself at construction: a back area, a title
 * text and a right-hand container whose content callers swap in. Each setter acts straight on the
 * bound views, so any of them can be called at any time after construction.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.renvozo.wearwow.databinding.ViewTitleHeaderBinding

/**
 * 通用页面标题栏组件。
 *
 * 左：返回按钮 + 标题文字
 * 右：通过 [setRightView] 注入任意右侧 View
 */
class TitleHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewTitleHeaderBinding =
        ViewTitleHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // A do-nothing listener still makes the back area clickable, so it takes taps before a
        // real listener is set; setOnBackClickListener replaces it.
        binding.flBack.setOnClickListener {
            // 默认空实现，可通过 setOnBackClickListener 覆盖
        }
    }

    /** 设置标题文字 */
    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    /** 设置标题文字（资源 id） */
    fun setTitle(titleRes: Int) {
        binding.tvTitle.setText(titleRes)
    }

    /** 设置返回按钮点击监听器 */
    fun setOnBackClickListener(listener: OnClickListener) {
        binding.flBack.setOnClickListener(listener)
    }

    /** 设置返回按钮点击监听器（Lambda 重载） */
    fun setOnBackClickListener(listener: () -> Unit) {
        binding.flBack.setOnClickListener { listener() }
    }

    /** 替换右侧区域子 View */
    fun setRightView(view: View) {
        // Clearing first keeps at most one injected view in the right area.
        binding.flRight.removeAllViews()
        binding.flRight.addView(view)
    }

    /** 控制返回按钮显隐 */
    fun setBackButtonVisible(visible: Boolean) {
        binding.flBack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 控制右侧区域显隐 */
    fun setRightAreaVisible(visible: Boolean) {
        binding.flRight.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
