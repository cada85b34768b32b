/*
 * Holds one permission to request with the title and description shown while asking for it; when
 * aborted is set and that permission is denied, the rest of the request sequence is skipped.
 */
package com.renvozo.library.account.fragment

data class AccountPermissionBean @JvmOverloads constructor(val permission: String, val title: String, val desc: String, val aborted:Boolean = false){

    /**
     * Equality uses only permission, so beans that differ only in texts or aborted compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            return if (other is AccountPermissionBean) {
                if (permission != other.permission) {
                    false
                } else {
                    true
                }
            } else {
                false
            }
        }
        return true
    }

    override fun hashCode(): Int = permission.hashCode()
    override fun toString(): String {
        return "AccountPermissionBean(permission=$permission, title=$title, desc=$desc, aborted=$aborted)"
    }

}
