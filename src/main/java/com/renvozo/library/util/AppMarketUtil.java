/*
 * Each method builds a market details URI for the package and starts it through start(), which
 * reports whether an activity took it. openAppMarket may show a toast on failure, and
 * openGooglePlayMarket falls back to the web store page.
 */
package com.renvozo.library.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.library.util.ui.widgets.MTToast;

/** Opens an app's page in an app market. */
public class AppMarketUtil {

    private AppMarketUtil() {
    }

    public static boolean openAppMarket(Context context, String packageName) {
        return openAppMarket(context, packageName, false);
    }

    /** False when no market app takes the market uri; then shows a toast when showToast. */
    public static boolean openAppMarket(Context context, String packageName, boolean showToast) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (start(context, intent)) {
            return true;
        }
        if (showToast) {
            MTToast.showInCenter(context, context.getString(R.string.util_app_market_not_found));
        }
        return false;
    }

    public static void openGooglePlayMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Pinned to the Play Store app's package, so other market apps are not offered.
        intent.setPackage("com.android.vending");
        if (!start(context, intent)) {
            // The start result for the web page is ignored, so the method reports nothing either
            // way.
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires a new task; without the
            // flag startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
