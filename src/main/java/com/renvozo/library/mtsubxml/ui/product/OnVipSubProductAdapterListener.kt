/*
 * Callback contract through which an adapter of subscription product items reports selection,
 * exposure and upgrade-button taps to its host; isClick defaults to true for selection reports.
 */
package com.renvozo.library.mtsubxml.ui.product

import com.renvozo.library.mtsub.bean.ProductListData

interface OnVipSubProductAdapterListener {

    fun countDownMakeZero()

    //点击了商品项
    fun onSubProductSelected(product: ProductListData.ListData, position: Int, isClick: Boolean = true)

    //商品曝光
    fun onSubProductExp(product: ProductListData.ListData, position: Int)

    //点击了升级按钮
    fun onVipUplevelButtonClick(product: ProductListData.ListData, position: Int)
}
