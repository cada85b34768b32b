/*
 * Handles the product-group response for the nonmember page. With no category data, it parses the
 * result into the first product set and rebuilds the whole view. With categories, it parses into
 * the set for the active tab and makes that the current set. It then refills the adapter with one
 * row per product and hides the countdown layout. Parsing uses the shared mCurrentBizcode, so that
 * code must already name the wanted entrance when the request is made. Failures and completion are
 * ignored.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.util.ProductUtil

class VipSubNonmemberProductsCallback(private val activity: VipSubNonmemberActivity) :
    OnMTSubRequestResultCallback<ProductListsData> {
    override fun onSubRequestStart() {
        super.onSubRequestStart()
    }

    override fun onSubRequestSuccess(request: ProductListsData) {
        // 加载完商品信息后，判断是否有 Categorys 信息
        val data = VipSubNonmemberActivity.categorys.data
        // Without categories there are no tabs, so only the first set is filled and initView
        // redraws the page from it.
        if (data.isNullOrEmpty()) {
            VipSubNonmemberActivity.mProductLists1 =
                ProductUtil.analysisData(request, VipSubNonmemberActivity.mCurrentBizcode)
            VipSubNonmemberActivity.mProductList1 =
                ProductListData(VipSubNonmemberActivity.mProductLists1.product_list[0].products)
            activity.initView()
        } else {
            if (activity.productTabType == 1) {
                VipSubNonmemberActivity.mProductLists1 =
                    ProductUtil.analysisData(request, VipSubNonmemberActivity.mCurrentBizcode)
                VipSubNonmemberActivity.mProductList1 =
                    ProductListData(VipSubNonmemberActivity.mProductLists1.product_list[0].products)
                VipSubNonmemberActivity.mCurrentProductLists = VipSubNonmemberActivity.mProductLists1
                activity.mProductListData.clear()
                for ((_, listData) in VipSubNonmemberActivity.mProductList1.data.withIndex()) {
                    activity.mProductListData.add(BaseRecyclerViewData(listData, 1))
                    // setData is called on every pass with the growing list, and the notify call
                    // after both branches refreshes the rows once.
                    activity.mProductListAdapter.setData(activity.mProductListData)
                }
            } else {
                VipSubNonmemberActivity.mProductLists2 =
                    ProductUtil.analysisData(request, VipSubNonmemberActivity.mCurrentBizcode)
                VipSubNonmemberActivity.mProductList2 =
                    ProductListData(VipSubNonmemberActivity.mProductLists2.product_list[0].products)
                VipSubNonmemberActivity.mCurrentProductLists = VipSubNonmemberActivity.mProductLists2
                activity.mProductListData.clear()
                for ((_, listData) in VipSubNonmemberActivity.mProductList2.data.withIndex()) {
                    activity.mProductListData.add(BaseRecyclerViewData(listData, 1))
                    activity.mProductListAdapter.setData(activity.mProductListData)
                }
            }
            activity.mProductListAdapter.notifyDataSetChanged()
            activity.binding?.mtsubActivityNonmerberCountdownLl?.visibility = View.INVISIBLE
        }
    }

    override fun onSubRequestFailed(error: ErrorData) {

    }

    override fun onSubRequestComplete() {

    }

}
