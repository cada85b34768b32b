/*
 * Runtime-retained annotation whose companion defines three environment levels as integer
 * constants.
 */
package com.renvozo.library.mtsubxml.api

@Retention(AnnotationRetention.RUNTIME)
internal annotation class ApiEnvironment {
    companion object {
        const val PRE = 1
        const val BETA = 2
        const val ONLINE = 3
    }
}
