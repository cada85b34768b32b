/*
 * Holds one progress dialog per instance: showProgressDlg creates and shows it, setCancelable
 * changes the current one, and dismissProgressDlg hides it and drops the reference. Each method
 * catches any exception and only logs its stack trace as a warning, so none of them throw to the
 * caller.
 */
package com.renvozo.pay.internal.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

public class ProgressDialogUtil {
    private ProgressDialog progressDlg;

    public void showProgressDlg(Context context, String message) {
        try {
            // A new dialog is made on every call and replaces the field, so dismissProgressDlg
            // acts only on the most recent one.
            progressDlg = new ProgressDialog(context);
            progressDlg.setMessage(message);
            progressDlg.show();
        } catch (Exception e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
    }

    public void setCancelable(boolean cancelable) {
        try {
            if (progressDlg != null) {
                progressDlg.setCancelable(cancelable);
            }
        } catch (Exception e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
    }

    public void dismissProgressDlg() {
        try {
            if (progressDlg != null && progressDlg.isShowing()) {
                Context context = progressDlg.getContext();
                // Dismisses only when ContextUtils judges the dialog's base context valid; the
                // cast expects the dialog context to be a ContextWrapper, and a failed cast ends
                // in the catch below.
                if (ContextUtils.isContextValid(((ContextWrapper) context).getBaseContext())) {
                    progressDlg.dismiss();
                }
            }
            // Cleared even when dismiss was skipped, so later calls do nothing until a new dialog
            // is shown.
            progressDlg = null;
        } catch (Exception e) {
            LogUtil.w(Log.getStackTraceString(e));
        }
    }
}
