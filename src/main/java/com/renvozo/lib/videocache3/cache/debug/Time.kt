package com.renvozo.lib.videocache3.cache.debug

/** Marks a method whose time CalMethodTimeHandler measures under name; isLoop sums the calls of a loop. */
@Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(AnnotationTarget.FUNCTION)
annotation class Time(val name: String, val isLoop: Boolean = false)
