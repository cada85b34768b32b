package com.renvozo.secret;

import android.content.Context;

/**
 * The application context the crypt library is loaded with.
 */
public class MTCryptConfig {

    public static Context mContext;

    public static void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
