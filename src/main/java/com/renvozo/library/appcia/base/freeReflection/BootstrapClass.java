package com.renvozo.library.appcia.base.freeReflection;

import java.lang.reflect.Method;

/**
 * Android P: adds hidden API exemptions through VMRuntime, with the reflection calls made by the
 * boot class path's own Class methods so the caller is not checked.
 */
final class BootstrapClass {

    private BootstrapClass() {
    }

    static boolean exempt(String[] signaturePrefixes) {
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                    new Class[]{String[].class});
            if (getRuntime == null || setExemptions == null) {
                return false;
            }
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{signaturePrefixes});
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
