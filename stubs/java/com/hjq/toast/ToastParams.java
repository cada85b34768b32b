// Stand-in for the Toaster library (com.hjq.toast), which no served registry has: the members the app calls.
package com.hjq.toast;

import com.hjq.toast.config.IToastStyle;

/** One toast: its text and, if set, its own style. */
public class ToastParams {
    public CharSequence text;
    public IToastStyle<?> style;
}
