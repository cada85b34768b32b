/*
 * A liquefy filter type that adds nothing to MTIKFilter and only passes an optional native handle
 * up to it.
 */
package com.renvozo.mtimagekit.filters.specialFilters.Liquefy;

import com.renvozo.mtimagekit.filters.MTIKFilter;

public class MTIKLiquefyFilter extends MTIKFilter {

    public MTIKLiquefyFilter() {
    }

    public MTIKLiquefyFilter(long nativeInstance) {
        super(nativeInstance);
    }
}
