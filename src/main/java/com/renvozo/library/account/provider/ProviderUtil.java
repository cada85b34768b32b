package com.renvozo.library.account.provider;

import android.content.Context;

/**
 * The authority of the file provider the SDK shares its files through: the app's own
 * (PACKAGE.fileprovider), which serves the cache folder where the SDK keeps them.
 */
public class ProviderUtil {

    public static String getAccountFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
