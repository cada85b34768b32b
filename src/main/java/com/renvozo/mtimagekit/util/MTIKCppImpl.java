/*
 * Pairs a native instance pointer with the Java Class it is meant to represent, and caches the
 * native class name at construction. A zero pointer is logged but still stored; getClassName then
 * returns an empty string without calling native code. finalize destroys a nonzero instance once
 * and clears the field, and setClass accepts only a first class or the same class again.
 */
package com.renvozo.mtimagekit.util;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKCppImpl<T> extends NativeBaseClass {

    private long nativeInstance = 0;

    private Class<T> clazz;

    private String cppInnerClassName;

    public MTIKCppImpl(long nativeInstance, Class<T> clazz) {
        if (nativeInstance == 0) {
            if (clazz != null) {
                MTIKLog.e("MTIKCppImpl", "clazz is " + clazz.getSimpleName());
            }
            MTIKLog.e("MTIKCppImpl", "nativeInstance is null");
        }
        this.nativeInstance = nativeInstance;

        this.clazz = clazz;

        // Runs after the pointer is stored, so the lookup uses the pointer just passed in.
        this.cppInnerClassName = getClassName();
    }

    public String getClassName() {
        if (nativeInstance != 0) {
            return nGetClassName(nativeInstance);
        }
        return "";
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeInstance != 0) {
            nDestroy(nativeInstance);
            // Cleared so that later getClassName or toString calls skip the native lookup for the
            // destroyed instance.
            nativeInstance = 0;
        }
    }

    public long getNativeInstance() {
        return nativeInstance;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public void setClass(Class<T> clazz) {
        // Accepts the class when none is set or when it equals the current one; for example,
        // setting String and then Integer logs an error and keeps String.
        if (this.clazz == null || this.clazz.equals(clazz)) {
            this.clazz = clazz;
        } else { // 类型不一致，就报错
            MTIKLog.e("setClass", "class type error");
        }
    }

    @Override
    public String toString() {
        return "MTIKCppImpl{" +
                "nativeInstance=" + nativeInstance +
                ", clazz=" + (clazz != null ? clazz.getSimpleName() : "null")+
                ", className=" + getClassName() +
                '}';
    }

    private static native boolean nHasInnerPointer(long ptr);

    private static native String nGetClassName(long ptr);

    private static native void nDestroy(long ptr);

}
