/*
 * Collects the options for opening a login screen: UI style, default scene, success callback,
 * phone and login-data arguments, dialog text and several flags. Most setters return this so calls
 * can be chained, and none of them checks its argument. The builder only stores values; whatever
 * starts the login flow reads them back through the getters. Defaults are FULL_SCREEN,
 * DefaultLoginScene.ALL, verification on, and slogan animation off with a time value of 1000.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

public class LoginBuilder {

    private UI ui;
    /**
     * transient keeps the callback out of Java serialization and out of Gson's default output. A
     * builder rebuilt from either form has a null callback.
     */
    private transient OnMTAccountLoginCallback mCallBack;
    private DefaultLoginScene loginScene = DefaultLoginScene.ALL;
    private AccountSdkPhoneExtra phone;
    private AccountSdkLoginDataBean extraLoginData;
    private String dialogSubTitle = null;
    private String enterPage = null;
    private boolean firstPage = false;
    private boolean firstEnterLogin = false;
    private boolean fromDialog;

    /**
     * Public and without a getter, so readers access the field directly. Only setOnlyShowVip
     * offers a chained way to set it.
     */
    public boolean onlyShowVip = false;

    /**
     * 首页登录弹框动画效果配置
     */
    private long sloganAnimationTime = 1000L;
    private boolean useSloganAnimation = false;

    /**
     * Public as well as reachable through isVerify and setVerify; both paths touch this one field,
     * which starts true.
     */
    public boolean isVerify = true;

    public LoginBuilder() {
        this(UI.FULL_SCREEN);
    }

    /**
     * A null ui falls back to FULL_SCREEN, so getUi is non-null after construction unless
     * setUi(null) is called later.
     */
    public LoginBuilder(UI ui) {
        if (ui == null) {
            this.ui = UI.FULL_SCREEN;
        } else {
            this.ui = ui;
        }
    }

    /**
     * 设置默认登录场景
     */
    public LoginBuilder setDefaultScene(DefaultLoginScene loginScene) {
        this.loginScene = loginScene;
        return this;
    }

    /**
     * 设置接收登录成功的回调
     */
    public LoginBuilder setLoginCallBack(OnMTAccountLoginCallback callBack) {
        this.mCallBack = callBack;
        return this;
    }

    /**
     * 设置拉起一键登录界面的 PhoneExtra 参数
     */
    public LoginBuilder setArgument(AccountSdkPhoneExtra phone) {
        this.phone = phone;
        return this;
    }

    /**
     * 设置拉起一键登录界面的 LoginDataBean 参数
     */
    public LoginBuilder setExtraLoginData(AccountSdkLoginDataBean dataBean) {
        this.extraLoginData = dataBean;
        return this;
    }

    public OnMTAccountLoginCallback getCallBack() {
        return mCallBack;
    }

    public AccountSdkLoginDataBean getExtraLoginData() {
        return extraLoginData;
    }

    public DefaultLoginScene getLoginScene() {
        return loginScene;
    }

    public UI getUi() {
        return ui;
    }

    /**
     * Unlike the constructor, stores null unchanged. It returns void, so it cannot be chained like
     * the other setters.
     */
    public void setUi(UI ui) {
        this.ui = ui;
    }

    /**
     * Writes the same field as setDefaultScene, but returns void instead of the builder.
     */
    public void setLoginScene(DefaultLoginScene loginScene) {
        this.loginScene = loginScene;
    }

    public AccountSdkPhoneExtra getPhone() {
        return phone;
    }

    public String getDialogSubTitle() {
        return dialogSubTitle;
    }

    /**
     * 设置登陆对话框的副标题
     */
    public LoginBuilder setDialogSubTitle(String dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
        return this;
    }

    public String getEnterPage() {
        return enterPage;
    }

    /**
     * 设置进入登录的来源页面标识
     */
    public LoginBuilder setEnterPage(String enterPage) {
        this.enterPage = enterPage;
        return this;
    }

    /**
     * Returns void, unlike setFirstEnterLogin and the other flag setters, so it cannot sit inside
     * a chain.
     */
    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public boolean isFirstEnterLogin() {
        return firstEnterLogin;
    }

    /**
     * 设置是否是启动后第一次进入登录界面
     */
    public LoginBuilder setFirstEnterLogin(boolean newFirstEnterLogin) {
        this.firstEnterLogin = newFirstEnterLogin;
        return this;
    }

    public boolean isFromDialog() {
        return fromDialog;
    }

    /**
     * 设置从对话框导入登录界面，默认为否
     */
    public LoginBuilder setFromDialog(boolean fromDialog) {
        this.fromDialog = fromDialog;
        return this;
    }

    public LoginBuilder setOnlyShowVip(boolean onlyShowVip) {
        this.onlyShowVip = onlyShowVip;
        return this;
    }

    public long getSloganAnimationTime() {
        return sloganAnimationTime;
    }

    public LoginBuilder setSloganAnimationTime(long sloganAnimationTime) {
        this.sloganAnimationTime = sloganAnimationTime;
        return this;
    }

    public boolean isUseSloganAnimation() {
        return useSloganAnimation;
    }

    public LoginBuilder setUseSloganAnimation(boolean useSloganAnimation) {
        this.useSloganAnimation = useSloganAnimation;
        return this;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public LoginBuilder setVerify(boolean verify) {
        isVerify = verify;
        return this;
    }
}
