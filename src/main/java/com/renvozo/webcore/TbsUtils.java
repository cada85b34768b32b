/*
 * Helpers for locating and persisting core data under the app's private "tbs" directory.
 * readCoreInfoProperties and storeCoreInfoProperties both go through getCoreInfoFile, so they
 * share the file tbs/share/core_info. Every failure is swallowed rather than reported.
 */
package com.renvozo.webcore;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class TbsUtils {

    public static Context createContext(Context base, String packageName) {
        try {
            // Returns null when the package context cannot be created, since any exception is
            // swallowed.
            return base.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        }
        catch (Exception e) {
        }
        return null;
    }

    /**
     * Get the directory of tbs core share
     */
    public static File getCoreShareDir(Context context) {
        if (context == null)
            return null;

        // getDir creates "tbs" if needed, but core_share inside it is returned only when it
        // already exists as a directory; otherwise the result is null.
        File dir = context.getDir("tbs", Context.MODE_PRIVATE);
        File file = new File(dir, "core_share");
        if(file.isDirectory()){
            return file;
        }
        return null;
    }

    public static File getCoreInfoFile(Context context) {
        File dir = context.getDir("tbs", Context.MODE_PRIVATE);
        // Uses the "share" subdirectory, not "core_share", and does not create it; context must be
        // non-null.
        File shareCorePath = new File(dir, "share");

        return new File(shareCorePath, "core_info");
    }

    public static Properties readCoreInfoProperties(Context context) {
        File localFile = getCoreInfoFile(context);
        FileInputStream inStream = null;
        // Callers always get a Properties object: empty if the file is absent or loading fails at
        // once, partly filled if loading fails midway.
        Properties p = new Properties();
        try {
            if (localFile.exists()) {
                inStream = new FileInputStream(localFile);
                p.load(inStream);
            }
        }
        catch (Throwable e) {
        }
        finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            }
            catch (IOException e) {
            }
        }

        return p;
    }

    public static void storeCoreInfoProperties(Context context, Properties p) {
        try {
            File localFile = getCoreInfoFile(context);
            // Overwrites the whole file. If the directory is missing or writing fails, the
            // exception is swallowed and nothing is reported.
            FileOutputStream outStream = new FileOutputStream(localFile);
            try {
                p.store(outStream, "");
            }
            finally {
                outStream.close();
            }
        }
        catch (Throwable e) {
        }
    }
}
