/*
 * Inline wrapper that asks VipSubLoadingDialog to hide loading for the given activity.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

internal inline fun hideLoading(activity: FragmentActivity) {
    VipSubLoadingDialog.hide(activity)
}
