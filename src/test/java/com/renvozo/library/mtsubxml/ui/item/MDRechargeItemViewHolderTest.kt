/*
 * Runs one scenario against two holder classes, MDRechargeItemViewHolder and
 * MYRechargeItemViewHolder. For each class it builds a BaseRecyclerViewAdapter whose holder map
 * sends view type 1 to that holder, and gives it two type-1 products with the first marked
 * preferred. It records every position the adapter's global event listener receives. After a click
 * on the second row's background, the first row is rebound through notifyItemChanged. The test
 * then checks that the last event named position 1 and that the rebound preferred row is not
 * selected.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.os.Looper
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The coin recharge windows' product rows: one is picked at a time, the server's preferred one first. */
@RunWith(RobolectricTestRunner::class)
class MDRechargeItemViewHolderTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun thePreferredRowBoundAgainKeepsTheUsersChoice() {
        // Each call builds its own activity, adapter and selections list, so the two runs share no
        // selection state.
        pickTheSecondRowThenRebindThePreferredOne(MDRechargeItemViewHolder::class.java)
        pickTheSecondRowThenRebindThePreferredOne(MYRechargeItemViewHolder::class.java)
    }

    private fun pickTheSecondRowThenRebindThePreferredOne(holder: Class<out BaseViewHolderHandler<*>>) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val selections = mutableListOf<Int>()
        val adapter = BaseRecyclerViewAdapter().apply {
            // Key 1 is the view type both data items below carry.
            setHolderMap(SparseArray<Class<out BaseViewHolderHandler<*>>>().apply { put(1, holder) })
            setData(listOf(
                BaseRecyclerViewData(ProductListData.ListData(product_id = "md_60", preferred = 1), 1),
                BaseRecyclerViewData(ProductListData.ListData(product_id = "md_300", preferred = 0), 1)))
            // This records the position of every event, whatever its eventId, so selections.last()
            // is the latest row that reported.
            globalEventListener = object : BaseRecyclerViewAdapter.OnGlobalEventListener {
                override fun onGlobalEventSend(eventId: Int, position: Int, data: BaseRecyclerViewData<*>, extra: Any?): Boolean {
                    selections.add(position)
                    return true
                }
            }
        }
        val list = RecyclerView(activity).apply {
            layoutManager = GridLayoutManager(activity, 2)
            // Without an item animator, notifyItemChanged rebinds the existing holder instead of
            // animating a change through a second holder, so row(0) afterwards is the rebound
            // view.
            itemAnimator = null
            this.adapter = adapter
        }
        activity.setContentView(list)
        // Idling runs the pending layout, so holders exist for positions 0 and 1 before row()
        // looks them up with !!.
        shadowOf(Looper.getMainLooper()).idle()
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(R.id.mtsub_vip__gsl_vip_sub_product_background)
        // The user picks the second product, then the preferred row is bound again (it scrolls back into view).
        row(1).performClick()
        // This rebinds position 0, whose item still has preferred = 1. The assertions below
        // require that binding to leave it unselected after the user picked row 1.
        adapter.notifyItemChanged(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, selections.last())
        assertFalse(row(0).isSelected)
    }
}
