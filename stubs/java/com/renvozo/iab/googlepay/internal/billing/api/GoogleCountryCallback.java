// Stand-in for the maker's Google Play billing SDK (not served): the answer to a Play country query.
package com.renvozo.iab.googlepay.internal.billing.api;

public interface GoogleCountryCallback {

    void onComplete(String country);

    void onFailed(String msg);
}
