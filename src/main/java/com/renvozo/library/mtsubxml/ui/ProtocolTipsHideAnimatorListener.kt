/*
 * Calls gone() on a protocol tips layout when its animation ends, so the layout stays visible
 * while animating.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.LinearLayout

import com.renvozo.library.mtsubxml.util.gone

class ProtocolTipsHideAnimatorListener(private val layout: LinearLayout) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        layout.gone()
    }
}
