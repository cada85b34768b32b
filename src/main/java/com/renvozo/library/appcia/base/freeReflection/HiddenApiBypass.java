package com.renvozo.library.appcia.base.freeReflection;

import java.lang.reflect.Method;

/**
 * Adds hidden API exemptions by calling VMRuntime.setHiddenApiExemptions. The runtime classes are
 * read through {@link CoreOjClassLoader}; a failure returns false.
 */
final class HiddenApiBypass {

    private HiddenApiBypass() {
    }

    static boolean setHiddenApiExemptions(String... signaturePrefixes) {
        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime", false, new CoreOjClassLoader());
            Method getRuntime = vmRuntimeClass.getDeclaredMethod("getRuntime");
            Method setExemptions = vmRuntimeClass.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            getRuntime.setAccessible(true);
            setExemptions.setAccessible(true);
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{signaturePrefixes});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
