/*
 * Binds one valid-contract row. Each bind logs an exposure statistic with the contract and app
 * ids, fills the name and description, and makes the row post SELECTED_EVENT when clicked.
 * onCreateView must run before onBindData, since the view fields stay null until it looks them up.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder

class ContractItemViewHolder : BaseViewHolderHandler<GetValidContractData.ListData>() {

    private var managerLl: LinearLayoutCompat? = null
    private var vipName: TextView? = null
    private var vipDec: TextView? = null

    companion object {
        const val SELECTED_EVENT = 1
    }

    override fun getLayoutInt(): Int {
        return R.layout.mtsub_manager_item
    }

    override fun onCreateView(rootView: View, themeRes: Int) {
        managerLl = rootView.findViewById(R.id.mtsub_manager_ll)
        vipName = rootView.findViewById(R.id.mtsub_manager_vip_name)
        vipDec = rootView.findViewById(R.id.mtsub_manager_vip_dec)
    }

    override fun onBindData(
        viewHolder: InternalViewHolder,
        currentData: BaseRecyclerViewData<GetValidContractData.ListData>,
        position: Int
    ) {
        // This runs on every bind, so a row that scrolls back into view is reported again. The
        // capacity of 8 only sizes the map; it holds two entries.
        val exPendParams = HashMap<String, String>(8).apply {
            put("contract_id", currentData.data.contract_id.toString())
            put("app_id", currentData.data.app_id.toString())
        }
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "renewal_management_plan_exp",
            customParams = exPendParams
        )
        vipName?.text = currentData.data.vip_name
        vipDec?.text = currentData.data.vip_desc
        // The listener captures this bind's position, and the next bind replaces it. It passes the
        // clicked layout as the event's view.
        managerLl?.setOnClickListener {
             postGlobalEvent(SELECTED_EVENT, position, it)
        }
    }
}
