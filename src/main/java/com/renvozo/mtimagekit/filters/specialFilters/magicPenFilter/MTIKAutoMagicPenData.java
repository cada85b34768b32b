/*
 * Holds the settings for one auto magic pen material: its type and ID, stroke, margin, color,
 * protect type, default text, and optional text data flagged by hasTextAllData.
 */
package com.renvozo.mtimagekit.filters.specialFilters.magicPenFilter;

import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextAllData;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKMagicPenType;

public class MTIKAutoMagicPenData {
    public MTIKMagicPenType.MTIKAutoMagicPenMaterialType materialType;
    public String materialID;
    public float stroke;
    public float margin;
    public MTIKColor color;
    public boolean hasTextAllData;
    public MTIKMagicPenType.MTIKAutoMagicPenProtectType protectType;
    public String defaultText;
    public MTIKTextAllData textAllData;
}
