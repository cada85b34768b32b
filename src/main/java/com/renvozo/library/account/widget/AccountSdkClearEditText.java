/*
 * Turns the end compound drawable given in the layout into a clear button. The constructor keeps a
 * copy of it, and updateClearButton puts it back in the end slot or removes it on every text or
 * focus change. A touch released over that slot's area empties the field and is not passed on.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field with a clear button at its end that shows while it has focus and text.
 */
public class AccountSdkClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public AccountSdkClearEditText(Context context) {
        this(context, null);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AccountSdkClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the relative drawables is the end slot; the copy is needed because
        // updateClearButton later sets that slot to null, which would lose the drawable.
        clearDrawable = getCompoundDrawablesRelative()[2];
        if (clearDrawable != null) {
            // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they must
            // be set first.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        addTextChangedListener(new AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Setting another focus listener later replaces this one, and the button then no longer
        // follows focus changes.
        setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
        // Run once so a field that starts unfocused or empty starts with the button hidden.
        updateClearButton();
    }

    private void updateClearButton() {
        if (clearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are passed back unchanged; only the end slot
        // changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This reads the current end slot, so while the button is hidden (null) touches go to the
        // normal handling.
        Drawable end = getCompoundDrawablesRelative()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Emptying the text triggers afterTextChanged, which hides the button again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** A text watcher that only needs afterTextChanged. */
    public abstract static class AfterTextChangedListener implements TextWatcher {
        /**
         * The two other callbacks are empty so subclasses only implement afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
