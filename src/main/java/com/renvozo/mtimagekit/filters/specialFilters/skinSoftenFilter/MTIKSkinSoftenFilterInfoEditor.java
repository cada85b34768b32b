/*
 * Info editor for skin softening that adds no fields to MTIKFilterInfoEditor; its apply and
 * dispose overrides have empty bodies.
 */
package com.renvozo.mtimagekit.filters.specialFilters.skinSoftenFilter;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;

public class MTIKSkinSoftenFilterInfoEditor extends MTIKFilterInfoEditor {
    @Override
    public void apply(MTIKManager pManager) {

    }

    @Override
    public void dispose() {

    }
}
