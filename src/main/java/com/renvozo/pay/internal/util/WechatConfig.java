/*
 * Keeps the WeChat app ID in a mutable static that is read each time an IWXAPI is created. It also
 * caches the installed WeChat's supported API level for a version check.
 */
package com.renvozo.pay.internal.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatConfig {
    public static String WX_APP_KEY = "YOUR_WX_APP_ID";
    private static final String WX_API_KEY_DEBUG = "YOUR_WX_APP_ID";

    private WechatConfig() {
    }

    public static IWXAPI getIWXAPI(Context context) {
        return WXAPIFactory.createWXAPI(context, WX_APP_KEY);
    }

    /**
     * Affects only IWXAPI instances created after this call.
     */
    public static void setWxAppId(String wxAppId) {
        WX_APP_KEY = wxAppId;
    }

    private static int sWXAppSupportAPI;

    public static boolean isWXAppNotSupport(IWXAPI iwxapi) {
        // Zero means "not read yet", so the level is queried once and then reused; a query that
        // returns 0 is repeated on the next call.
        if (sWXAppSupportAPI == 0) {
            sWXAppSupportAPI = iwxapi.getWXAppSupportAPI();
        }
        return sWXAppSupportAPI < 570425345;
    }
}
