/*
 * A title bar that inflates its own data-bound layout, holding a centre title, a left back image,
 * a right image and a right text. The constructor reads the title, right text and right image from
 * XML attributes. When the view is inflated from XML, onFinishInflate then applies the back icon
 * and side margin supplied by AccountSdkUiManager. After that, the public setters change the
 * texts, images, visibility and click listeners of those same child views.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.databinding.AccountsdkNewTopLayoutBinding
import com.renvozo.library.account.util.AccountSdkUiManager

class AccountSdkNewTopBar(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this bar.
     * Declared before the init block, so it already exists when init reads the attributes.
     */
    private val dataBinding: AccountsdkNewTopLayoutBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.accountsdk_new_top_layout, this, true)

    init {
        if (attrs != null) {
            // The typed array is recycled at the end of this block once all three attributes are
            // read.
            val a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkNewTopBar)
            dataBinding.tvTitle.text = a.getString(R.styleable.AccountSdkNewTopBar_account_title)
            val title = a.getString(R.styleable.AccountSdkNewTopBar_account_right_text)
            // A missing or empty right text leaves tvRight with the visibility the layout gave it;
            // only a non-empty value forces it visible.
            if (!TextUtils.isEmpty(title)) {
                if (dataBinding.tvRight.visibility != View.VISIBLE) {
                    dataBinding.tvRight.visibility = View.VISIBLE
                }
                dataBinding.tvRight.text = title
            }
            // -1 is the fallback when the attribute is absent, and only a positive resource id
            // shows the right image.
            val rightBtnResId = a.getResourceId(R.styleable.AccountSdkNewTopBar_account_right_btn_src, -1)

            if (rightBtnResId > 0) {
                setRightImageResource(rightBtnResId)
            }
            a.recycle()
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val backIcon = AccountSdkUiManager.getTopBarBackIconResId()
        // A result of 0 means no override, so the layout's own back image is kept.
        if (backIcon != 0) {
            dataBinding.ivLeftBtn.setImageResource(backIcon)
        }
        val left = AccountSdkUiManager.getTopBarBackIconMarginLeft()
        // The one margin value is applied as the back image's left margin and as the right image's
        // right margin, so both icons sit the same distance from their edges.
        if (left > 0) {
            //将左右都设置成一样
            val layoutParams = dataBinding.ivLeftBtn.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = left
            dataBinding.ivLeftBtn.layoutParams = layoutParams
            val rightParam = dataBinding.ivRightBtn.layoutParams as ViewGroup.MarginLayoutParams
            rightParam.rightMargin = left
            dataBinding.ivRightBtn.layoutParams = rightParam
        }
    }


    /**
     * Also forces the right image visible, so it undoes an earlier GONE set through
     * setImageButtonVisibility.
     */
    fun setRightImageResource(resId: Int) {
        dataBinding.ivRightBtn.setImageResource(resId)
        dataBinding.ivRightBtn.visibility = View.VISIBLE
    }

    fun setLeftImageResource(resId: Int) {
        dataBinding.ivLeftBtn.setImageResource(resId)
    }

    fun setOnBackClickListener(listener: OnClickListener?) {
        dataBinding.ivLeftBtn.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        dataBinding.ivRightBtn.setOnClickListener(listener)
    }

    /**
     * Shorthand for setRightImageResource followed by setOnRightBtnClickListener.
     */
    fun setOnRightBtnClickListener(resId: Int, listener: OnClickListener?) {
        setRightImageResource(resId)
        dataBinding.ivRightBtn.setOnClickListener(listener)
    }

    fun setOnRightTitleClickListener(listener: OnClickListener?) {
        dataBinding.tvRight.setOnClickListener(listener)
    }

    /**
     * Takes View visibility constants (VISIBLE, INVISIBLE, GONE) for the left and right images
     * independently.
     */
    fun setImageButtonVisibility(leftBtnVisibility: Int, rightBtnVisibility: Int) {
        dataBinding.ivLeftBtn.visibility = leftBtnVisibility
        dataBinding.ivRightBtn.visibility = rightBtnVisibility
    }

    /**
     * Unlike the XML attribute path, this does not change tvRight's visibility, so the text stays
     * hidden if tvRight is not visible.
     */
    fun setRightTitle(title: String?) {
        dataBinding.tvRight.text = title
    }

    fun setTitle(resId: Int) {
        dataBinding.tvTitle.setText(resId)
    }

    fun setTitle(title: String) {
        dataBinding.tvTitle.text = title
    }

    fun hideGoBackIcon() {
        dataBinding.ivLeftBtn.visibility = View.GONE
    }

    fun showGoBackIcon() {
        dataBinding.ivLeftBtn.visibility = View.VISIBLE
    }

    /**
     * Clearing the tint lets the back drawable show its own colours.
     */
    fun removeTint() {
        dataBinding.ivLeftBtn.imageTintList = null
    }
}
