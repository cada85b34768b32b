/*
 * Fades a dimming mask and slides a dialog card vertically over 300 ms, driving both from one
 * animated fraction; dismissal also closes the fragment once the slide finishes.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.fragment.app.DialogFragment

object VipSubFragmentPartOfAnimator {
    private fun getScreenHeightPx(view: View): Int {
        return view.resources.displayMetrics.heightPixels
    }

    fun startDialogShowAnimator(view: View, maskBackground: View, dialogCard: View) {
        maskBackground.alpha = 0f
        val heightPx = getScreenHeightPx(view).toFloat()
        // The card starts a full screen height down, whatever its own size.
        dialogCard.translationY = heightPx
        val animator = ObjectAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue
            if (value is Float) {
                maskBackground.alpha = value
                // The offset shrinks as the fraction rises: at 0.5 on a 2000 px screen, the card
                // sits 1000 px down.
                dialogCard.translationY = (1 - value) * heightPx
            }
        }
        animator.setDuration(300).start()
    }

    fun startDialogDismissAnimator(maskBackground: View, dialogCard: View, fragment: DialogFragment) {
        // The exit distance is the card's own height, not the screen height.
        val heightPx = dialogCard.height.toFloat()
        val animator = ObjectAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener {
            val value = it.animatedValue
            if (value is Float) {
                maskBackground.alpha = value
                dialogCard.translationY = (1 - value) * heightPx
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // This runs only after the slide ends, so the fragment stays shown until then.
                VipSubLoadingDialog.hide()
                fragment.dismissAllowingStateLoss()
            }
        })
        animator.setDuration(300).start()
    }
}
