/*
 * A token with state, lifetime and creation time, stamped with Build.MODEL; isValid holds only on
 * the same model before cs + ex. Example: cs 1000 and ex 500 stay valid while the clock reads
 * below 1500 ms.
 */
package com.bradalin.dart

import android.os.Build
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * Gid Token
 */
data class GidToken(
    @SerializedName("st") private val state: Short,
    @SerializedName("ex") private val ex: Long,
    @SerializedName("tk") private val tk: String,
    @SerializedName("cs") private val cs: Long = System.currentTimeMillis(),
    @SerializedName("dm") private val dm: String = Build.MODEL
) {

    fun getState(): Short {
        return state
    }

    fun getToken(): String {
        return tk
    }

    // 是否有效：同个设备 & 未过期时才认为 token 有效
    fun isValid(): Boolean {
        return TextUtils.equals(dm, Build.MODEL) &&
                (cs + ex) > System.currentTimeMillis()
    }
}
