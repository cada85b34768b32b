/*
 * Static entry point for loading native libraries: install hands the app context to SplitFiles,
 * and each load or loadLibrary call obtains a caller class and forwards to the shared
 * OneLinkerInstance.
 */
package com.renvozo.onelinker;

import android.content.Context;

import com.renvozo.onelinker.internal.CallerClass;
import com.renvozo.onelinker.internal.OneLinkerInstance;
import com.renvozo.onelinker.internal.SplitFiles;

public final class OneLinker {

    /**
     * Throws even when invoked reflectively, so the class is never instantiated.
     */
    private OneLinker() {
        throw new UnsupportedOperationException();
    }

    public static void install(Context context) {
        SplitFiles.setContext(context);
    }

    public static void load(String libname) {
        Class<?> caller;
        try {
            caller = CallerClass.getCallerClass();
        } catch (Throwable ignored) {
            // Any failure of the stack lookup, including errors, falls back to OneLinker.class as
            // the caller.
            caller = OneLinker.class;
        }

        OneLinkerInstance.INSTANCE.load(libname, caller);
    }

    public static void load(String libname, Class<?> caller) {
        OneLinkerInstance.INSTANCE.load(libname, caller);
    }

    public static void loadLibrary(String libname) {
        Class<?> caller;
        try {
            caller = CallerClass.getCallerClass();
        } catch (Throwable ignored) {
            caller = OneLinker.class;
        }

        OneLinkerInstance.INSTANCE.loadLibrary(libname, caller);
    }

    public static void loadLibrary(String libname, Class<?> caller) {
        OneLinkerInstance.INSTANCE.loadLibrary(libname, caller);
    }

}
