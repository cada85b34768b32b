/*
 * Loads classes only from the first entry of the boot class path, passing null as the parent
 * loader. Object is handed back from the running runtime. When Executable, MethodHandle or Class
 * cannot be found in that entry, the nested types of JvmFieldOffsetHelper are returned in their
 * place. Any other name that fails falls back to the inherited PathClassLoader lookup.
 */
package com.renvozo.library.appcia.base.freeReflection;

import dalvik.system.PathClassLoader;

import java.lang.invoke.MethodHandle;
import java.lang.reflect.Executable;

/**
 * 仅从启动类路径的第一项（core-oj）加载类，找不到时对Executable、MethodHandle、Class使用JvmFieldOffsetHelper中的替代类
 */
 class CoreOjClassLoader extends PathClassLoader {

    private static String getCoreOjPath() {
        // A limit of 2 stops splitting after the first colon, so element 0 is the first entry.
        String[] paths = System.getProperty("java.boot.class.path", "")
                             .split(":", 2);
        return paths[0];
    }

    public CoreOjClassLoader() {
        super(getCoreOjPath(), null);
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        if (Object.class.getName()
                    .equals(name)) {
            // Classes defined here then share the caller's root type.
            return Object.class;
        } else {
            try {
                // findClass searches only this loader's path and does not delegate to the parent
                // first.
                return findClass(name);
            } catch (Throwable t) {
                if (Executable.class.getName()
                            .equals(name)) {
                    return JvmFieldOffsetHelper.Executable.class;
                } else if (MethodHandle.class.getName()
                                   .equals(name)) {
                    return JvmFieldOffsetHelper.MethodHandle.class;
                } else if (Class.class.getName()
                                   .equals(name)) {
                    return JvmFieldOffsetHelper.Class.class;
                } else {
                    return super.loadClass(name);
                }
            }
        }
    }
}
