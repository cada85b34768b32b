/*
 * Draws linked text in a fixed colour, underlined only when asked, and passes each click, with the
 * span itself as the parameter, to a listener. The listener reaches the activity only through a
 * weak reference, so a span kept in a text does not keep the page alive.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A link in the agreement and tip texts, in the given colour, underlined when asked.
 */
public class AccountSdkClickableBaseSpan extends ClickableSpan {

    private final int color;
    private final boolean underline;
    private final WeakActivityClickListener<AccountSdkClickableBaseSpan> listener;

    public AccountSdkClickableBaseSpan(int color, WeakActivityClickListener<AccountSdkClickableBaseSpan> listener) {
        // Without the flag the link is drawn without an underline.
        this(color, false, listener);
    }

    public AccountSdkClickableBaseSpan(int color, boolean underline, WeakActivityClickListener<AccountSdkClickableBaseSpan> listener) {
        this.color = color;
        this.underline = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span is only styled text and clicks do nothing.
        if (listener != null) {
            listener.onClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // super is not called, so the underline flag replaces ClickableSpan's default underline in
        // both cases.
        ds.setUnderlineText(underline);
    }

    /** Handles a click with the page, which it holds weakly. */
    public abstract static class WeakActivityClickListener<T> {
        private final WeakReference<Activity> activityRef;

        public WeakActivityClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returns null once the activity has been garbage collected, so onClick code must check
         * it.
         */
        public Activity getActivity() {
            return activityRef.get();
        }

        public abstract void onClick(View widget, T parameter);
    }
}
