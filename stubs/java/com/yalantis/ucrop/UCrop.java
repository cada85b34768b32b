// Stand-in for uCrop (com.yalantis:ucrop; only 2.2.0 is served, built on the old support library, without the
// five-argument crop callback the app uses): only the members the app calls, written from its callers.
package com.yalantis.ucrop;

import android.content.Intent;

/** The result keys of a crop screen. */
public final class UCrop {
    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    public static final int RESULT_ERROR = 96;

    private UCrop() {
    }

    /** The error a crop screen returned, or null. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
