package com.renvozo.onelinker.internal

import java.lang.reflect.Method

/**
 * Finds a method the platform hides from apps: the lookup goes through Class.getDeclaredMethod
 * called by reflection, so the platform sees itself as the caller.
 */
internal object HiddenApiReflection {

    private val getDeclaredMethod: Method = Class::class.java.getDeclaredMethod(
        "getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java
    )

    fun findMethod(clazz: Class<*>, name: String, parameterTypes: Array<Class<*>>): Method {
        val method = getDeclaredMethod.invoke(clazz, name, parameterTypes) as Method
        method.isAccessible = true
        return method
    }
}
