package com.renvozo.library.account.widget.date.wheel;

/**
 * The numbers from minValue to maxValue for a wheel, each shown with the format (such as "%02d")
 * or as plain digits.
 */
public class AccountSdkNumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public AccountSdkNumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItem(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
