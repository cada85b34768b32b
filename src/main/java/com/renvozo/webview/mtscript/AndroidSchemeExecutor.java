/*
 * Sends URLs that the web view should not load itself to other apps through Android intents.
 * execute first tries an intent: URL and starts it only when its package has a launch intent;
 * otherwise it tries tel: and market: URLs through ACTION_VIEW. parseIntent and
 * parseActionViewIntent build intents without starting them. parseIntent returns the parsed intent
 * only when the app listener approves it, and otherwise returns the package's launch intent.
 * Failures are logged and reported as false or null.
 */
package com.renvozo.webview.mtscript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.listener.MTAppCommandScriptListener;
import com.renvozo.webview.listener.MTAppCommandScriptManager;
import com.renvozo.webview.utils.Utils;

public class AndroidSchemeExecutor {
    private static final String SCHEME_MARKET = "market:";
    private static final String SCHEME_TEL = "tel:";

    /**
     * 执行打电话 、跳转到应用市场等外部处理需要通过intent或者action来跳转的scheme
     *
     * @param url target scheme url
     */
    public static boolean execute(Context context, String url) {
        // Short-circuits: an intent: URL that handleIntentScheme accepts never reaches the
        // tel:/market: check.
        return handleIntentScheme(context, url) || handleActionScheme(context, url);
    }

    /**
     * 启动系统响应的action
     *
     * @param url     scheme url
     */
    public static boolean executeActionView(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        return false;
    }

    /**
     * 是否是支持的Android scheme
     */
    private static boolean isAndroidScheme(String url) {
        // The prefix match is case-sensitive, so for example "TEL:123" is not recognised.
        return !TextUtils.isEmpty(url) && (url.startsWith(SCHEME_TEL) || url.startsWith(SCHEME_MARKET));
    }

    /**
     * 处理支持的scheme
     */
    public static boolean handleActionScheme(Context context, String url) {
        return context != null && isAndroidScheme(url) && AndroidSchemeExecutor
                .executeActionView(context, url);
    }

    /**
     * 根据unhandledURL 尝试打开对应的 application
     *
     * @param unhandledURL 不可处理的URL，比如 第三方登陆的URL scheme: weixin://xxxxxxx，深度跳转的QQURL scheme:
     *                     http://wpa.qq.com/xxxxx
     * @return true：处理过了，不再尝试加载；false：对于不能处理的URL，尝试交给 WebView 加载
     */
    private static boolean handleIntentScheme(Context context, String unhandledURL) {
        if (context == null || TextUtils.isEmpty(unhandledURL)) {
            return false;
        }

        if (!unhandledURL.startsWith("intent:")) {
            return false;
        }

        try {
            // URI_INTENT_SCHEME parses the intent:...#Intent;...;end form, including any package,
            // action and extras.
            Intent intent = Intent.parseUri(unhandledURL, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE and clearing the component and selector limit the launch
            // to browsable activities, not an explicit component named in the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The intent is started only when the target package has a launcher entry.
            if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage())
                    != null) {
                context.startActivity(intent);
            }
            // Returns true even when nothing was started, so the URL counts as handled and is not
            // passed on to ACTION_VIEW.
            return true;
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        // False is reached only when parsing or launching threw.
        return false;
    }

    public static Intent parseIntent(Context context, String unhandledURL) {
        if (context == null || TextUtils.isEmpty(unhandledURL)) {
            return null;
        }
        if (!unhandledURL.startsWith("intent:")) {
            return null;
        }
        try {
            Intent intent = Intent.parseUri(unhandledURL, Intent.URI_INTENT_SCHEME);

            //白名单
            MTAppCommandScriptListener appCommandScriptListener = MTAppCommandScriptManager.INSTANCE.getAppCommandScriptListener();
            // An intent that the app listener approves is returned exactly as parsed.
            if (intent != null && appCommandScriptListener != null &&
                    appCommandScriptListener.isSafeIntent(intent)){
                return intent;
            }

            // Otherwise only the package's launch intent is returned, dropping the parsed action,
            // data and component. This is null when the package has no launcher entry.
            if (intent != null && intent.getPackage() != null) {
                return context.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
            }
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        // Also reached when the parsed intent names no package.
        return null;
    }

    public static Intent parseActionViewIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            return intent;
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        return null;
    }
}
