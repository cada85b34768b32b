/*
 * Shows a dialog that invites the user to complete their profile, filled with the cached user's
 * avatar, name, gender icon, age and location. Builder.create() inflates the layout, wires the
 * close icon and close text to dismiss, and wires the set-data button to dismiss and then call
 * OnDialogItemClick. Age comes from getAge(), which returns 0 on any failure. show() and dismiss()
 * act only when the showing state calls for it and log failures instead of throwing.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 引导用户完善个人资料弹框
 */

public class AccountSdkUpgradeDataDialog extends AccountSdkBaseDialog {


    public interface OnDialogItemClick {
        void onClick();
    }

    /**
     * Only the item callback and the outside-touch flag can be configured; outside taps do not
     * cancel by default.
     */
    public static class Builder {

        private Context context;
        private OnDialogItemClick itemClick;
        private boolean cancelOnTouch = false;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setItemClick(final OnDialogItemClick itemClick) {
            this.itemClick = itemClick;
            return this;
        }

        public Builder setCancelableOnTouch(final boolean cancelable) {
            this.cancelOnTouch = cancelable;
            return this;
        }


        public AccountSdkUpgradeDataDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AccountSdkUpgradeDataDialog dialog = new AccountSdkUpgradeDataDialog(
                    context, R.style.AccountMDDialog_Compat_Alert);
            if (dialog.getWindow() != null) {
                // A transparent window background lets only the layout's own drawing show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            View layout = inflater.inflate(R.layout.accountsdk_dialog_upgrade_data_item, null);
            dialog.setContentView(layout);

            ImageView close = layout.findViewById(R.id.iv_close);
            close.setOnClickListener(v -> dialog.dismiss());

            TextView closeText = layout.findViewById(R.id.tv_close);
            closeText.setOnClickListener(v -> dialog.dismiss());

            TextView setData = layout.findViewById(R.id.tv_set_data);
            // With no callback set, the set-data button gets no listener at all and does not even
            // dismiss the dialog.
            if (itemClick != null) {
                setData.setOnClickListener(v -> {
                    dialog.dismiss();
                    itemClick.onClick();
                });
            }

            ImageView iv_head = layout.findViewById(R.id.iv_head);
            ImageView iv_gender = layout.findViewById(R.id.iv_gender);
            TextView tv_name = layout.findViewById(R.id.tv_name);
            TextView tv_age_address = layout.findViewById(R.id.tv_age_address);
            //赋值基础数据
            AccountUserBean userBean = AccountSdkRefreshUserUtil.getUserInfo();
            if (userBean != null) {
                // Any exception while filling the profile stops the remaining fields, and the
                // dialog is still returned.
                try {
                    // Only "m" and "f" show an icon; any other value, including null, makes the
                    // icon INVISIBLE, so it keeps its space in the layout.
                    if ("m".equals(userBean.getGender())) {
                        iv_gender.setVisibility(View.VISIBLE);
                        iv_gender.setImageResource(R.drawable.accountsdk_upgrade_data_gender_m);
                    } else if ("f".equals(userBean.getGender())) {
                        iv_gender.setVisibility(View.VISIBLE);
                        iv_gender.setImageResource(R.drawable.accountsdk_upgrade_data_gender_w);
                    } else {
                        iv_gender.setVisibility(View.INVISIBLE);
                    }

                    tv_name.setText(TextUtils.isEmpty(userBean.getScreenName()) ? "" : userBean.getScreenName());

                    String age_address = "";
                    // An age of 0, whether from a parse failure or from a birthday less than a
                    // year ago, leaves out the age text and its trailing space.
                    int age = getAge(userBean.getBirthday());
                    if (age != 0) {
                        age_address = String.format(context.getResources().getString(R.string.accountsdk_upgrade_data_dialog_age),
                                age + "") + " ";
                    }
                    // The location is appended after the age text, so the line holds the age, the
                    // location, both or nothing.
                    age_address += TextUtils.isEmpty(userBean.getLocation()) ? "" : userBean.getLocation();
                    tv_age_address.setText(age_address);

                    AccountSdkImageLoadUtils.loadAvatar(iv_head, userBean.getAvatar());

                } catch (Exception e) {
                }
            }

            dialog.setCanceledOnTouchOutside(cancelOnTouch);
            return dialog;
        }

    }


    public AccountSdkUpgradeDataDialog(final Context context, final int theme) {
        super(context, theme);
    }


    /**
     * Skips the call when the dialog is already visible and logs any failure instead of throwing.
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
     * 通过生日计算年龄
     *
     * @param birthdayDate 生日，格式 yyyy-MM-dd
     * @return 返回相差的年份，出错时返回0
     */
    public static int getAge(String birthdayDate) {
        // Returns the number of whole years between the birthday and now. A null or malformed
        // string, or a birthday in the future, raises an exception that the catch turns into 0.
        try {
            Date birthDay = new SimpleDateFormat("yyyy-MM-dd").parse(birthdayDate);

            Calendar cal = Calendar.getInstance();

            if (cal.getTime().before(birthDay)) {
                throw new IllegalArgumentException(
                        "The birthDay is before Now.It's unbelievable!");
            }

            int yearNow = cal.get(Calendar.YEAR); // 当前年份
            int monthNow = cal.get(Calendar.MONTH); // 当前月份
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 当前日期
            cal.setTime(birthDay);

            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            // The age starts as the plain year difference and is lowered by one if this year's
            // birthday has not come yet. For example, with a 30-year gap, a birth month of 5 on
            // day 20 and today in month 5 on day 10, the result is 29.
            int age = yearNow - yearBirth; // 计算整岁数

            // Both months come from the same zero-based Calendar field, so comparing them needs no
            // offset.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    // monthNow==monthBirth
                    if (dayOfMonthNow < dayOfMonthBirth) age--;// 当前日期在生日之前，年龄减一
                } else {
                    // monthNow<monthBirth
                    age--;// 当前月份在生日之前，年龄减一
                }
            }
            return age;
        } catch (Exception e) {
            return 0;
        }
    }
}
