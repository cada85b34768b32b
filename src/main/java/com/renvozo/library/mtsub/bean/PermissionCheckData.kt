/*
 * Gson-mapped permission check result; has_permission is false unless set.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class PermissionCheckData(@SerializedName("has_permission") var has_permission: Boolean = false)
