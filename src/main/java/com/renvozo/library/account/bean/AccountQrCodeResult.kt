package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * 二维码扫描请求
 */
data class AccountQrCodeResult(@SerializedName("client_name")val clientName: String, @SerializedName("client_id")val clientId: String)
