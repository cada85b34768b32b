// Stand-in for the maker's Google Play billing SDK (a billing service, not rebuilt): its billing
// client is never ready, so the Play country is not known.
package com.renvozo.iab.googlepay;

import com.renvozo.iab.googlepay.internal.billing.api.GoogleCountryCallback;

public final class MTGooglePaySDK {

    private MTGooglePaySDK() {
    }

    public static boolean isBillingClientReady() {
        return false;
    }

    public static void getGooglePlayCountryCode(String sku, boolean isSubSku, GoogleCountryCallback callback) {
        if (callback != null) {
            callback.onFailed("billing client not ready");
        }
    }
}
