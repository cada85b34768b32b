/*
 * Passes the given outfit id straight to the result callback.
 */
package com.renvozo.wearwow.ui.outfitdetail

private fun notifyOutfitId(onResult: (String?) -> Unit, outfitId: String) {
    onResult(outfitId)
}
