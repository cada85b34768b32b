/*
 * Pairs a code with a layer id and the bucket ids it covers.
 */
package com.renvozo.library.abtesting;

public class V2PreAssignment {
    public int layerId;
    protected int code;
    protected int[] bucket;

    public V2PreAssignment(int code, int layerId, int[] bucket) {
        this.code = code;
        this.layerId = layerId;
        this.bucket = bucket;
    }

    /**
     * Linear scan: bucket {3, 8} matches 8 but not 5; a null bucket matches nothing.
     */
    protected boolean isInBucket(int bucketId) {
        if (bucket == null) {
            return false;
        }
        for (int i = 0; i < bucket.length; i++) {
            if (bucket[i] == bucketId) {
                return true;
            }
        }
        return false;
    }
}
