/*
 * Filter data model for text that holds an MTIKTextAllData and presets its filter name and type.
 */
package com.renvozo.mtimagekit.business.formula.bean

import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextAllData
import com.renvozo.mtimagekit.param.MTIKFilterType

class MTIKTextModel : MTIKFilterDataModel() {

    @JvmField
    var data: MTIKTextAllData = MTIKTextAllData()

    init {
        mFilterName = "文字"
        mType = MTIKFilterType.MTIKFilterTypeText
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): MTIKTextModel {
        val model = super.clone() as MTIKTextModel
        // Replaces the data reference taken from super.clone with data.clone(), so the copy does
        // not hold this model's data object.
        model.data = data.clone()
        return model;
    }
}
