/*
 * Text view that, after each layout, shrinks its text once to a configured dp size when the text
 * wraps past a maximum line count, then requests another layout.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvozo.library.util.device.DeviceUtils;

/**
 * 自动调整字体大小，最大不会超过设置的值
 */
public class AutoSizeTextView extends AppCompatTextView {

    /**
     * One-shot flag: cleared on the first overflowing layout, so later layouts never resize again,
     * even after setAutoTextSize or new text.
     */
    private boolean autoSized = true;
    private int textSize = 20;
    private int maxLine = 1;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        autoSize();
    }

    /**
     * 设置自动适配的字体大小和最大行数
     * @param textSize 字体大小，若文本在最大行数内能够完全显示，则不会自动适配
     * @param maxLine 最大行数
     */
    public void setAutoTextSize(int textSize, int maxLine){
        this.textSize = textSize;
        this.maxLine = maxLine;
    }

    private void autoSize() {
        if (getLineCount() > maxLine && autoSized) {
            autoSized = false;
            // Only shrinks: with textSize 20 and a current size of 24 after px2dip, the size
            // becomes 20 dp; at 18 it stays as it is, though the flag is still used up.
            if (DeviceUtils.px2dip(getTextSize()) > textSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            // Posted rather than called directly, so the new layout is requested after the current
            // layout pass ends.
            post(() -> AutoSizeTextView.this.requestLayout());
        }
    }

}
