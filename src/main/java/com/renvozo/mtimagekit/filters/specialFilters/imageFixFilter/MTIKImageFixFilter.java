/*
 * A filter subclass that adds nothing beyond its two constructors, the second wrapping an existing
 * native handle, and that returns no data model from filterToModel.
 */
package com.renvozo.mtimagekit.filters.specialFilters.imageFixFilter;

import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;

public class MTIKImageFixFilter extends MTIKFilter {

    public MTIKImageFixFilter() {
        super();
    }

    public MTIKImageFixFilter(long nativeHandle) {
        super(nativeHandle);
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        return null;
    }
}
