package com.renvozo.lib.videocache3.cache.debug

/** The target amount (a parameter, a return value or a field) of the measurement called name. */
@Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class Target(val name: String)
