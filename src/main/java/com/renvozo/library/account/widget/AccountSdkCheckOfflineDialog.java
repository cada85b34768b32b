/*
 * Builds a dialog that shows the server's sign-out text. setContent pulls that text out of the
 * answer bean, and create inflates the layout, makes the confirm button dismiss the dialog and
 * turns off cancelling. create returns the dialog without showing it, so the caller must call
 * show.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;

/**
 * Tells the user they were signed out because the account signed in elsewhere.
 */
public class AccountSdkCheckOfflineDialog extends AccountSdkBaseDialog {

    public AccountSdkCheckOfflineDialog(Activity context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Activity activity;
        private String text;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The server's text from the answer. */
        public Builder setContent(AccountSdkCheckOfflineBean data) {
            // A null bean or a null response leaves the text null, and the content view then shows
            // empty.
            this.text = data != null && data.getResponse() != null ? data.getResponse().getText() : null;
            return this;
        }

        public AccountSdkCheckOfflineDialog create() {
            final AccountSdkCheckOfflineDialog dialog = new AccountSdkCheckOfflineDialog(activity, R.style.AccountMDDialog_Compat_Alert);
            View layout = LayoutInflater.from(activity).inflate(R.layout.accountsdk_check_offline_dialog, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_content)).setText(text);
            // Since the dialog is not cancelable, neither back presses nor outside taps close it,
            // and this button is the only way out.
            layout.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // A ColorDrawable of 0 is fully transparent, so only the layout's own background
                // shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            return dialog;
        }
    }
}
