/*
 * Answers the page's "getNetwork" command by classifying the device's active connection and
 * posting the label back as a JavaScript callback. execute builds the callback from the handler
 * code and getNetWorkType, posts it, and always reports the command as handled. getNetWorkType
 * returns "wifi" for Wi-Fi. For mobile data it maps the radio subtype to "2g", "3g", "4g" or
 * "others". It returns "0" for no connection or any other transport.
 */
package com.renvozo.webview.mtscript;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Utils;

public class MTCommandGetNetworkTypeScript extends MTScript {

    public static final String MT_SCRIPT = "getNetwork";

    public MTCommandGetNetworkTypeScript(Activity activity, CommonWebView webView, Uri schemeData) {
        super(activity, webView, schemeData);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        // The handler code goes into the message unquoted, so the page can match this reply to the
        // call that asked for it.
        String jsString = getJSStringOfNetType(getHandlerCode(), getNetWorkType());
        if (!TextUtils.isEmpty(jsString)) {
            doJsPostMessage(jsString);
        }
        // Returns true even when nothing was posted.
        return true;
    }

    /**
     * getActiveNetworkInfo needs the network-state permission, so the host manifest must declare
     * it; the lint warning is only silenced here.
     */
    @SuppressLint("MissingPermission")
    public String getNetWorkType() {
        String networkType;
        ConnectivityManager manager =
                (ConnectivityManager) BaseApplication.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and a present but unconnected one
        // counts the same way: both end as "0".
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int getSubtype;
                // From Android R the subtype comes from TelephonyManager.getDataNetworkType, which
                // can throw without phone-state access. A failure leaves 0 (NETWORK_TYPE_UNKNOWN),
                // which the switch reports as "others".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    try {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) BaseApplication.getApplication()
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                        getSubtype = telephonyManager.getDataNetworkType();
                    } catch (Exception exception) {
                        getSubtype = 0;
                        Utils.e("CommonWebView", exception.toString(), exception);
                    }
                } else {
                    getSubtype = networkInfo.getSubtype();
                }
                // For example, NETWORK_TYPE_LTE gives "4g", HSPAP gives "3g", and any subtype not
                // listed (including NR) falls to "others".
                switch (getSubtype) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4g";
                        break;
                    default:
                        networkType = "others";
                        break;
                }
                Utils.d("MTScript", "Network getSubtype : " + Integer.toString(getSubtype));
            } else {
                // Connected transports other than Wi-Fi and mobile, such as Ethernet, report "0",
                // the same as no connection.
                networkType = "0";
            }
        } else {
            networkType = "0";
        }
        Utils.d("MTScript", "Network Type : " + networkType);
        return networkType;
    }

    private String getJSStringOfNetType(String handlerCode, String type) {
        // For handler 5 and "wifi" this yields
        // javascript:MTJs.postMessage({handler:5,result:{platform:'android',type:'wifi'}}); an
        // empty type is sent as '0'.
        return "javascript:MTJs.postMessage({handler:" + handlerCode + ",result:{platform:'android',type:'" + (TextUtils.isEmpty(type) ? "0" : type) + "'}});";
    }
}
