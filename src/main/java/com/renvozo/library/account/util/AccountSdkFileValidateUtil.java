package com.renvozo.library.account.util;

import android.content.Context;

import java.io.File;

/**
 * Checks a file the web page had downloaded.
 */
public class AccountSdkFileValidateUtil {

    /** True when the file from the url arrived with content. */
    public static boolean validate(Context context, File file, String url) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
