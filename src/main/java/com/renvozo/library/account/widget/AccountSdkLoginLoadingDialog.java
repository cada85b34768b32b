/*
 * Shows a small loading dialog with an animated AccountSdkLoadingView. Builder.create() inflates
 * the layout and stores it and the loading view on the dialog, but the layout only goes into the
 * window inside show(), after super.show(), where the window is also sized and placed. show()
 * starts the animation before the window appears and dismiss() stops it before hiding.
 */
package com.renvozo.library.account.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.util.device.DeviceUtils;

public class AccountSdkLoginLoadingDialog extends AlertDialog {

    /**
     * Set only by Builder.create(); show() passes it to setContentView on every display.
     */
    private View mLayout;// 对话框的布局
    private AccountSdkLoadingView mLoadingView;// 加载动画View
    private boolean isDimEnable = false;//阴影变淡

    public AccountSdkLoginLoadingDialog(Context context) {
        super(context);
    }

    public AccountSdkLoginLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setLoadingView(AccountSdkLoadingView mLoadingView) {
        this.mLoadingView = mLoadingView;
    }

    /**
     * Does nothing when already showing. The animation starts before the window appears, and any
     * failure while showing or laying out the window is logged, not thrown.
     */
    @Override
    public void show() {
        try {
            if (!isShowing()) {
                if (mLoadingView != null) {
                    mLoadingView.start();
                }
                super.show();
                updateDialogSetting(this); // 需在super.show()之后调用
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Makes the window 60 dp square with dimAmount 0, so nothing behind it is darkened. When the
     * login type constant is 0 the window is centered; otherwise it is bottom-aligned, and with
     * BOTTOM gravity a y of 400 pixels lifts it that far above the bottom edge.
     */
    private static void updateDialogSetting(AccountSdkLoginLoadingDialog dialog) {
        dialog.setContentView(dialog.mLayout);
        // 设置dialog大小
        WindowManager.LayoutParams a = dialog.getWindow().getAttributes();
        a.dimAmount = 0;
        a.width = DeviceUtils.dip2px(60f);
        a.height = DeviceUtils.dip2px(60f);
        if (AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT == 0) {
            dialog.getWindow().setAttributes(a);
            dialog.getWindow().setGravity(Gravity.CENTER);
        } else {
            a.y = 400;
            dialog.getWindow().setAttributes(a);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The animation is stopped even if the dialog is not showing; only the window dismissal is
     * guarded and wrapped.
     */
    @Override
    public void dismiss() {
        if (mLoadingView != null) {
            mLoadingView.stop();
        }

        try {
            if (this.isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }


    /**
     * By default the dialog can be cancelled with the back key but not by tapping outside.
     */
    public static class Builder {
        private Context context;
        private boolean canceledOnTouchOutside;
        private boolean cancelAble = true;
        private boolean isDimEnable = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置点击外部是否取消
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置是否可取消
         */
        public Builder setCanceleAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        public AccountSdkLoginLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginLoadingDialog dialog = new AccountSdkLoginLoadingDialog(
                    context, R.style.accountsdk_dialog_disable_dim);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);// 外部点击取消
            // 设置是否可取消
            dialog.setCancelable(cancelAble);

            View layout = inflater.inflate(R.layout.accountsdk_login_loading_layout, null);
            // The view with id accountsdk_loading must be an AccountSdkLoadingView, or the cast
            // fails here.
            dialog.setLoadingView((AccountSdkLoadingView) layout.findViewById(R.id.accountsdk_loading));
            // Without this assignment show() would have no layout to place in the window.
            dialog.mLayout = layout;
            dialog.isDimEnable = this.isDimEnable;
            return dialog;
        }

    }
}
