package com.renvozo.lib.videocache3.cache.debug

/** The amount that each call of the measurement called name adds (a parameter, a return value or a field). */
@Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class Increment(val name: String)
