/*
 * Shows an image captcha dialog used during login. create() inflates the layout, loads the captcha
 * image from the current API host with signed common parameters and an Unlogin-Token header, and
 * reloads it when the image or the error text is tapped. Confirm strips spaces and line breaks,
 * ignores blank input, dismisses, and passes a map holding the signed captcha and the image view
 * to onSureClick. The soft keyboard is opened shortly after the dialog shows and force-closed in
 * dismiss(), in both cases only when the context is an Activity.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.renvozo.library.account.R;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片验证码弹出框
 */
public class AccountSdkLoginVerifyDialog extends AccountSdkBaseDialog {

    /**
     * Both fields are kept so dismiss() can close the keyboard attached to the code input.
     */
    private final Context context;
    private final EditText etVerifyCode;

    public AccountSdkLoginVerifyDialog(final Context context, final EditText etVerifyCode, final int theme) {
        super(context, theme);
        this.context = context;
        this.etVerifyCode = etVerifyCode;

    }

    /**
     * 回调接口
     */
    public interface OnDialogItemClick {
        // 确定
        void onSureClick(final Map<String, String> loginParams, final ImageView capture);

        // 取消点击
        void onCancelClick();
    }

    /**
     * By default the back key and outside taps both cancel the dialog. A title that was never set
     * is passed as null to setText.
     */
    public static class Builder {
        private boolean cancelable = true;
        private boolean cancelOnTouch = true;
        private String title;

        private final Context context;

        private OnDialogItemClick confirmClick;

        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(final Context context) {
            this.context = context;
        }

        /**
         * 设置返回按钮是否可用
         */
        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置点击外部是否可取消
         *
         * @param cancelableOnTouch true为可取消
         */
        public Builder setCancelableOnTouch(final boolean cancelableOnTouch) {
            this.cancelOnTouch = cancelableOnTouch;
            return this;
        }

        /**
         * 设置dialog的title
         */
        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        // 设置“确定”按钮的回调接口
        public Builder setConfirmOnClick(final OnDialogItemClick confirmClick) {
            this.confirmClick = confirmClick;
            return this;
        }

        public AccountSdkLoginVerifyDialog.Builder setOnDismissListener(final DialogInterface.OnDismissListener dismissListener) {
            mDismissListener = dismissListener;
            return this;
        }

        public AccountSdkLoginVerifyDialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.accountsdk_dialog_verify_layout, null);
            TextView titleTv = layout.findViewById(R.id.tv_login_verify_title);
            titleTv.setText(title);

            ImageView captureIv = layout.findViewById(R.id.iv_capture);
            // The first load happens at creation; later loads come only from the refresh listener
            // below.
            loadVerifyImage(captureIv);

            // One listener is shared by the image and the error text, so tapping either fetches a
            // fresh captcha into the same ImageView.
            final View.OnClickListener refreshListener = view -> loadVerifyImage(captureIv);
            captureIv.setOnClickListener(refreshListener);
            layout.findViewById(R.id.tv_login_error).setOnClickListener(refreshListener);


            //设置回车键为"完成"
            final EditText etVerifyCode = layout.findViewById(R.id.et_login_verify_code);
            etVerifyCode.setImeOptions(EditorInfo.IME_ACTION_DONE);

            final View btnSure = layout.findViewById(R.id.tv_dialog_sure);
            final View btnCancel = layout.findViewById(R.id.tv_dialog_cancel);

