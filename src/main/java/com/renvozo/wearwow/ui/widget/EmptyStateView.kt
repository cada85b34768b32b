/*
 * Shows an icon, title, subtitle and action button inside a scroll container that stretches its
 * content to fill the viewport. The constructor inflates the content layout into the view itself,
 * keeps references to the four child views, then applies the XML attributes. The public setters
 * later write to those same views, so a value set in code wins over one from XML.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.widget.NestedScrollView
import com.renvozo.wearwow.R

/**
 * 通用缺省页 View（NestedScrollView）
 *
 * 设计：
 * - 继承 NestedScrollView
 * - 内部 inflate layout_empty_state_content.xml，通过 findViewById 拿到 ImageView / TextView 引用
 * - 自定义属性统一用 typedArray 显式读取
 *
 * 使用方式（XML）：
 * ```xml
 * <com.renvozo.wearwow.ui.widget.EmptyStateView
 *     android:id="@+id/nsv_empty"
 *     android:layout_width="match_parent"
 *     android:layout_height="match_parent"
 *     android:visibility="gone"
 *     app:emptyIcon="@drawable/ic_closet_empty"
 *     app:emptyTitle="@string/xxx_empty_title"
 *     app:emptySubtitle="@string/xxx_empty_subtitle"
 *     app:emptyButtonText="@string/xxx_empty_cta"
 *     app:emptyButtonVisible="true" />
 * ```
 *
 * 使用方式（代码）：
 * ```kotlin
 * binding.nsvEmpty.setEmptyTitle(R.string.xxx)
 * binding.nsvEmpty.setOnButtonClickListener { ... }
 * ```
 */
class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Looked up once in init from the inflated layout, which must contain all four ids.
     */
    private val ivEmptyIcon: ImageView
    private val tvEmptyTitle: TextView
    private val tvEmptySubtitle: TextView
    private val btnEmptyAction: TextView

    init {
        overScrollMode = OVER_SCROLL_NEVER
        // 让内容不足以填满视口时撑满 viewport
        isFillViewport = true

        // inflate 到自身（attachToRoot = true）
        val rootView = LayoutInflater.from(context).inflate(
            R.layout.layout_empty_state_content,
            this,
            true
        )
        // With attachToRoot true, inflate returns this view, so the lookups search the whole
        // inflated subtree; as a NestedScrollView it may hold only one direct child, which is the
        // layout's root.
        ivEmptyIcon = rootView.findViewById(R.id.iv_empty_icon)
        tvEmptyTitle = rootView.findViewById(R.id.tv_empty_title)
        tvEmptySubtitle = rootView.findViewById(R.id.tv_empty_subtitle)
        btnEmptyAction = rootView.findViewById(R.id.btn_empty_action)

        // 读取自定义属性，应用到内部子 View
        context.obtainStyledAttributes(attrs, R.styleable.EmptyStateView, defStyleAttr, 0).apply {
            try {
                // The icon falls back to ic_closet_empty when emptyIcon is unset.
                ivEmptyIcon.setImageResource(
                    getResourceId(R.styleable.EmptyStateView_emptyIcon, R.drawable.ic_closet_empty)
                )
                // Title, subtitle and button text are replaced only when their attribute is
                // present; otherwise the text from the content layout stays.
                getText(R.styleable.EmptyStateView_emptyTitle)?.let { tvEmptyTitle.text = it }
                getText(R.styleable.EmptyStateView_emptySubtitle)?.let { tvEmptySubtitle.text = it }
                getText(R.styleable.EmptyStateView_emptyButtonText)?.let { btnEmptyAction.text = it }
                // The button is shown unless emptyButtonVisible is explicitly false.
                btnEmptyAction.visibility =
                    if (getBoolean(R.styleable.EmptyStateView_emptyButtonVisible, true)) VISIBLE else GONE
            } finally {
                // Recycled in finally so the TypedArray is returned even if applying an attribute
                // throws.
                recycle()
            }
        }
    }

    /** 按钮点击回调 */
    fun setOnButtonClickListener(listener: OnClickListener) {
        // Replaces any earlier listener; the button's visibility is not changed.
        btnEmptyAction.setOnClickListener(listener)
    }

    fun setEmptyIcon(@DrawableRes resId: Int) {
        ivEmptyIcon.setImageResource(resId)
    }

    fun setEmptyTitle(@StringRes resId: Int) {
        tvEmptyTitle.setText(resId)
    }

    fun setEmptyTitle(text: CharSequence) {
        tvEmptyTitle.text = text
    }

    fun setEmptySubtitle(@StringRes resId: Int) {
        tvEmptySubtitle.setText(resId)
    }

    fun setEmptySubtitle(text: CharSequence) {
        tvEmptySubtitle.text = text
    }

    fun setButtonText(@StringRes resId: Int) {
        btnEmptyAction.setText(resId)
    }

    fun setButtonText(text: CharSequence) {
        btnEmptyAction.text = text
    }

    fun setButtonVisible(visible: Boolean) {
        btnEmptyAction.visibility = if (visible) VISIBLE else GONE
    }
}
