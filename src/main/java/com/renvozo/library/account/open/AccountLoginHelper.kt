/*
 * Keeps login callbacks in two registries: a global list for SDK-wide listeners and a map from
 * Activity to its listeners. Each registration wraps the callback in an MTAccountLoginEventBusImpl
 * and registers it. It also attaches a receiver that drops the wrapper from its registry when the
 * wrapper reports back. Unregistering calls unRegister on the matching wrappers and then removes
 * them, and the Activity-keyed calls do nothing until applicationLifecycleRegistered is true. The
 * register and unregister methods are synchronized.
 */
package com.renvozo.library.account.open

import android.app.Activity
import com.renvozo.library.account.util.AccountSdkLog
import java.util.concurrent.ConcurrentHashMap

class AccountLoginHelper {

    companion object {

        @JvmStatic
        var applicationLifecycleRegistered = false;

        private var events: ConcurrentHashMap<Activity, ArrayList<MTAccountLoginEventBusImpl>>? =
            null

        private var innerSDKEvents: ArrayList<MTAccountLoginEventBusImpl>? = null

        @JvmStatic
        @Synchronized
        fun registerEvent(callback: OnMTAccountLoginCallback?) {
            if (callback == null) {
                return
            }

            if (innerSDKEvents != null) {
                // Duplicates are found by callback equality, so registering the same callback
                // twice logs a warning and leaves one wrapper in the list.
                if (innerSDKEvents?.any { it.callback == callback } == true) {
                    AccountSdkLog.w("registerEvent fail ! callback already registered!")
                    return
                }
            }

            val eventBus = MTAccountLoginEventBusImpl(callback)
            eventBus.register(object : MTAccountLoginEventBusImpl.OnEventReceiver {
                override fun received(eventBusImpl: MTAccountLoginEventBusImpl) {
                    // This is invoked through the wrapper and removes it from the global list
                    // without any unRegister call here.
                    innerSDKEvents?.remove(eventBusImpl)
                }
            })
            if (innerSDKEvents == null) {
                innerSDKEvents = ArrayList()
            }
            innerSDKEvents?.add(eventBus)
        }

        @JvmStatic
        @Synchronized
        fun unRegisterEvent(callback: OnMTAccountLoginCallback) {
            if (innerSDKEvents == null || innerSDKEvents.isNullOrEmpty()) {
                return
            }

            innerSDKEvents?.forEach {
                if (it.callback == callback) {
                    it.unRegister()
                    innerSDKEvents?.remove(it)
                    // Returning right after the removal ends the iteration, so the changed list is
                    // not walked any further. Only the first matching wrapper is removed.
                    return
                }
            }
        }

        @JvmStatic
        @Synchronized
        fun registerEvent(activity: Activity, callback: OnMTAccountLoginCallback?) {
            if (applicationLifecycleRegistered.not()) {
                AccountSdkLog.w("registerEvent fail ! application lifecycle is not ready")
                return
            }

            if (callback == null) {
                return
            }

            val eventList = events?.get(activity)
            if (eventList != null) {
                if (eventList.any { it.callback == callback }) {
                    AccountSdkLog.w("registerEvent fail ! callback already registered!")
                    return
                }
            }

            val eventBus = MTAccountLoginEventBusImpl(callback)
            eventBus.register(object : MTAccountLoginEventBusImpl.OnEventReceiver {
                override fun received(eventBusImpl: MTAccountLoginEventBusImpl) {
                    events?.get(activity)?.remove(eventBusImpl)
                }

            })
            if (events == null) {
                events = ConcurrentHashMap()
            }

            // An Activity already in the map reuses its list, while a new one gets a fresh list
            // that the set call below stores.
            val listeners = eventList ?: ArrayList()
            listeners.add(eventBus)
            events?.set(activity, listeners)
        }

        @JvmStatic
        @Synchronized
        fun unRegisterEvent(activity: Activity) {
            if (applicationLifecycleRegistered.not() || events == null || events.isNullOrEmpty()) {
                return
            }

            val impls = events?.get(activity)
            impls?.forEach {
                it.unRegister()
            }

            events?.remove(activity)
        }
    }
}
