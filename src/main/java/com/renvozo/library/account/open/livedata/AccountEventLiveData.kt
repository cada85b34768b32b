/*
 * LiveData for account events that keeps its own version counter. The counter rises on every
 * setValue and on each clear. It is handed to AccountEventListener subscribers so they skip events
 * sent before they subscribed. Values are stored only while an observer is active, and the stored
 * value is reset to null once no active observer remains. Forever observers are kept with an
 * exception captured at registration, so a second registration of the same observer can be
 * reported.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.util.AccountSdkLog
import java.util.HashMap

open class AccountEventLiveData : MutableLiveData<AccountLiveEvent>() {
    // 记录每个常驻观察者的注册位置，重复注册时上报
    val list = HashMap<Observer<in AccountLiveEvent>, Exception>()

    /**
     * Counts every setValue call, including those dropped for lack of active observers, and each
     * clear.
     */
    var version = 0

    /**
     * Example: with no active observer, the version still goes from 3 to 4 but the value is not
     * stored, so a later subscriber gets no stale event.
     */
    override fun setValue(value: AccountLiveEvent?) {
        version++
        if (hasActiveObservers()) super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventListener) {
            observer.liveData = this
            observer.version = version
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: observe $version $observer")
        }
        super.observe(owner, observer)
    }

    override fun observeForever(observer: Observer<in AccountLiveEvent>) {
        if (observer is AccountEventListener) {
            observer.liveData = this
            observer.version = version
        }
        // On a repeat registration, the first registration's exception is reported wrapped in a
        // new one, and the map keeps the first entry.
        list[observer]?.let {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO,
                "AccountEventLiveData#observeForever",
                AccountLogReport.convert2String(Exception(it))
            )
        } ?: let {
            list[observer] = Exception()
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: observeForever $version $observer")
        }
        super.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<in AccountLiveEvent>) {
        super.removeObserver(observer)
        list.remove(observer)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: removeObserver")
        }
        if (!hasActiveObservers()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventLiveData: clear value ")
            }
            // This bumps version as the overridden setValue does, but always stores the cleared value.
            version++
            super.setValue(null)
        }
    }

    override fun removeObservers(owner: LifecycleOwner) {
        super.removeObservers(owner)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountEventLiveData: removeObservers")
        }
        if (!hasActiveObservers()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("AccountEventLiveData: clear value ")
            }
            // Same clearing as in removeObserver; this path leaves list untouched.
            version++
            super.setValue(null)
        }
    }
}
