/*
 * Inflates a bound layout with a hidden edit field and a row, then adds six equal-width boxes to
 * the row. Each change to the field's text is copied into the boxes, one character per box, and a
 * text of six characters is passed to the listener. A click anywhere on the view gives focus to
 * the field so typing reaches it.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.databinding.AccountViewVerifyCodeBinding;

/**
 * Verification code input: a row of boxes, one digit each, over a hidden field that takes the
 * typing. Filling the last box tells the listener the whole code.
 */
public class AccountVerifyCodeView extends FrameLayout {

    /**
     * Sets both the box count and the field's length limit, so the two always match.
     */
    public static final int CODE_LENGTH = 6;

    private final AccountViewVerifyCodeBinding binding;
    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private OnVerifyCodeCompleteLister listener;

    public AccountVerifyCodeView(Context context) {
        this(context, null);
    }

    public AccountVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToParent true makes this FrameLayout the parent of the inflated views.
        binding = AccountViewVerifyCodeBinding.inflate(LayoutInflater.from(context), this, true);
        LinearLayout row = binding.llCode;
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundResource(R.drawable.accountsdk_verify_code_box);
            box.setTextAppearance(R.style.AccountSdkVerifyCodeText);
            // Width 0 with weight 1 gives every box an equal share of the row's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            // Only boxes after the first get the start gap, so six boxes are separated by five
            // gaps.
            params.setMarginStart(i == 0 ? 0 : getResources().getDimensionPixelSize(R.dimen.accountsdk_verify_code_gap));
            row.addView(box, params);
            boxes[i] = box;
        }
        EditText editText = binding.etCode;
        // The length filter keeps the text at six characters or fewer, so the loop below never
        // needs more boxes; setFilters replaces any filters set in the layout.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new AccountSdkClearEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Example: the text "123" puts 1, 2 and 3 in boxes 0 to 2 and empties boxes 3
                    // to 5, so deleting a character also clears its box.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // This runs on every change that leaves six characters, so editing a full code can
                // call the listener again; with no listener set, nothing happens.
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
        setOnClickListener(v -> editText.requestFocus());
    }

    /** The hidden field the code is typed into. */
    public EditText getEditText() {
        return binding.etCode;
    }

    /**
     * A later call replaces the listener, and null stops the notifications.
     */
    public void setOnVerifyCodeCompleteLister(OnVerifyCodeCompleteLister listener) {
        this.listener = listener;
    }

    /** Gets the code once all its digits are typed. */
    public interface OnVerifyCodeCompleteLister {
        void onComplete(String verifyCode);
    }
}
