/*
 * Shows the two confirmation dialogs used when a phone-and-password login fails: one for a wrong
 * password and one for an account without a password. Each method posts its work to the activity's
 * UI thread, so it may be called from a background thread. It then builds an
 * AccountSdkLoginBaseDialog that a touch outside cannot dismiss and wires its buttons. In both
 * dialogs the confirm button records a statistic and opens the SMS login screen in full-screen
 * mode, passing the given phone extra in a new LoginSession. The second dialog also offers a
 * set-password action.
 */
package com.renvozo.library.account.util.login;

import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog;

public class AccountSdkLoginPhoneUtil {
    /**
     * Only the confirm button has a handler body; the cancel and other callbacks are empty.
     */
    public static void showLoginErrorPwdDialog(final BaseAccountSdkActivity activity, final AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(() -> new AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(false)
                .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                .setContent(activity.getResources().getString(R.string.accountsdk_login_phone_error_pwd))
                .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                .setSure(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure))
                .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                    @Override
                    public void onCancelClick() {
                    }

                    @Override
                    public void onSureClick() {
                        AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                        // A fresh full-screen LoginBuilder is used, so the phone extra is the only
                        // state handed to the SMS screen.
                        LoginSession session = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                        session.setPhoneExtra(phoneExtra);
                        AccountSdkLoginSmsActivity.start(activity, session);
                    }

                    @Override
                    public void onOtherClick() {
                    }
                }).create().show());
    }

    /**
     * Unlike the first dialog, the text comes from the caller, and a statistic is recorded as soon
     * as the dialog is built, before any button is pressed.
     */
    public static void showLoginNotSetPwdDialog(final BaseAccountSdkActivity activity, final String content, final AccountSdkPhoneExtra phoneExtra) {
        activity.runOnUiThread(() -> {
            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "1", "C3A1L2");
            new AccountSdkLoginBaseDialog.Builder(activity)
                    .setCancelableOnTouch(false)
                    .setTitle(activity.getResources().getString(R.string.accountsdk_login_dialog_title))
                    .setContent(content)
                    .setCancel(activity.getResources().getString(R.string.accountsdk_cancel))
                    .setOther(activity.getResources().getString(R.string.accountsdk_login_phone_set_pwd))
                    .setSure(activity.getResources().getString(R.string.accountsdk_login_quick_dialog_sure))
                    .setItemClick(new AccountSdkLoginBaseDialog.OnDialogItemClick() {
                        @Override
                        public void onCancelClick() {
                            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S3");
                        }

                        @Override
                        public void onSureClick() {
                            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S1");
                            LoginSession session = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                            session.setPhoneExtra(phoneExtra);
                            AccountSdkLoginSmsActivity.start(activity, session);
                        }

                        @Override
                        public void onOtherClick() {
                            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "3", "2", "C3A2L2S2");
                            // With a usable phone number, the set-password flow gets a query
                            // string: number 5551234 with area code 1 gives
                            // "phone=5551234&phone_cc=1". The area code part is dropped when
                            // empty, and a null extra or empty number falls back to the overload
                            // without a phone.
                            if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhoneNumber())) {
                                String phone = "phone=" + phoneExtra.getPhoneNumber();
                                if (!TextUtils.isEmpty(phoneExtra.getAreaCode())) {
                                    phone += ("&phone_cc=" + phoneExtra.getAreaCode());
                                }
                                MTAccount.setPassWord(activity, phone);
                            } else {
                                MTAccount.setPassWord(activity);
                            }
                        }
                    }).create().show();
        });
    }
}
