/*
 * Checks that AccountEventLiveData does not hand an event it already delivered to observers that
 * subscribe after the last observer has left, while a new event still reaches them once.
 */
package com.renvozo.library.account.open.livedata

import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountEventLiveDataTest {

    /** A page closes (its listener the last one), then other pages subscribe: the old event is not handed to them. */
    @Test
    fun anEventIsNotHandedAgainAfterTheLastObserverLeaves() {
        val liveData = AccountEventLiveData()
        val page = AccountEventListener()
        liveData.observeForever(page)
        // Delivered to page while it observes.
        liveData.value = AccountLiveEvent(AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN, true)
        // page was the only observer, so none are left now.
        liveData.removeObserver(page)

        var sameAccount = 0
        val nextPage = object : AccountEventListener() {
            override fun onSameAccountLogin(exitSwitchAccount: Boolean) {
                sameAccount++
            }
        }
        // A standard LiveData would hand its current value to a new observer at once; here
        // nextPage must not receive the old event.
        liveData.observeForever(nextPage)
        val seen = ArrayList<AccountLiveEvent?>()
        liveData.observeForever(Observer<AccountLiveEvent?> { seen.add(it) })
        // The raw observer saw nothing but nulls, if anything, on subscribing.
        assertTrue(seen.none { it != null })

        liveData.value = AccountLiveEvent(AccountLiveEvent.EVENT_SAME_ACCOUNT_LOGIN, true)
        // The fresh event reached nextPage exactly once.
        assertEquals(1, sameAccount)
    }
}
