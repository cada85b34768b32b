/*
 * Text filter data on top of MTIKTextPlist that adds locate status and the selected text index.
 * clone() deep-copies locateStatus and waterInfo after the parent's clone. clear() resets these
 * and the inherited text fields, but leaves selectTextIdx unchanged.
 */
package com.renvozo.mtimagekit.filters.specialFilters.textFilter

import com.renvozo.mtimagekit.param.MTIKFilterLocateStatus
import com.renvozo.mtimagekit.param.MTIKWaterMarkInfo

class MTIKTextAllData : MTIKTextPlist() {
    @JvmField
    var locateStatus: MTIKFilterLocateStatus? = null  // 定位信息
    @JvmField
    var selectTextIdx: Int = 0

    override fun clone(): MTIKTextAllData {
        val cloned = super.clone() as MTIKTextAllData
        cloned.locateStatus = locateStatus?.clone()
        cloned.waterInfo = waterInfo?.clone()
        return cloned
    }

    /**
     * subTexts and animationInfos are emptied in place rather than replaced with new lists.
     */
    public fun clear() {
        materialPath = ""
        locateStatus = null
        bgMirror = false
        subTexts.clear()
        waterInfo = null
        knockoutBgPath = ""
        fullscreenMaskPath = ""
        animationInfos.clear()
    }
}
