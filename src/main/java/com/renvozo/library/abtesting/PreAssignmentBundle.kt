/*
 * Groups the pre-assignments of one experiment and layer with the top-level buckets that gate
 * them.
 */
package com.renvozo.library.abtesting

class PreAssignmentBundle(internal val topBucket: IntArray?, internal val expId: Int, internal val layerId: Int, internal vararg val predefinedData:PreAssignment) {

}
