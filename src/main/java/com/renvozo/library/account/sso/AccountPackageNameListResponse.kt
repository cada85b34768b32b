package com.renvozo.library.account.sso

import com.google.gson.annotations.SerializedName

/**
 * Answer of /init/get_package_name_list: the apps whose sign-in may be shared.
 */
data class AccountPackageNameListResponse(
    @SerializedName("package_name_list") val packageNameList: List<String>? = null
)
