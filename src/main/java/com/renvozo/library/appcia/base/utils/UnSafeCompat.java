/*
 * Reaches sun.misc.Unsafe through reflection and exposes field offset lookup plus raw reads and
 * writes of long, object and int values. The constructor fetches the singleton and each method
 * handle once; a lookup that fails leaves that handle and every later one null, and the calls that
 * depend on them then return 0 or null, or do nothing. Callers get an offset from
 * objectFieldOffset and pass it with the target object to getLong, putLong, getObject or
 * putObject.
 */
package com.renvozo.library.appcia.base.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * UnSafe反射处理类
 */
public class UnSafeCompat {
    private Object unSafeInstance = null;
    private Method objectFieldOffset = null;
    private Method getLong = null;
    private Method putLong = null;
    private Method getObject = null;
    private Method putObject = null;
    private Method getInt = null;

    public UnSafeCompat() {
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            final Field f = unsafe.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            // theUnsafe is a static field, so get is called with null as the receiver.
            unSafeInstance = f.get(null);
            objectFieldOffset = unsafe.getMethod("objectFieldOffset", Field.class);
            getLong = unsafe.getMethod("getLong", Object.class, long.class);
            putLong = unsafe.getMethod("putLong", Object.class, long.class, long.class);
            getObject = unsafe.getMethod("getObject", Object.class, long.class);
            putObject = unsafe.getMethod("putObject", Object.class, long.class, Object.class);
            getInt = unsafe.getMethod("getInt", long.class);
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
    }

    public long objectFieldOffset(Field f) {
        if (unSafeInstance == null || objectFieldOffset == null) {
            return 0;
        }
        try {
            // An offset of 0 is also what every failure returns, so callers cannot tell a failure
            // apart from a real offset of 0.
            Object o = objectFieldOffset.invoke(unSafeInstance, f);
            if (o instanceof Long) {
                return (long) o;
            }
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
        return 0;
    }

    public long getLong(Object target, long addr) {
        try {
            // This method has no null check of its own; a missing handle makes invoke throw inside
            // the try, so it also returns 0.
            Object o = getLong.invoke(unSafeInstance, target, addr);
            if (o instanceof Long) {
                return (long) o;
            }
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
        return 0;
    }

    public void putLong(Object target, long addr, long value) {
        if (unSafeInstance == null || putLong == null) {
            return;
        }
        try {
            // Failures are swallowed, so a write that did not happen gives no signal to the
            // caller.
            putLong.invoke(unSafeInstance, target, addr, value);
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
    }

    public void putObject(Object target, long addr, Object value) {
        if (unSafeInstance == null || putObject == null) {
            return;
        }
        try {
            putObject.invoke(unSafeInstance, target, addr, value);
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
    }

    public Object getObject(Object target, long addr) {
        if (unSafeInstance == null || getObject == null) {
            return null;
        }
        try {
            // A failed read returns null, the same as a field that really holds null.
            return getObject.invoke(unSafeInstance, target, addr);
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
        return null;
    }

    /**
     * 通过Unsafe 读取指定地址下的数据
     */
    public int getInt(long addr) {
        if (unSafeInstance == null || getInt == null) {
            return 0;
        }
        try {
            // Takes an absolute memory address rather than an object and an offset; the result is
            // unboxed only when invoke returns an Integer.
            Object o = getInt.invoke(unSafeInstance, addr);
            if (o instanceof Integer) {
                return (int) o;
            }
        } catch (Exception e) {
            // 当反射失败后默认逻辑处理
        }
        return 0;
    }

}
