/*
 * A LinearLayout that, when it fits system windows, zeroes the top inset before the default
 * handling. The other edges still get their inset padding, but the top edge gets none.
 */
package com.renvozo.webview.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.webview.utils.Utils;

public class CustomInsetsLinearLayout extends LinearLayout {

	public CustomInsetsLinearLayout(Context context) {
		super(context);
	}

	public CustomInsetsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomInsetsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The inset Rect is changed in place before super applies it; the method is final, so
	 * subclasses cannot change this.
	 */
	@Override
	protected final boolean fitSystemWindows(Rect insets) {
		if (getFitsSystemWindows()) {
			insets.top = 0;
		}
        Utils.d("CustomInsetsLinearLayout", "fitSystemWindows insets " + insets);
		return super.fitSystemWindows(insets);
	}

}
