/*
 * Holds the host app's login UI options, such as icons, slogan, logo, theme styles and light
 * modes. They are read by AccountSdkUiManager and by the agreement link click, which turns
 * h5LightMode into a theme query parameter. The constructor is private, so instances come from
 * Builder.build, which copies every builder field through the setters. Builder defaults therefore
 * override the field defaults here: country arrow, back icon, FAQ icon and both light modes start
 * as true. The setters are public, so a built client can still be changed.
 */
package com.renvozo.library.account.util;

public class AccountUIClient {

    /**
     * Public as well as reachable through its getter and setter, so it can also be written
     * directly.
     */
    public boolean supportMaterialDesign = false;

    /**
     * For the back, close, help and slogan ids, 0 means not set, and AccountSdkUiManager then uses
     * the SDK's own drawable or string.
     */
    private int topBarBackIconResId;
    private int topBarBackIconMarginLeft;
    private int topBarCloseResId;
    /**
     * The false default here is never seen through the Builder, which starts this option at true.
     */
    private boolean supportCountryArrow;
    private int loginSloganResId;
    private int topHelpIconResId;
    private boolean showCanGoBackIcon = true;
    private boolean showFAQIcon = true;
    private String loginSloganBackgroundUrl;

    private int dialogBindSubTitle;


    private String loginLogoUrl;

    private int appIconResId;

    private int darkStyleResId;
    private int lightStyleResId;

    private boolean lightMode;

    /**
     * H5是否使用浅色模式
     */
    private boolean h5LightMode;

    /**
     * Private so that Builder is the only way to create a client; any option not set on the
     * Builder takes the Builder's default.
     */
    private AccountUIClient() {
    }

    //region Getter&Setter
    public boolean isSupportMaterialDesign() {
        return supportMaterialDesign;
    }

    public void setSupportMaterialDesign(boolean supportMaterialDesign) {
        this.supportMaterialDesign = supportMaterialDesign;
    }

    public int getTopBarBackIconResId() {
        return topBarBackIconResId;
    }

    public void setTopBarBackIconResId(int topBarBackIconResId) {
        this.topBarBackIconResId = topBarBackIconResId;
    }

    public int getTopBarBackIconMarginLeft() {
        return topBarBackIconMarginLeft;
    }

