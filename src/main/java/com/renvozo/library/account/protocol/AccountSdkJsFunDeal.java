package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;

/**
 * Handles one command of the account web pages (mtcommand://host?...): prepares, runs and
 * finishes it, asking the page's host through IDealCallback for what it cannot do itself.
 */
public abstract class AccountSdkJsFunDeal {

    protected IDealCallback iDealCallback;

    public void setIDealCallback(IDealCallback callback) {
        this.iDealCallback = callback;
    }

    public IDealCallback getIDealCallback() {
        return iDealCallback;
    }

    public abstract void preProcess(Uri uri);

    /** True when the command was handled. */
    public abstract boolean process(Uri uri, Activity activity, CommonWebView webView);

    public abstract void afterProcess(Uri uri);

    /** What the web page's host does for the commands. */
    public interface IDealCallback {
        void QQLogin(int requestCode);

        void WeiBoLogin(int requestCode);

        void FaceBookLogin(int requestCode);

        void WeiXinLogin(int requestCode);

        void GoogleLogin(int requestCode);

        void HuaweiLogin(int requestCode);

        void cnCyberIdentityLogin(int requestCode, int cnMode);

        void TaoBaoLogin(int requestCode);

        void YYLogin(int requestCode);

        void setWebViewTitle(String title);

        void setAccountSwitch(String state, String openNewUI, String isFragment);

        void selectCountryCallCodes(String data);

        void handleIntent(Intent intent);

        void selectDate(String data);

        void doKeyCodeBack();

        void onJsRelogin();

        void onThirteenCertification();

        void onBindPhoneSuccess();

        void onPasswordSetSuccess();

        void onReadyShowWebView();

        void doJsPostMessage(String jsScript);
    }

    /** A script of the command, used to read its handler code and parameters. */
    public static class AccountSdkMTScript extends MTScript {

        public AccountSdkMTScript(Activity activity, CommonWebView webView, Uri scriptUri) {
            super(activity, webView, scriptUri);
        }

        @Override
        public boolean execute() {
            return false;
        }

        @Override
        public boolean isNeedProcessInterval() {
            return false;
        }
    }
}
