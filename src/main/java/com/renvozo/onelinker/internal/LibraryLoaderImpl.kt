/*
 * Loads a native library file and resolves library names through the caller's class loader. load
 * first tries Runtime's load0(Class, String), then Runtime.load(String, ClassLoader), both found
 * through HiddenApiReflection, and finally System.load. Errors from the first two attempts are
 * swallowed, so only System.load's error can reach the caller.
 */
package com.renvozo.onelinker.internal

import dalvik.system.BaseDexClassLoader
import dalvik.system.PathClassLoader

class LibraryLoaderImpl : LibraryLoader {

    override fun load(callerClass: Class<*>?, libraryPath: String) {
        try {
            runtimeLoad0(callerClass, libraryPath)
        } catch (ignore: Throwable) {
            try {
                runtimeLoad(callerClass, libraryPath)
            } catch (ignore: Throwable) {
                System.load(libraryPath)
            }
        }
    }

    private fun runtimeLoad0(callerClass: Class<*>?, libraryPath: String) {
        // A null caller is replaced by this class, so load0 always receives a class.
        val caller = callerClass ?: LibraryLoaderImpl::class.java
        val method = HiddenApiReflection.findMethod(Runtime::class.java, "load0",
                arrayOf(Class::class.java, String::class.java))
        method.invoke(Runtime.getRuntime(), caller, libraryPath)
    }

    private fun runtimeLoad(callerClass: Class<*>?, libraryPath: String) {
        val classloader: ClassLoader = callerClass?.classLoader ?: LibraryLoaderImpl::class.java.classLoader
        val method = HiddenApiReflection.findMethod(Runtime::class.java, "load",
                arrayOf(String::class.java, ClassLoader::class.java))
        method.invoke(Runtime.getRuntime(), libraryPath, classloader)
    }

    override fun findLibrary(callerClass: Class<*>?, libraryName: String): String {
        val classloader = callerClass?.classLoader ?: LibraryLoaderImpl::class.java.classLoader
        var result: String? = null
        // Only a BaseDexClassLoader is asked for a path; any other loader ends in the
        // UnsatisfiedLinkError below.
        if (classloader is BaseDexClassLoader) {
            result = classloader.findLibrary(libraryName)
            // If a PathClassLoader knows no path, the bare mapped file name is returned as the
            // path, so "foo" becomes "libfoo.so".
            if (result == null && classloader is PathClassLoader) {
                // Fall back to the mapped file name
                result = System.mapLibraryName(libraryName)
            }
        }
        if (result == null) {
            throw UnsatisfiedLinkError("$classloader couldn't find \"${System.mapLibraryName(libraryName)}\"")
        }
        return result
    }

    override fun unmapLibraryName(mappedLibraryName: String): String {
        var result = mappedLibraryName
        // A name changes only when it has both affixes: "libc.so" becomes substring(3, 4), which
        // is "c", while "libc.so.6" stays as it is.
        if (result.startsWith("lib") && result.endsWith(".so")) {
            result = result.substring(3, result.length - 3)
        }
        return result
    }
}
