/*
 * Wrinkle-clean subclass of MTIKFilterInfoEditor whose apply and dispose overrides have empty
 * bodies, so calling either changes nothing.
 */
package com.renvozo.mtimagekit.filters.specialFilters.wrinkleCleanFilter;

import com.renvozo.mtimagekit.MTIKManager;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;

public class MTIKWrinkleCleanFilterInfoEditor extends MTIKFilterInfoEditor {

    @Override
    public void apply(MTIKManager manager) {

    }

    @Override
    public void dispose() {

    }
}
