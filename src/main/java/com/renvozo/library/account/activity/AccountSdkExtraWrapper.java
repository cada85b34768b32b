/*
 * Fills an AccountSdkExtra so the page loads either from the developer URL set on
 * AccountSdkWebViewActivity or from the local offline package.
 */
package com.renvozo.library.account.activity;

import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkExtraWrapper {

    /**
     * 组装加载appIndex的url
     * @param extra
     * @param appIndex 要打开的页面，为空时使用默认首页
     * @param gotoUrl 追加在页面地址后的内容，可为空
     */
    public static void baseLocalWrapper(AccountSdkExtra extra, String appIndex, String gotoUrl) {
        String baseUrl;
        String url;
        //未设置开发地址时使用本地离线包
        String devUrl = AccountSdkWebViewActivity.getDevUrl();
        boolean devUrlEmpty = TextUtils.isEmpty(devUrl);
        String index = TextUtils.isEmpty(appIndex) ? MTAccount.getLocalH5Index() : appIndex;
        if(devUrlEmpty) {
            baseUrl =  "file://" + MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), index);
        } else {
            baseUrl = devUrl + index;
        }
        String urlAddition = TextUtils.isEmpty(gotoUrl) ? "" : gotoUrl;
        url = baseUrl + urlAddition;

        extra.url = url;
        extra.mIsInitMTAppClientInfo = true;
        // Local-module fields are set only in the offline case. With a dev URL they keep whatever
        // the extra already held.
        if(devUrlEmpty) {
            extra.mIsLocalUrl = true;
            extra.mLocalModular = MTAccount.getLocalH5ModuleName();
            extra.mLocalModularAssetsPath = MTAccount.getLocalH5AssetPath();
        }
    }
}
