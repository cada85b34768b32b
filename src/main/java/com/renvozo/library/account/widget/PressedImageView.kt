/*
 * An image view that shows alpha 0.6 while pressed or disabled and 1 otherwise. The alpha is
 * recomputed on every enabled change and every drawable state change, which includes press and
 * release.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PressedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context,
    attrs,
    defStyleAttr
) {
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = currentAlpha

    }

    /**
     * Opaque only when enabled and not pressed; every other combination dims the view.
     */
    private val currentAlpha: Float
        get() = if (isEnabled && !isPressed) 1f else 0.6f

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = currentAlpha
    }
}
