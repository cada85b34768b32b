/*
 * Info editor for the skin beauty filter that adds one public flag to MTIKFilterInfoEditor; its
 * apply and dispose overrides have empty bodies.
 */
package com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;

public class MTIKSkinBeautyFilterInfoEditor extends MTIKFilterInfoEditor {
    public boolean enableFleckFlaw = false;  // 是否开启祛斑效果

    @Override
    public void apply(MTIKManager pManager) {

    }

    @Override
    public void dispose() {

    }
}
