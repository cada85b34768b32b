package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.library.account.R

class AccountCustomPressedTextView : AppCompatTextView, UpdatableUI {
    private var isMove = false
    private var disabledAlpha = 0.6f
    private var isEnableSet = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        if (attrs != null) {
            val obtainStyledAttributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.AccountCustomPressedTextView
            )
            disabledAlpha = obtainStyledAttributes.getFloat(
                R.styleable.AccountCustomPressedTextView_disabledAlpha, disabledAlpha
            )
            obtainStyledAttributes.recycle()
        }
        // Starts in step with the enabled state that came from XML.
        isEnableSet = isEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isEnableSet = enabled
        alpha = currentAlpha
    }

    private val currentAlpha: Float
        /**
         * Pressed and disabled share the same dimmed alpha. With the default, both draw at 0.6.
         */
        private get() = if (!isEnabled || isPressed) disabledAlpha else 1.0f

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = currentAlpha
    }

    override fun updateUI(isEnable: Boolean) {
        super.setEnabled(isEnable)
        alpha = currentAlpha
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs while the view reports disabled but isEnableSet is true. A tap with no move still
        // calls performClick.
        if (!isEnabled && isEnableSet) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                isMove = false
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                isMove = true
            } else if (event.action == MotionEvent.ACTION_UP && !isMove) {
                performClick()
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
