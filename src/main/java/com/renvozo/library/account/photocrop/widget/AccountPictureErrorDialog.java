/*
 * Builds a one-button alert over the given activity. create() makes the dialog with a fixed theme,
 * fills a reused offline-check layout with the picture-error text, and wires the layout's confirm
 * view to dismiss that same dialog.
 */
package com.renvozo.library.account.photocrop.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkBaseDialog;

/**
 * Tells the user the picture can't be opened; closing it closes the crop page.
 */
public class AccountPictureErrorDialog extends AccountSdkBaseDialog {

    public AccountPictureErrorDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AccountPictureErrorDialog create() {
            AccountPictureErrorDialog dialog = new AccountPictureErrorDialog(activity, R.style.AccountMDDialog_Compat_Alert);
            // Inflated without a parent, so the view gets no parent layout parameters until
            // setContentView hands it to the dialog.
            View layout = LayoutInflater.from(activity).inflate(R.layout.accountsdk_check_offline_dialog, null);
            ((TextView) layout.findViewById(R.id.tv_dialog_content)).setText(R.string.accountsdk_picture_error);
            // The lambda captures the dialog built above, so a tap dismisses exactly this
            // instance.
            layout.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
