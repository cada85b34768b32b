package com.renvozo.lib.videocache3.util

import java.lang.reflect.Method

/**
 * A type used to open() and close() resources with attached CloseGuard checks. Calls are
 * forwarded to dalvik.system.CloseGuard through reflection when it is available and are
 * skipped otherwise.
 */
class CloseGuard(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?,
    private val closeMethod: Method?
) {
    /**
     * Stays null until open() gets a platform guard, and close() and warnIfOpen() do nothing while
     * it is null.
     */
    private var closeGuardInstance: Any? = null

    /**
     * Opens the CloseGuard via the CloseGuard.open() method with the given closer name.
     */
    fun open(closer: String) {
        if (getMethod != null) {
            try {
                // Each open() call replaces any guard taken by an earlier call.
                closeGuardInstance = getMethod.invoke(null)
            } catch (ignored: Exception) {
            }
        }
        if (closeGuardInstance != null) {
            try {
                // Not null here, because the companion init sets all four methods or none.
                openMethod!!.invoke(closeGuardInstance, closer)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Closes the CloseGuard via the CloseGuard.close() method.
     */
    fun close() {
        if (closeGuardInstance != null) {
            try {
                closeMethod!!.invoke(closeGuardInstance)
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Warns if the guard was not closed, via CloseGuard.warnIfOpen().
     *
     * @return True if warnIfOpen was actually called, false otherwise.
     */
    fun warnIfOpen(): Boolean {
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                // Also returns false when the reflective call throws.
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    companion object {
        private var getMethod: Method? = null
        private var openMethod: Method? = null
        private var warnIfOpenMethod: Method? = null
        private var closeMethod: Method? = null

        /**
         * Returns a CloseGuard instance. If CloseGuard is available, the call is delegated to
         * CloseGuard.get(). Otherwise, a dummy instance is returned.
         *
         * @return CloseGuard instance.
         */
        fun get(): CloseGuard {
            return CloseGuard(getMethod, openMethod, warnIfOpenMethod, closeMethod)
        }

        /**
         * On any lookup failure all four methods are cleared, so every instance then does nothing.
         */
        init {
            try {
                val closeGuardClass =
                    Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod =
                    closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
                closeMethod = closeGuardClass.getMethod("close")
            } catch (ignored: Exception) {
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
                closeMethod = null
            }
        }
    }

}
