/*
 * Pairs one code with the bucket numbers that select it; isInBucket reports whether a bucket is
 * listed, and a null or empty list matches nothing.
 */
package com.renvozo.library.abtesting

class PreAssignment(internal val code:Int, internal val bucket: IntArray?) {
    internal fun isInBucket(buck: Int): Boolean {
        if (bucket == null) {
            return false;
        }
        if (bucket.isEmpty()) {
            return false
        }
        for (i in bucket) {
            if (i == buck) {
                return true
            }
        }
        return false
    }
}
