/*
 * Resolves top bar icons, slogan, logo and other login UI options from the client registered in
 * MTAccount, falling back to SDK defaults. For resource ids, a value of 0 from the client means
 * not set, so the bundled drawable or string is used. When no client is registered, each getter
 * returns its fixed default instead.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.R;
import com.renvozo.library.account.open.MTAccount;

public class AccountSdkUiManager {

    public static boolean isSupportMaterialDesign() {
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient == null) {
            return false;
        }
        return MTAccount.getAccountUiClient().isSupportMaterialDesign();
    }

    public static int getTopBarBackIconResId() {
        int topBarBackIconResId = R.drawable.accountsdk_mtrl_back_sel;
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        // Example: a client built without setTopBarBackIconResId holds 0, so
        // accountsdk_mtrl_back_sel is kept.
        if (accountUIClient != null && accountUIClient.getTopBarBackIconResId() != 0) {
            topBarBackIconResId = accountUIClient.getTopBarBackIconResId();
        }

        return topBarBackIconResId;
    }

    public static int getTopBarCloseResId() {
        int topBarCloseResId = R.drawable.accountsdk_close_sel;
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient != null && accountUIClient.getTopBarCloseResId() != 0) {
            topBarCloseResId = accountUIClient.getTopBarCloseResId();
        }

        return topBarCloseResId;
    }

    public static int getTopBarBackIconMarginLeft() {
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient == null) {
            return 0;
        } else {
            return MTAccount.getAccountUiClient().getTopBarBackIconMarginLeft();
        }
    }

    /**
     * With no client the arrow is shown (true), the same default the Builder uses for
     * supportCountryArrow.
     */
    public static boolean getSupportCountryArrow() {
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient == null) {
            return true;
        } else {
            return MTAccount.getAccountUiClient().isSupportCountryArrow();
        }
    }

    public static int getTopHelpIconResId() {
        int topHelpIconResId = R.drawable.account_question_mark_circle;
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient != null && accountUIClient.getTopHelpIconResId() != 0) {
            topHelpIconResId = accountUIClient.getTopHelpIconResId();
        }
        return topHelpIconResId;
    }


    public static int getLoginSloganResId() {
        int loginSloganResId = R.string.account_default_slogan;
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient != null && accountUIClient.getLoginSloganResId() != 0) {
            loginSloganResId = accountUIClient.getLoginSloganResId();
        }
        return loginSloganResId;
    }

    /**
     * Unlike the icon getters there is no bundled fallback here, so callers get null when no
     * client is set.
     */
    public static String getLoginLogoUrl() {
        String loginLogoUrl = null;
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        if (accountUIClient != null) {
            loginLogoUrl = accountUIClient.getLoginLogoUrl();
        }
        return loginLogoUrl;
    }

    /**
     * The FAQ icon is shown by default: this returns true when no client is registered.
     */
    public static boolean isShowFAQIcon() {
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        return accountUIClient == null || accountUIClient.isShowFAQIcon();
    }

    /**
     * Returns 0 with no client, which is not a usable resource id.
     */
    public static int getAppIconResId() {
        AccountUIClient accountUiClient = MTAccount.getAccountUiClient();
        return accountUiClient == null ? 0 : accountUiClient.getAppIconResId();
    }
}
