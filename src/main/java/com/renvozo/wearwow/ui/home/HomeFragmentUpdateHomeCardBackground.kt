/*
 * Cross-fades two stacked card backgrounds: the bottom shows leftBmp at opacity 1 - alpha and the
 * top shows rightBmp at alpha, so alpha 0.3 gives 0.7 and 0.3.
 */
package com.renvozo.wearwow.ui.home

import android.graphics.Bitmap
import android.view.View

internal fun HomeFragment.applyHomeCardBackground(
    leftBmp: Bitmap?,
    alpha: Float,
    rightBmp: Bitmap?
) {
    // Binding is only touched while the fragment has a view.
    if (view == null) return
    if (leftBmp != null) {
        binding.homeCardBgBottom.setImageBitmap(leftBmp)
        binding.homeCardBgBottom.visibility = View.VISIBLE
        binding.homeCardBgBottom.alpha = 1f - alpha
    } else {
        binding.homeCardBgBottom.setImageBitmap(null)
        binding.homeCardBgBottom.visibility = View.GONE
    }
    if (rightBmp != null) {
        binding.homeCardBgTop.setImageBitmap(rightBmp)
        binding.homeCardBgTop.visibility = View.VISIBLE
        binding.homeCardBgTop.alpha = alpha
    } else {
        binding.homeCardBgTop.setImageBitmap(null)
        binding.homeCardBgTop.visibility = View.GONE
    }
}
