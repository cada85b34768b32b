/*
 * Data binding adapters that adjust a view's existing layout params. The annotated Float overloads
 * take XML dimensions and truncate them to integer pixels. The Int overloads carry no annotation
 * and serve callers in code. Each setter changes the params in place and sets them back; views
 * whose params are not of the needed type are left unchanged.
 */
package com.renvozo.library.account.util

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

/**
 * Layout settings that the account layouts set from their bindings: margins in pixels and
 * constraints to other views by id.
 */
object AccountBindingAdapter {

    @JvmStatic
    @BindingAdapter("marginTop")
    fun setMarginTop(view: View, margin: Float) = setMarginTop(view, margin.toInt())

    @JvmStatic
    fun setMarginTop(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = margin
        // Assigning the params back requests a new layout. Changing the field alone would not.
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("marginBottom")
    fun setMarginBottom(view: View, margin: Float) = setMarginBottom(view, margin.toInt())

    @JvmStatic
    fun setMarginBottom(view: View, margin: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.bottomMargin = margin
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("constraintTopToBottomOf")
    fun setConstraintTopToBottomOf(view: View, id: Int) = constrain(view) {
        // The opposite top anchor is cleared, so only the new one constrains the view's top.
        it.topToTop = ConstraintLayout.LayoutParams.UNSET
        it.topToBottom = id
    }

    @JvmStatic
    @BindingAdapter("constraintBottomToTopOf")
    fun setConstraintBottomToTopOf(view: View, id: Int) = constrain(view) {
        it.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        it.bottomToTop = id
    }

    @JvmStatic
    @BindingAdapter("constraintBottomToBottomOf")
    fun setConstraintBottomToBottomOf(view: View, id: Int) = constrain(view) {
        // The opposite bottom anchor is cleared first, so only the new one constrains the view's
        // bottom.
        it.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        it.bottomToBottom = id
    }

    private fun constrain(view: View, change: (ConstraintLayout.LayoutParams) -> Unit) {
        // Nothing happens when the view's parent params are not ConstraintLayout params.
        val params = view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        change(params)
        view.layoutParams = params
    }
}
