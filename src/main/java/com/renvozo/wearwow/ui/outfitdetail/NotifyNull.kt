/*
 * Reports an absent result by calling onResult with null.
 */
package com.renvozo.wearwow.ui.outfitdetail

private fun notifyNull(onResult: (String?) -> Unit) {
    onResult(null)
}
