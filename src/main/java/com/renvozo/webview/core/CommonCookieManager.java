/*
 * Process-wide wrapper around the platform CookieManager that funnels cookie reads, writes,
 * removals and policy changes through a single instance. Most methods take an internal lock, log
 * the call and forward it. They catch failures and log them instead of throwing, and queries then
 * return false or null. getCookie skips the lock, so it can run alongside the other calls.
 */
package com.renvozo.webview.core;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.renvozo.webview.utils.Utils;

public class CommonCookieManager {

    private static final String LOG_TAG = "CommonCookieManager";

    /**
     * Volatile so the double-checked initialisation in getInstance publishes a fully constructed
     * object.
     */
    private static volatile CommonCookieManager sCommonCookieManager;

    /**
     * Held by every method except getCookie, so calls made through this wrapper run one at a time.
     * It does not guard direct uses of CookieManager made outside this class.
     */
    private final Object __lock__ = new Object();

    private CookieManager mTbsCookieManager;

    /**
     * Method-level synchronized plus the inner null check means at most one instance is ever
     * created.
     */
    public static synchronized CommonCookieManager getInstance() {
        if (sCommonCookieManager == null) {
            synchronized (CommonCookieManager.class) {
                if (sCommonCookieManager == null) {
                    sCommonCookieManager = new CommonCookieManager();
                }
            }
        }
        return sCommonCookieManager;
    }

    private CommonCookieManager() {
        // Binds once to the platform's shared CookieManager, and every later call goes to this
        // same object.
        mTbsCookieManager = CookieManager.getInstance();
    }

    public void removeSessionCookie() {
        synchronized (__lock__) {
            try {
            	Utils.w(LOG_TAG, "removeSessionCookie");
                mTbsCookieManager.removeSessionCookie();
            }
            catch (Exception e) {
                // Failures here and in most other methods are logged under the "CommonWebView"
                // tag; only flush and removeExpiredCookie use LOG_TAG.
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public void removeSessionCookies(ValueCallback<Boolean> valueCallback) {
        synchronized (__lock__) {
            try {
            	Utils.w(LOG_TAG, "removeSessionCookies with callback");
                // When the forwarded call throws, the error is only logged, so the caller's
                // valueCallback may never be invoked.
                mTbsCookieManager.removeSessionCookies(valueCallback);
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public void removeAllCookie() {
        synchronized (__lock__) {
            try {
            	Utils.w(LOG_TAG, "removeAllCookie");
                mTbsCookieManager.removeAllCookie();
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public void removeAllCookies(ValueCallback<Boolean> valueCallback) {
        synchronized (__lock__) {
            try {
            	Utils.w(LOG_TAG, "removeAllCookies with callback ");
                mTbsCookieManager.removeAllCookies(valueCallback);
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public void flush() {
        synchronized (__lock__) {
            try {
            	Utils.i(LOG_TAG, "--- flush start !");
                // flush and removeExpiredCookie log a start and an end line, so a missing end line
                // in the logs shows the call threw.
                mTbsCookieManager.flush();
                Utils.i(LOG_TAG, "--- flush end !");
            }
            catch (Exception e) {
                Utils.e(LOG_TAG, "flush", e);
            }
        }
    }

    public void removeExpiredCookie() {
        synchronized (__lock__) {
            try {
            	Utils.i(LOG_TAG, "--- removeExpiredCookie start !");
                mTbsCookieManager.removeExpiredCookie();
                Utils.i(LOG_TAG, "--- removeExpiredCookie end !");
            }
            catch (Exception e) {
                Utils.e(LOG_TAG, "removeExpiredCookie", e);
            }
        }
    }

    public void setAcceptCookie(boolean accept) {
        synchronized (__lock__) {
            try {
            	Utils.i(LOG_TAG, "--- setAcceptCookie(" + accept + ")");
                mTbsCookieManager.setAcceptCookie(accept);
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        synchronized (__lock__) {
            try {
                Utils.i(LOG_TAG, "--- setAcceptThirdPartyCookies(" + accept + ")");
                // Catches Error as well as Exception, so any error thrown by the platform is
                // logged rather than propagated; acceptThirdPartyCookies does the same.
                mTbsCookieManager.setAcceptThirdPartyCookies(webView, accept);
            } catch (Exception | Error e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public boolean acceptThirdPartyCookies(WebView webView) {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.acceptThirdPartyCookies(webView);
            } catch (Exception | Error e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
            // Fallback when the platform call fails: third-party cookies are reported as not
            // accepted.
            return false;
        }
    }

    public void setCookie(String url, String value) {
        synchronized (__lock__) {
            try {
            	// Logs both URL and cookie value at debug level; the callback overload below does
            	// not log.
            	Utils.d(LOG_TAG, "setCookie:" + url + "=>" + value);
                mTbsCookieManager.setCookie(url, value);
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> valueCallback) {
        synchronized (__lock__) {
            try {
                mTbsCookieManager.setCookie(url, value, valueCallback);
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
        }
    }

    public boolean hasCookies() {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.hasCookies();
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
            // Returns false on failure, so callers cannot tell "no cookies" from an error.
            return false;
        }
    }

    public boolean acceptCookie() {
        synchronized (__lock__) {
            try {
                return mTbsCookieManager.acceptCookie();
            }
            catch (Exception e) {
                Utils.e("CommonWebView", e.toString(), e);
            }
            return false;
        }
    }

    public String getCookie(String url) {
        try {
            // Runs without __lock__, unlike the other methods, and returns null on failure.
            return mTbsCookieManager.getCookie(url);
        }
        catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        return null;
    }
}
