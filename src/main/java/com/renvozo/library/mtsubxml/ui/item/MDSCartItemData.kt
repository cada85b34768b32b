/*
 * Wraps a material item with a checkbox-visibility flag and a selection that only rights_type 1
 * items can hold. Those items start selected, while other items always read unselected and ignore
 * setSelected.
 */
package com.renvozo.library.mtsubxml.ui.item

import com.renvozo.library.mtsub.bean.MDMaterialData

data class MDSCartItemData(
    val item: MDMaterialData.Item
) {
    /**
     * These body properties are left out of the data class's equals, hashCode and copy, which
     * compare only item.
     */
    var isVisibleCheckbox: Boolean = true
    private var selectedInternal: Boolean = item.rights_type == 1

    fun isSelected(): Boolean {
        if (item.rights_type != 1) {
            return false
        }
        return selectedInternal
    }

    fun setSelected(selected: Boolean) {
        if (item.rights_type == 1) {
            selectedInternal = selected
        }
    }
}