            // The dialog is created after the input field is found because the constructor needs
            // that field for closing the keyboard on dismiss.
            final AccountSdkLoginVerifyDialog dialog = new AccountSdkLoginVerifyDialog(context, etVerifyCode, R.style.AccountMDDialog_Compat_Alert);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }

            // 确定点击
            btnSure.setOnClickListener(view -> {
                // Spaces and line breaks are removed, for example " 12 ab\n" becomes "12ab". Tabs
                // survive clearSpace; trim() is used only for the emptiness check, and the
                // untrimmed result is what gets signed.
                final String verifyCode = clearSpace(etVerifyCode.getText().toString());
                if (TextUtils.isEmpty(verifyCode.trim())) {
                    return; // 验证码为空 直接return
                }

                // Build.MANUFACTURER is compared ignoring case, and on these devices the field is
                // switched to plain text input before the dialog closes.
                if ("honor".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                    etVerifyCode.setInputType(InputType.TYPE_CLASS_TEXT);
                }

                // Dismissing first also force-closes the keyboard before the caller's code runs.
                dialog.dismiss();

                final Map<String, String> loginParams = new HashMap<>();

                loginParams.put("captcha", AccountSdkLoginUtil.getCaptchaSigned(verifyCode));
                // setConfirmOnClick must be called before the user can confirm or cancel, because
                // confirmClick is used here without a null check.
                confirmClick.onSureClick(loginParams, captureIv);
            });

            // 取消点击
            btnCancel.setOnClickListener(view -> {
                dialog.dismiss();
                confirmClick.onCancelClick();
            });

            // Pressing the IME Done key takes the same path as tapping confirm, including the
            // blank-input check; this is only wired for Activity contexts.
            if (context instanceof Activity) {
                etVerifyCode.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        btnSure.performClick();
                        return true;
                    }
                    return false;
                });
            }

            dialog.setCancelable(cancelable);// 返回键设置可点击
            dialog.setCanceledOnTouchOutside(cancelOnTouch);// 外部点击
            dialog.setOnDismissListener(mDismissListener);

            // post() waits until the input is attached and laid out after the show, and a further
            // 100 ms delay comes before the keyboard is forced open.
            dialog.setOnShowListener(dialog1 -> etVerifyCode.post(() -> {
                if (context instanceof Activity) {
                    etVerifyCode.postDelayed(() -> {
                        // 打开软键盘
                        AccountSdkKeyboardManager.forceOpenKeyboard((Activity) context, etVerifyCode);
                    }, 100L);
                }
            }));

            dialog.setContentView(layout);// 把布局赋值给窗口
            return dialog;
        }
    }

    /**
     * Closes the keyboard before the window goes away, while the input is still attached.
     */
    @Override
    public void dismiss() {
        if (context instanceof Activity) {
            AccountSdkKeyboardManager.forceCloseKeyboard((Activity) context, etVerifyCode);
        }
        super.dismiss();
    }

    /**
     * The request URL is the current API host plus the captcha path, with the common parameters
     * added as query parameters. Glide fetches and displays the image into the given view.
     */
    public static void loadVerifyImage(final ImageView imageView) {
        String url = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CAPTCHA_SHOW;

        final HashMap<String, String> commonParams = AccountSdkHttpUtils.getCommonHttpParams();
        // The map goes to the signing helper before any entry is read, so the query reflects the
        // map as it stands after that call.
        AccountSdkHttpUtils.addParamsSignHashMap(url, "", commonParams, false);
        final Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // Entries with empty or null values are left out of the query string.
            if (!TextUtils.isEmpty(entry.getValue())) {
                urlBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // The header supplier reads the unlogin token when Glide asks for headers, and it adds the
        // header only when the token is non-empty.
        final GlideUrl imageUrl = new GlideUrl(urlBuilder.build().toString(), () -> {
            Map<String, String> headers = new HashMap<>();
            String unloginToken = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication());
            if (!TextUtils.isEmpty(unloginToken)) {
                headers.put("Unlogin-Token", unloginToken);
            }
            return headers;
        });
        Glide.with(imageView).load(imageUrl).into(imageView);
    }

    /**
     * Removes only ' ' and '\n' and leaves other whitespace in place. Null or empty input is
     * returned unchanged.
     */
    private static String clearSpace(String number) {
        if (!TextUtils.isEmpty(number)) {
            final StringBuilder sb = new StringBuilder();
            char c;
            for (int i = 0; i < number.length(); i++) {
                c = number.charAt(i);
                if (c != ' ' && c != '\n') {
                    sb.append(c);
                }
            }
            number = sb.toString();
        }
        return number;
    }
}
