/*
 * Calls the given callback synchronously for each integer from 3 through 1024 in ascending order,
 * 1022 calls in all; the callback is not kept.
 */
package com.renvozo.library.fdscan

import com.renvozo.library.callback.IntChangeSource

class FdRangeIterator : IntChangeSource {
    override fun setOnIntChangedListener(value: (fd: Int) -> Unit) {
        var zygoteFDLimit = 3
        while (zygoteFDLimit <= 1024) {
            value(zygoteFDLimit)
            zygoteFDLimit++
        }
    }
}
