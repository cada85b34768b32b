/*
 * Offers two static entry points that check their arguments and pass them to native methods that
 * read the file at the given path. The static initializer loads the native library before either
 * method can run. If the native call is not linked, each entry point reloads the library and
 * retries once. A second UnsatisfiedLinkError reaches the caller.
 */
package com.renvozo.library.elf;

import android.content.Context;

public class ElfReader {

    static {
        ElfLibraryLoader.loadNativeLibrary();
    }

    /**
     * Any null argument throws NullPointerException from ElfUtils.requireNonNull before native
     * code is reached.
     */
    public static String[] readElf(String elfPath, byte[][] allowedKeys, String className) {
        ElfUtils.requireNonNull(elfPath);
        ElfUtils.requireNonNull(allowedKeys);
        ElfUtils.requireNonNull(className);

        try {
            return nativeReadElfV1(elfPath, allowedKeys, className);
        } catch (UnsatisfiedLinkError e) {
            // load the library again and retry once
            ElfLibraryLoader.loadNativeLibrary();

            return nativeReadElfV1(elfPath, allowedKeys, className);
        }
    }

    public static String[] readElfWithContext(String elfPath, byte[][] allowedKeys, String className, Context context) {
        ElfUtils.requireNonNull(elfPath);
        ElfUtils.requireNonNull(allowedKeys);
        ElfUtils.requireNonNull(className);
        ElfUtils.requireNonNull(context);

        try {
            return nativeReadElf(elfPath, allowedKeys, className, context);
        } catch (UnsatisfiedLinkError e) {
            // load the library again and retry once
            ElfLibraryLoader.loadNativeLibrary();

            return nativeReadElf(elfPath, allowedKeys, className, context);
        }
    }

    private static native String[] nativeReadElfV1(String elfPath, byte[][] allowedKeys, String className);

    private static native String[] nativeReadElf(String elfPath, byte[][] allowedKeys, String className, Object object);
}
