/*
 * Edit text that clamps selection positions into the text's range, swallows throwables raised
 * while handling touch, and turns a paste into a plain-text paste.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BaseAccountSdkEditText extends AppCompatEditText {

    public BaseAccountSdkEditText(Context context) {
        super(context);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null Editable counts as length 0, so every selection then clamps to 0.
     */
    private int getTextLength() {
        int length = 0;
        Editable text = getText();
        if (text != null) {
            length = text.length();
        }
        return length;
    }

    @Override
    public void setSelection(int start) {
        // With 5 characters, setSelection(8) becomes 5 and setSelection(-2) becomes 0.
        int textLength = getTextLength();
        if (start > textLength) {
            start = textLength;
        } else if (start < 0) {
            start = 0;
        }
        super.setSelection(start);
    }

    @Override
    public void setSelection(int start, int stop) {
        int textLength = getTextLength();
        // Each end is clamped on its own, so start may still be greater than stop after clamping.
        if (start > textLength) {
            start = textLength;
        } else if (start < 0) {
            start = 0;
        }

        if (stop > textLength) {
            stop = textLength;
        } else if (stop < 0) {
            stop = 0;
        }
        super.setSelection(start, stop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (Throwable t) {
            // 吞掉触摸处理中的异常
        }
        // Returning false after a caught throwable reports the event as not consumed.
        return false;
    }

    /**
     * 替换剪切板内容为纯文字
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Routes a paste to pasteAsPlainText, so styling carried by the clipboard content is
        // dropped.
        if (android.R.id.paste == id) {
            id = android.R.id.pasteAsPlainText;
        }
        return super.onTextContextMenuItem(id);
    }
}
