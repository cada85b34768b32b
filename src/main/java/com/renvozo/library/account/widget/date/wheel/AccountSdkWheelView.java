/*
 * Turns an adapter's items into the fixed text values of a platform NumberPicker, whose value is
 * the item index, and reports a user's scrolling to a listener. The range and the texts are set
 * only in setAdapter, so it comes before items are read or picked.
 */
package com.renvozo.library.account.widget.date.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of the date picker over the items of its adapter; items are counted from 0.
 */
public class AccountSdkWheelView extends NumberPicker {

    public AccountSdkWheelView(Context context) {
        super(context);
    }

    public AccountSdkWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies every item text, then sets the range to 0..count-1 and keeps the current index where
     * it still fits; e.g. at index 30 with a new count of 28, min(30, 27) moves the wheel to 27.
     */
    public void setAdapter(AccountSdkNumericWheelAdapter adapter) {
        int count = adapter.getItemsCount();
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItem(i);
        }
        int current = Math.min(getCurrentItem(), count - 1);
        // The values must be cleared before the range shrinks below their length.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(count - 1);
        setDisplayedValues(values);
        setValue(Math.max(current, 0));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setCurrentItem(int index, boolean animated) {
        setValue(index);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addScrollingListener(OnAccountSdkWheelScrollListener listener) {
        // NumberPicker keeps one scroll listener, so a later call replaces this one; a fling state
        // calls nothing, only a touch scroll (started) and idle (finished) do.
        setOnScrollListener((view, scrollState) -> {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                listener.onScrollingFinished(this);
            } else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                listener.onScrollingStarted(this);
            }
        });
    }
}
