/*
 * Ends an indicator's hiding animation by taking the view out of layout.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** 隐藏指示器动画结束：设 GONE、alpha 复原 */
internal class AnimateIndicatorEndListener(private val hide: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        hide.visibility = View.GONE
        // Restoring alpha lets the view appear opaque when it is made visible again.
        hide.alpha = 1f
    }
}
