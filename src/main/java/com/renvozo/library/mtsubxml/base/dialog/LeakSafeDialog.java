/*
 * Replaces the listener passed to each of the four listener setters with a private static wrapper
 * that keeps only a WeakReference to it, so the dialog never holds that listener strongly. When a
 * dialog event fires, the wrapper looks the listener up and forwards the call, or does nothing if
 * the listener has been collected. Callers must keep their own strong reference to any listener
 * that should keep receiving events. A listener created inline and stored nowhere else can be
 * collected, and its callbacks are then silently dropped. Because the wrappers are static, they
 * also hold no reference to the dialog.
 */
package com.renvozo.library.mtsubxml.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

/**
 * Dialog that holds its listeners only through weak references.
 */
public class LeakSafeDialog extends Dialog {

    public LeakSafeDialog(Context context) {
        super(context);
    }

    public LeakSafeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LeakSafeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A null listener is still wrapped, so a wrapper whose referent is null is installed and its
     * onCancel does nothing.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(new WrapperSafeOnCancelListener(listener));
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(new WrapperSafeOnKeyListeber(onKeyListener));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new WrapperSafeOnDismissListener(listener));
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        super.setOnShowListener(new WrapperSafeOnShowListener(listener));
    }

    private static class WrapperSafeOnCancelListener
            implements OnCancelListener {
        private final WeakReference<OnCancelListener> mWrapper;

        public WrapperSafeOnCancelListener(final OnCancelListener callback) {
            mWrapper = new WeakReference<OnCancelListener>(callback);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mWrapper.get() != null) {
                mWrapper.get()
                        .onCancel(dialog);
            }
        }
    }

    private static class WrapperSafeOnKeyListeber implements OnKeyListener {
        private final WeakReference<OnKeyListener> mWrapper;

        public WrapperSafeOnKeyListeber(final OnKeyListener callback) {
            mWrapper = new WeakReference<OnKeyListener>(callback);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            final OnKeyListener listener = mWrapper.get();
            boolean result = false;
            if (listener != null) {
                result = listener.onKey(dialog, keyCode, event);
            }
            // Returns false when the listener is gone, so the key is reported as not consumed and
            // the dialog's default key handling continues.
            return result;
        }
    }

    private static class WrapperSafeOnDismissListener implements OnDismissListener {
        private final WeakReference<OnDismissListener> mWrapper;

        public WrapperSafeOnDismissListener(final OnDismissListener callback) {
            mWrapper = new WeakReference<OnDismissListener>(callback);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mWrapper.get() != null) {
                mWrapper.get()
                        .onDismiss(dialog);
            }
        }
    }

    private static class WrapperSafeOnShowListener
            implements OnShowListener {
        private final WeakReference<OnShowListener> mWrapper;

        public WrapperSafeOnShowListener(final OnShowListener callback) {
            mWrapper = new WeakReference<OnShowListener>(callback);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (mWrapper.get() != null) {
                mWrapper.get()
                        .onShow(dialog);
            }
        }
    }


}
