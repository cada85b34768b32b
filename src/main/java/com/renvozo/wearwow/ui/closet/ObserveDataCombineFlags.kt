/*
 * True only while refreshing with no load error present.
 */
package com.renvozo.wearwow.ui.closet

private fun observeDataCombineFlags(isRefreshing: Boolean, loadError: Boolean): Boolean = isRefreshing && !loadError
