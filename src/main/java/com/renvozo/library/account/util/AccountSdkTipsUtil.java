/*
 * Builds a tip text whose agreement names are clickable, and opens a tapped agreement in the SDK
 * web view. initTipsWithOperator gathers policy entries from the stored config, the caller's
 * extras and the operator's agreement. getSpan joins their texts into one formatted string
 * resource, and setSpanString finds each text in that string and lays a click span over it. A
 * click reads the UI client's H5 theme, adds it to the URL and hands off to openUrlPortrait when
 * the network is reachable. setEditTextHintTextSize is a separate helper that sizes an EditText
 * hint.
 */
package com.renvozo.library.account.util;

import android.app.Activity;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan;
import com.renvozo.library.util.ui.widgets.MTToast;

import java.util.ArrayList;
import java.util.List;

public class AccountSdkTipsUtil {

    /**
     * Entries are added in a fixed order: configured policies, then moreList, then the operator
     * agreement, so an operator's text always fills the final slot of the tip. If isNeedPolicy is
     * set and no policy config is stored, an error is logged and the TextView is left untouched.
     */
    public static void initTipsWithOperator(final BaseAccountSdkActivity activity, TextView textView, final MobileOperator operator, List<AccountPolicyBean> moreList, boolean isLogin, boolean isNeedPolicy, int textColor) {
        List<AccountPolicyBean> list = new ArrayList<>();
        if (isNeedPolicy) {
            List<AccountPolicyBean> policyList = AccountSdkConfig.getPolicyConfig();
            if (policyList == null) {
                // The exception kept by AgreementResManager is used when present so the log
                // carries its details; otherwise a new empty Exception is converted so the report
                // still has a value.
                Exception exception = AgreementResManager.exception;
                if (exception == null) {
                    exception = new Exception();
                }
                AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "initTipsWithOperator", AccountLogReport.convert2String(exception));
                return;
            }
            list.addAll(policyList);
        }
        if (moreList != null) {
            list.addAll(moreList);
        }
        if (operator != null) {
            String operatorName = AgreementResManager.getOperatorAgreementText(activity, operator);
            list.add(new AccountPolicyBean(operatorName, AgreementResManager.getAgreementUrl(operator), operatorName));
        }

        textView.setText(getSpan(activity, list, isLogin, textColor));
        // Without LinkMovementMethod the click spans would draw but never receive taps; a
        // highlight color of 0 is fully transparent, so no tap highlight shows behind a link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0);
    }

    /**
     * isLogin picks the label or the name text, along with matching separator and template
     * resources. Every entry except the last two gets the separator appended. All but the last go
     * into spanSource, and the last is passed alone as the second format argument. Example with A,
     * B, C: spanContentList is [A+sep, B, C], spanSource is A+sep+B and lastSpanContent is C. With
     * one entry spanSource is empty; with none lastSpanContent stays null.
     */
    private static SpannableString getSpan(BaseAccountSdkActivity activity, List<AccountPolicyBean> list, boolean isLogin, int textColor) {
        List<String> spanContentList = new ArrayList<>(list.size());
        StringBuilder spanSource = new StringBuilder();
        String separator = (isLogin) ? activity.getString(R.string.accountsdk_login_rule_agree_new_separator_zh) : activity.getString(R.string.accountsdk_login_rule_agree_new_separator);
        int policySize = list.size();
        String lastSpanContent = null;
        for (int i = 0; i < policySize; i++) {
            AccountPolicyBean policy = list.get(i);
            String spanContent = (isLogin) ? policy.getLabel() : policy.getName(activity);

            if (i < policySize - 2) {
                spanContent += separator;
            }
            spanContentList.add(spanContent);
            if (i < policySize - 1) {
                spanSource.append(spanContent);
            } else {
                lastSpanContent = spanContent;
            }
        }

        String tips = activity.getResources().getString((isLogin) ? R.string.accountsdk_login_rule_agree_new_zh : R.string.accountsdk_login_rule_agree_new, spanSource, lastSpanContent);

        SpannableString span = new SpannableString(tips);
        // Span texts are searched for in the final string, so an early entry's link also covers
        // its trailing separator.
        for (int i = 0; i < policySize; i++) {
            setSpanString(activity, span, tips, spanContentList.get(i), list.get(i).getUrl(), textColor);
        }
        return span;
    }

    private static void setSpanString(BaseAccountSdkActivity activity, SpannableString span, String tips, final String spanText, final String url, int textColor) {
        // Only the first occurrence is linked, so two entries with identical text both map to that
        // same range; text that does not appear in tips gets no span.
        int start = tips.indexOf(spanText);
        int stop = start + spanText.length();
        if (start < 0) {
            return;
        }
        AccountSdkClickableBaseSpan clickableUserAgreeSpan = new AccountSdkClickableBaseSpan(textColor, new AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(activity) {
            @Override
            public void onClick(View widget, AccountSdkClickableBaseSpan clazz) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
                // The value is "dark" only when a UI client exists and has H5 light mode off; with
                // no client registered the page gets "light".
                String theme = (accountUIClient != null && !accountUIClient.isH5LightMode()) ? "dark" : "light";
                String themedUrl = Uri.parse(url).buildUpon().appendQueryParameter("theme", theme).build().toString();
                if (AccountSdkNetUtils.canNetworking(activity)) {
                    AccountSdkTipsUtil.openUrlPortrait(activity, themedUrl);
                } else {
                    activity.runOnUiThread(() -> {
                        MTToast.showInCenter(activity.getApplicationContext(), activity.getResources().getString(R.string.accountsdk_error_network));
                    });
                }
            }
        });
        span.setSpan(clickableUserAgreeSpan, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The keyboard is closed even when url is empty. The web view receives the agreement bean's
     * user agent, or null when no bean is loaded.
     */
    public static void openUrlPortrait(Activity activity, String url) {
        AccountSdkKeyboardManager.closeKeyboard(activity);
        if (!TextUtils.isEmpty(url)) {
            AccountSdkAgreementBean agreementBean = AgreementResManager.getAgreementBean();
            AccountSdkWebViewActivity.openUrl(activity, url, agreementBean != null ? agreementBean.getUserAgent() : null, -1);
        }
    }

    public static void initQuickBindTips(BaseAccountSdkActivity activity, TextView tvTips, final MobileOperator operator, int textColor) {
        String operatorName = AgreementResManager.getOperatorAgreementText(activity, operator);
        String tips = activity.getString(R.string.accountsdk_bind_cmcc_rule_without_meitu, operatorName);
        SpannableString span = new SpannableString(tips);
        setSpanString(activity, span, tips, operatorName, AgreementResManager.getAgreementUrl(operator), textColor);

        tvTips.setText(span);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setHighlightColor(0);
    }

    /**
     * The size span is created with dip set to true, so textSize is read as dp, and it covers the
     * whole hint.
     */
    public static void setEditTextHintTextSize(EditText edit, String hintText, int textSize) {
        SpannableString ss = new SpannableString(hintText);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString newSS = new SpannableString(ss);
        edit.setHint(newSS);
    }
}
