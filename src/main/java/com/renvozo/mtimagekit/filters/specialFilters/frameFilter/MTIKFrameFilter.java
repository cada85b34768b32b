/*
 * A filter type with no-argument and native-handle constructors, plus a frame-resource setter
 * whose body is empty.
 */
package com.renvozo.mtimagekit.filters.specialFilters.frameFilter;

import com.renvozo.mtimagekit.filters.MTIKFilter;

public class MTIKFrameFilter extends MTIKFilter {
    public void setFrameResourcePath(String modelResPath, String itemName, long nativeFilter) {}

    public MTIKFrameFilter(){}

    public MTIKFrameFilter(long nativeInstance){ super(nativeInstance); }
}
