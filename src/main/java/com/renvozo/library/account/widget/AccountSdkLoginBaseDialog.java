/*
 * Builds a general login prompt dialog with an optional title, body text, cancel button, confirm
 * button and an extra middle button. Callers set texts and flags on Builder, then create() picks
 * one of two layouts, fills or hides each view, and wires every button to dismiss the dialog
 * before calling the matching OnDialogItemClick method. show() and dismiss() act only when the
 * showing state calls for it, and they log any Throwable instead of letting it propagate.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountSdkLog;

/**
 * 登录相关的通用弹框，支持标题、内容、取消、确定及扩展按钮
 */
public class AccountSdkLoginBaseDialog extends AccountSdkBaseDialog {
    /**
     * Only Builder.create() uses this constructor in the code here; the theme passed there is the
     * compat alert style.
     */
    public AccountSdkLoginBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    /**
     * Skips the call when the dialog is already visible, so a repeated show() does nothing; any
     * failure from the window is logged, not thrown.
     */
    @Override
    public void show() {
        try {
            if (!this.isShowing()) {
                super.show();
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Every button listener built in create() calls this before its callback, and the isShowing()
     * guard makes a second call do nothing.
     */
    @Override
    public void dismiss() {
        try {
            if (this.isShowing()) {
                super.dismiss();
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }


    /**
     * Each method runs after the dialog has been dismissed, because create() dismisses first in
     * every listener.
     */
    public interface OnDialogItemClick {
        // 取消按钮点击
        void onCancelClick();

        // 扩展按钮点击
        void onOtherClick();

        // 确定按钮点击
        void onSureClick();
    }


    /**
     * Holds texts and flags until create(). An empty title or content hides that view, an empty
     * cancel or sure text keeps the label from the layout, and an empty other text leaves the
     * middle button without text or listener.
     */
    public static class Builder {
        private String title = "";
        private String content = "";
        private String cancel = "";
        private String sure = "";
        /** 中间的按钮，用于扩展使用，统一一个dialog样式 */
        private String other = "";
        private OnDialogItemClick itemClick;
        private final Context context;

        private boolean cancelOnTouch = false;
        private boolean cancelable = true;
        private boolean showCancelBtn = true;
        /** other为空且“取消”展示的时候，按钮水平排列 */
        private boolean horizontalButtonLayout = false;
        /** 弹框内容的gravity, 居中还是居左，默认居中对齐 */
        private AccountSdkDialogContentGravity gravity = AccountSdkDialogContentGravity.CENTER;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * A null gravity keeps the CENTER default instead of overwriting it.
         */
        public Builder(final Context context, final AccountSdkDialogContentGravity gravity) {
            this.context = context;
            if (gravity != null) {
                this.gravity = gravity;
            }
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(final String content) {
            this.content = content;
            return this;
        }

        public Builder setCancel(final String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSure(final String sure) {
            this.sure = sure;
            return this;
        }

        /**
         * 中间的按钮，用于扩展使用，统一一个dialog样式
         *
         * @param other  按钮文案
         */
        public Builder setOther(final String other) {
            this.other = other;
            return this;
        }

        public Builder setItemClick(final OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public Builder setCancelableOnTouch(final boolean cancelable) {
            this.cancelOnTouch = cancelable;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder showCancelButton(final boolean showCancelBtn) {
            this.showCancelBtn = showCancelBtn;
            return this;
        }

        /**
         * other为空且“取消”展示的时候，按钮水平排列
         *
         * @param horizontalButtonLayout other为空且“取消”展示的时候是否为水平布局，默认 false
         */
        public Builder setHorizontalButtonLayout(final boolean horizontalButtonLayout) {
            this.horizontalButtonLayout = horizontalButtonLayout;
            return this;
        }

        /**
         * Builds a new dialog on every call from the current builder state; the result is returned
         * unshown, so the caller still has to call show().
         */
        public AccountSdkLoginBaseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkLoginBaseDialog dialog = new AccountSdkLoginBaseDialog(
                    context, R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                // A fully transparent window background means only the inflated layout's own
                // drawing is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            // All three conditions must hold: with the flag on, cancel shown and other empty the
            // horizontal layout is used, but setting other to any text falls back to the default
            // layout even with the flag on.
            boolean isHorizontal = horizontalButtonLayout && this.showCancelBtn && TextUtils.isEmpty(this.other);
            View layout = inflater.inflate(isHorizontal ? R.layout.accountsdk_dialog_login_horizontal_button : R.layout.accountsdk_dialog_login, null);
            dialog.setContentView(layout);



            TextView tvTitle = layout.findViewById(R.id.tv_title);
            TextView tvContent = layout.findViewById(R.id.tv_content);
            TextView tvCancel = layout.findViewById(R.id.tv_cancel);
            TextView tvOther = layout.findViewById(R.id.tv_other);
            TextView btnSure = layout.findViewById(R.id.btn_sure);

            // Any gravity value other than CENTER becomes LEFT.
            tvContent.setGravity(gravity == AccountSdkDialogContentGravity.CENTER ? android.view.Gravity.CENTER : android.view.Gravity.LEFT);


            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }

            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(content);
            }
            // Cancel and sure are only overwritten when non-empty, so the default strings from the
            // layout stay otherwise.
            if (!TextUtils.isEmpty(cancel)) {
                tvCancel.setText(cancel);
            }
            if (!TextUtils.isEmpty(sure)) {
                btnSure.setText(sure);
            }

            // The middle button is made visible only here; with no other text its visibility and
            // listener are left as the layout defines them.
            if (!TextUtils.isEmpty(other)) {
                tvOther.setVisibility(View.VISIBLE);
                tvOther.setText(other);
                tvOther.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (itemClick != null) {
                        itemClick.onOtherClick();
                    }
                });
            }

            btnSure.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemClick != null) {
                    itemClick.onSureClick();
                }
            });

            // The listener is attached even when the cancel button is hidden just below, so hiding
            // it only removes the view from sight.
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemClick != null) {
                    itemClick.onCancelClick();
                }
            });
            if (!showCancelBtn) {
                tvCancel.setVisibility(View.GONE);
            }
            // By default outside taps do not cancel the dialog, while the back key does, because
            // cancelable starts as true.
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