    public void setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
        this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
    }

    public int getTopBarCloseResId() {
        return topBarCloseResId;
    }

    public void setTopBarCloseResId(int topBarCloseResId) {
        this.topBarCloseResId = topBarCloseResId;
    }

    public boolean isSupportCountryArrow() {
        return supportCountryArrow;
    }

    public void setSupportCountryArrow(boolean supportCountryArrow) {
        this.supportCountryArrow = supportCountryArrow;
    }

    public int getDialogBindSubTitle() {
        return dialogBindSubTitle;
    }

    public void setDialogBindSubTitle(int dialogBindSubTitle) {
        this.dialogBindSubTitle = dialogBindSubTitle;
    }

    public int getLoginSloganResId() {
        return loginSloganResId;
    }

    public void setLoginSloganResId(int loginSloganResId) {
        this.loginSloganResId = loginSloganResId;
    }

    public String getLoginLogoUrl() {
        return loginLogoUrl;
    }

    public void setLoginLogoUrl(String loginLogoUrl) {
        this.loginLogoUrl = loginLogoUrl;
    }

    public int getTopHelpIconResId() {
        return topHelpIconResId;
    }

    public void setTopHelpIconResId(int topHelpIconResId) {
        this.topHelpIconResId = topHelpIconResId;
    }

    public boolean isShowFAQIcon() {
        return showFAQIcon;
    }

    public void setShowFAQIcon(boolean showFAQIcon) {
        this.showFAQIcon = showFAQIcon;
    }

    public int getAppIconResId() {
        return appIconResId;
    }

    public int getDarkStyleResId() {
        return darkStyleResId;
    }

    public int getLightStyleResId() {
        return lightStyleResId;
    }

    public void setAppIconResId(int appIconResId) {
        this.appIconResId = appIconResId;
    }

    public void setDarkStyleResId(int darkStyleResId) {
        this.darkStyleResId = darkStyleResId;
    }

    public void setLightStyleResId(int lightStyleResId) {
        this.lightStyleResId = lightStyleResId;
    }

    public boolean isLightMode() {
        return lightMode;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    /**
     * Read when an agreement link is clicked: false, with a client registered, makes the opened
     * page URL carry theme=dark.
     */
    public boolean isH5LightMode() {
        return h5LightMode;
    }

    public void setH5LightMode(boolean h5LightMode) {
        this.h5LightMode = h5LightMode;
    }

    public String getLoginSloganBackgroundUrl() {
        return loginSloganBackgroundUrl;
    }

    public void setLoginSloganBackgroundUrl(String loginSloganBackgroundUrl) {
        this.loginSloganBackgroundUrl = loginSloganBackgroundUrl;
    }

    public void setShowCanGoBackIcon(boolean showCanGoBackIcon) {
        this.showCanGoBackIcon = showCanGoBackIcon;
    }

    public boolean isShowCanGoBackIcon() {
        return showCanGoBackIcon;
    }

    //endregion

    public static final class Builder {
        /**
         * Fields not initialised here default to 0, false or null, and AccountSdkUiManager treats
         * a 0 resource id as unset.
         */
        private int topBarBackIconResId;
        private int topBarBackIconMarginLeft;
        private int topBarCloseResId;
        /**
         * supportCountryArrow, showCanGoBackIcon, showFAQIcon, lightMode and h5LightMode start as
         * true, so an empty Builder shows those elements and asks for light themes.
         */
        private boolean supportCountryArrow = true;
        private boolean showCanGoBackIcon = true;
        private boolean showFAQIcon = true;
        private int loginSloganResId;
        /**
         * Public like the client's field, so it can be set without the fluent setter.
         */
        public boolean supportMaterialDesign = false;
        private int dialogBindSubTitle;
        private String loginLogoUrl;
        private int topHelpIconResId;

        private int appIconResId;

        private int darkStyleResId;
        private int lightStyleResId;

        private boolean lightMode = true;

        /**
         * H5是否使用浅色模式
         */
        private boolean h5LightMode = true;

        private String loginSloganBackgroundUrl;

        /**
         * Each setter returns this for chaining and validates nothing, so any id or URL, including
         * null, is stored as given.
         */
        public Builder() {
        }

        public Builder setSupportMaterialDesign(boolean supportMaterialDesign) {
            this.supportMaterialDesign = supportMaterialDesign;
            return this;
        }

        public Builder setTopBarBackIconResId(int topBarBackIconResId) {
            this.topBarBackIconResId = topBarBackIconResId;
            return this;
        }

        public Builder setTopBarBackIconMarginLeft(int topBarBackIconMarginLeft) {
            this.topBarBackIconMarginLeft = topBarBackIconMarginLeft;
            return this;
        }

        public Builder setTopBarCloseResId(int topBarCloseResId) {
            this.topBarCloseResId = topBarCloseResId;
            return this;
        }

        public Builder setLightMode(boolean lightMode) {
            this.lightMode = lightMode;
            return this;
        }

        public Builder setH5LightMode(boolean h5LightMode) {
            this.h5LightMode = h5LightMode;
            return this;
        }

        public Builder setDialogBindSubTitle(int dialogBindSubTitle) {
            this.dialogBindSubTitle = dialogBindSubTitle;
            return this;
        }

        public Builder setLoginSloganResId(int loginSloganResId) {
            this.loginSloganResId = loginSloganResId;
            return this;
        }

        public Builder setLoginLogoUrl(String loginLogoUrl) {
            this.loginLogoUrl = loginLogoUrl;
            return this;
        }

        public Builder setTopHelpIconResId(int topHelpIconResId) {
            this.topHelpIconResId = topHelpIconResId;
            return this;
        }

        public Builder setShowCanGoBackIcon(boolean show) {
            this.showCanGoBackIcon = show;
            return this;
        }

        public Builder setShowFAQIcon(boolean showFAQIcon) {
            this.showFAQIcon = showFAQIcon;
            return this;
        }

        public Builder setAppIconResId(int appIconResId) {
            this.appIconResId = appIconResId;
            return this;
        }

        public Builder setDarkStyleResId(int darkStyleResId) {
            this.darkStyleResId = darkStyleResId;
            return this;
        }

        public Builder setLightStyleResId(int lightStyleResId) {
            this.lightStyleResId = lightStyleResId;
            return this;
        }

        public Builder setLoginSloganBackgroundUrl(String loginSloganBackgroundUrl) {
            this.loginSloganBackgroundUrl = loginSloganBackgroundUrl;
            return this;
        }


        /**
         * Creates a fresh client on every call, copying only primitives and strings. One Builder
         * can therefore produce several independent clients, and later Builder changes do not
         * reach clients already built.
         */
        public AccountUIClient build() {
            AccountUIClient client = new AccountUIClient();
            client.setSupportMaterialDesign(supportMaterialDesign);
            client.setTopBarBackIconMarginLeft(topBarBackIconMarginLeft);
            client.setTopBarBackIconResId(topBarBackIconResId);
            client.setTopBarCloseResId(topBarCloseResId);
            client.setSupportCountryArrow(supportCountryArrow);
            client.setDialogBindSubTitle(dialogBindSubTitle);
            client.setLoginSloganResId(loginSloganResId);
            client.setLoginLogoUrl(loginLogoUrl);
            client.setLoginSloganBackgroundUrl(loginSloganBackgroundUrl);
            client.setTopHelpIconResId(topHelpIconResId);
            client.setShowCanGoBackIcon(showCanGoBackIcon);
            client.setShowFAQIcon(showFAQIcon);
            client.setAppIconResId(appIconResId);
            client.setDarkStyleResId(darkStyleResId);
            client.setLightStyleResId(lightStyleResId);
            client.setLightMode(lightMode);
            client.setH5LightMode(h5LightMode);
            return client;
        }
    }
}
