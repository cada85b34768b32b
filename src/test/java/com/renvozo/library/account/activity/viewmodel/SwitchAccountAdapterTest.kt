/*
 * Checks that SwitchAccountAdapter.removeItem reports a single row removal at the entry's
 * position, and that a repeat call for an entry already gone changes nothing.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwitchAccountAdapterTest {

    /** Clearing an entry removes its row once; a second clear of the same entry reports no removal. */
    @Test
    fun clearingAnEntryTwiceReportsOneRemoval() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = AccountSdkUserHistoryBean().apply { uid = "1" }
        val second = AccountSdkUserHistoryBean().apply { uid = "2" }
        val adapter = SwitchAccountAdapter(activity)
        // The list is set directly, which puts first at position 0 and second at position 1.
        adapter.list = arrayListOf(first, second)
        val removed = ArrayList<Int>()
        // The observer records the start position of every removal it is told about.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                removed.add(positionStart)
            }
        })

        // Removing second reports position 1; the repeat call below must report nothing more.
        adapter.removeItem(second)
        adapter.removeItem(second)
        assertEquals(listOf(1), removed)
        // Only first is left.
        assertEquals(1, adapter.itemCount)
    }
}
