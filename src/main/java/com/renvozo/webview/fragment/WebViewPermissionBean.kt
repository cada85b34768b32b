/*
 * Describes one runtime permission to request, with the title and description text shown while
 * asking for it, and whether a denial stops the requests that follow it.
 */
package com.renvozo.webview.fragment

data class WebViewPermissionBean @JvmOverloads constructor(val permission: String,
                                 val title: String,
                                 val desc: String,
                                 val aborted: Boolean = false) {

    // Beans are identified by their permission alone
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewPermissionBean) return false
        if (permission != other.permission) return false
        return true
    }

    override fun hashCode(): Int = permission.hashCode()
}
