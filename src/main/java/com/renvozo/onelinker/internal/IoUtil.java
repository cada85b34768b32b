/*
 * Path helpers: a read-only open probe and parsing of archive!/entry paths.
 */
package com.renvozo.onelinker.internal;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Pair;

import java.io.FileDescriptor;

public final class IoUtil {

    public static boolean canOpenReadOnly(String path) {
        try {
            // Only tests access; any ErrnoException, such as a missing file, yields false.
            FileDescriptor fd = Os.open(path, OsConstants.O_RDONLY, 0);
            Os.close(fd);
            return true;
        } catch (ErrnoException ignore) {
            return false;
        }
    }

    static boolean isZipPath(String path) {
        return path.contains(Constants.ZIP_SEPARATOR);
    }

    static Pair<String, String> splitZipPath(String path) {
        // Splits at the first separator only: "a.apk!/lib/x.so" gives "a.apk" and "lib/x.so"; a
        // path without a separator gives one part and an exception.
        String[] parts = path.split(Constants.ZIP_SEPARATOR, 2);

        if (parts.length != 2 || parts[0] == null || parts[1] == null) {
            throw new IllegalArgumentException("Invalid zip path: " + path);
        }

        return new Pair<>(parts[0], parts[1]);
    }

}
