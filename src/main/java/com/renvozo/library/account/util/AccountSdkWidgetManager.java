/*
 * Shows cancel/confirm dialogs for account error states on top of an Activity. Both
 * showAccountErrorStatusDialog overloads build the same dialog with setCancelableOnTouch(false).
 * Its confirm button may jump to a page with the sid added, then finishes the Activity. The
 * OnWidgetActions overload also lets the host dismiss an earlier error dialog and keep the new
 * one. showAccountLoginLimitErrorDialog instead routes confirm to the login limit page.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

public class AccountSdkWidgetManager {

    /**
     * Implemented by the screen that owns the dialogs, so the reference to the error dialog is
     * kept by the host and dismissed through it.
     */
    public interface OnWidgetActions {
        void dismissAccountErrorStatusDialog();

        void setAccountErrorStatusDialog(Dialog dialog);

        void setCaptchaDialog(Dialog captchaDialog);

        boolean isCaptchaDialogShowing();

        Activity getActivity();
    }

    /**
     * Returns early when the host has no Activity or it is finishing. Dialog work is posted with
     * runOnUiThread, so the method can be called from a background callback.
     */
    public static void showAccountErrorStatusDialog(OnWidgetActions actions, String title, String part, String sid) {
        Activity activity = actions.getActivity();
        if (activity == null || activity.isFinishing())  {
            return;
        }
        activity.runOnUiThread(() -> {

            // Dismissing first means a repeat call replaces the old dialog rather than stacking on
            // it. The new dialog is then handed back through setAccountErrorStatusDialog so the
            // next call can dismiss it.
            actions.dismissAccountErrorStatusDialog();
            AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog.Builder(activity)
                    .setCancelableOnTouch(false)
                    .setContent(title)
                    .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                    .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                    .setHorizontalButtonLayout(true)
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onSureClick() {
                            if (!TextUtils.isEmpty(part)) {
                                // Example: part "path?x=1" and sid "42" give "path?x=1&sid=42".
                                // The sid is joined with & only and no ? is added. The Activity
                                // finishes whether or not a jump happened.
                                MTAccount.jump(activity, part + "&sid=" + sid);
                            }
                            activity.finish();
                        }

                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onOtherClick() {
                        }
                    }).create();
            dialog.show();
            actions.setAccountErrorStatusDialog(dialog);
        });
    }

    /**
     * Same dialog without any tracking, so repeated calls can stack dialogs. activity must be
     * non-null because isFinishing is called on it directly.
     */
    public static void showAccountErrorStatusDialog(Activity activity, String title, String part, String sid) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            new AccountSdkLoginBaseDialog.Builder(activity)
                    .setCancelableOnTouch(false)
                    .setContent(title)
                    .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                    .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                    .setHorizontalButtonLayout(true)
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onSureClick() {
                            if (!TextUtils.isEmpty(part)) {
                                MTAccount.jump(activity, part + "&sid=" + sid);
                            }
                            activity.finish();
                        }

                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onOtherClick() {
                        }
                    }).create().show();
        });
    }

    /**
     * Has no finishing check and no runOnUiThread, so it must be called on the UI thread while the
     * Activity is alive. Confirm opens the login limit page for sid and leaves the Activity open.
     */
    public static void showAccountLoginLimitErrorDialog(BaseAccountSdkActivity activity, String title, String sid) {
        new AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(false)
                .setContent(title)
                .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                .setSure(activity.getResources().getString(R.string.accountsdk_sure))
                .setHorizontalButtonLayout(true)
                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                    @Override
                    public void onSureClick() {
                        AccountSdkH5Router.jumpToLoginLimitPage(activity, sid);
                    }

                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onOtherClick() {
                    }
                }).create().show();
    }
}
