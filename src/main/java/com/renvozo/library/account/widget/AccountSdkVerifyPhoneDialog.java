/*
 * Builds a dialog from texts, click listeners and two cancel flags collected on Builder; create()
 * inflates the layout, writes each text into its TextView and attaches the listeners. Each
 * button's listener is wrapped in ButtonClickListener, which hands the dialog itself to the
 * supplied AccountSdkBaseDialog.OnClickListener, so the caller decides whether a click dismisses.
 * Setters can be called in any order and only take effect when create() runs. Calling create()
 * again produces a new dialog from the same stored values.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * Adds nothing to AccountSdkBaseDialog beyond a constructor that passes the theme style through;
 * all setup happens in Builder.create().
 */
public class AccountSdkVerifyPhoneDialog extends AccountSdkBaseDialog {

    public AccountSdkVerifyPhoneDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fluent builder: every setter stores one value and returns this, so calls can be chained
     * before create().
     */
    public static class Builder {
        private final BaseAccountSdkActivity context;
        /**
         * Both cancel flags default to true, so back press and outside touch close the dialog
         * unless a setter turns them off.
         */
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;

        /**
         * Text fields stay null until set and are passed to setText as they are.
         */
        private String content;
        private String confirm;
        private AccountSdkBaseDialog.OnClickListener cancelClick;
        private AccountSdkBaseDialog.OnClickListener confirmClick;

        private String cancelStr;
        private String subTitle;
        private String subTips;

        public Builder(BaseAccountSdkActivity context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOnTouch(boolean cancelOnTouch) {
            this.cancelOnTouch = cancelOnTouch;
            return this;
        }

        public Builder setContentText(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder setCancelOnClick(AccountSdkBaseDialog.OnClickListener cancelClick) {
            this.cancelClick = cancelClick;
            return this;
        }

        public Builder setConfirmOnClick(AccountSdkBaseDialog.OnClickListener confirmClick) {
            this.confirmClick = confirmClick;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setSubTips(String subTips) {
            this.subTips = subTips;
            return this;
        }

        public AccountSdkVerifyPhoneDialog create() {
            Context context = this.context;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final AccountSdkVerifyPhoneDialog dialog = new AccountSdkVerifyPhoneDialog(this.context, R.style.AccountMDDialog_Compat_Alert);
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against a parent.
            View layout = inflater.inflate(R.layout.accountsdk_lanscape_verifyphone_dialog_layout, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 is fully transparent, so the window draws no background of
                // its own and only the layout's background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }

            // set the content message
            ((TextView) layout.findViewById(R.id.tv_dialog_content)).setText(content);

            ((TextView) layout.findViewById(R.id.tv_sub_title)).setText(subTitle);
            ((TextView) layout.findViewById(R.id.tv_sub_tips)).setText(subTips);

            TextView confirmBtn = layout.findViewById(R.id.tv_dialog_confirm);
            confirmBtn.setText(confirm);
            // Each button gets its own wrapper, so a null listener on one button leaves only that
            // button inert.
            confirmBtn.setOnClickListener(new ButtonClickListener(dialog, confirmClick));

            TextView cancelBtn = layout.findViewById(R.id.tv_continue);
            cancelBtn.setText(cancelStr);
            cancelBtn.setOnClickListener(new ButtonClickListener(dialog, cancelClick));

            // Flags are applied only here, so changing them on the Builder after create() does not
            // affect a dialog already built.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Adapts View.OnClickListener to the dialog's own listener type, holding the dialog so the
         * listener can act on it.
         */
        private static class ButtonClickListener implements View.OnClickListener {
            private final AccountSdkBaseDialog dialog;
            private final AccountSdkBaseDialog.OnClickListener onClickListener;

            public ButtonClickListener(AccountSdkBaseDialog dialog,
                                       AccountSdkBaseDialog.OnClickListener onClickListener) {
                this.dialog = dialog;
                this.onClickListener = onClickListener;
            }

            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here. Closing it is left to the supplied listener,
                // which receives the dialog. Every click calls the listener when one is set; a
                // button without one does nothing.
                if (onClickListener != null) {
                    onClickListener.onClick(dialog);
                }
            }
        }
    }
}
