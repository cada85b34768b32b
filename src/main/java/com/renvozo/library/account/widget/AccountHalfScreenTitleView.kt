package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.databinding.AccountsdkHalfScreenTitileBarBinding
import com.renvozo.library.account.util.AccountSdkUiManager

class AccountHalfScreenTitleView : ConstraintLayout {
    /**
     * Only the two-argument constructor exists, so this view must come from XML with attrs.
     */
    private val dataBinding: AccountsdkHalfScreenTitileBarBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        dataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.accountsdk_half_screen_titile_bar, this, true
        )!!

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AccountHalfScreenTitleView)

        dataBinding.tvTitle.text =
            typedArray.getString(R.styleable.AccountHalfScreenTitleView_accountText)
        // The title is put in the selected state whenever the view is built.
        dataBinding.tvTitle.isSelected = true

        typedArray.recycle()


        // A resource id of 0 keeps the back icon from the layout.
        AccountSdkUiManager.getTopBarBackIconResId().takeIf { it != 0 }?.let {
            dataBinding.ivLeft.setImageResource(it)
        }

        // One value sets both the back icon's left margin and the right icon's right margin, so
        // the bar stays symmetric. Only positive values apply. The casts need margin-capable
        // layout params.
        AccountSdkUiManager.getTopBarBackIconMarginLeft().takeIf { it > 0 }?.let {
            (dataBinding.ivLeft.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
                params.leftMargin = it
                // The params are assigned back so the change triggers a new layout.
                dataBinding.ivLeft.layoutParams = params
            }
            (dataBinding.ivRight.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
                params.rightMargin = it
                dataBinding.ivRight.layoutParams = params
            }
        }
    }

    fun setBackImageResource(id: Int) {
        dataBinding.ivLeft.setImageResource(id)
    }

    fun setTitle(title: CharSequence?) {
        dataBinding.tvTitle.text = title
    }

    fun setOnCloseListener(listener: OnClickListener) {
        dataBinding.ivLeft.setOnClickListener(listener)
    }

    fun setOnRightBtnClickListener(listener: OnClickListener?) {
        dataBinding.ivRight.setOnClickListener(listener)
    }

    fun setRightImageResource(resourceId: Int) {
        dataBinding.ivRight.setImageResource(resourceId)
        // Setting an image here also shows the button. setRightButton leaves visibility as it is.
        dataBinding.ivRight.visibility = View.VISIBLE
    }

    fun setRightButton(id: Int, listener: OnClickListener): Unit =
        with(dataBinding.ivRight) {
            setImageResource(id)
            setOnClickListener(listener)
        }

    fun setImageButtonVisibility(leftVisibility: Int, rightVisibility: Int) {
        dataBinding.ivLeft.visibility = leftVisibility
        dataBinding.ivRight.visibility = rightVisibility
    }

    fun setSubTitle(subTitle: String) {
        if (subTitle.isNotEmpty()) {
            dataBinding.subtitleView.visibility = View.VISIBLE
            dataBinding.subtitleView.text = subTitle
        } else {
            // An empty subtitle removes the view from layout instead of leaving a blank row.
            dataBinding.subtitleView.visibility = View.GONE
        }
    }

}
