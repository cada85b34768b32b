/*
 * A gid saved on disk together with the device model it was saved on; matchesDevice accepts it
 * only when that model equals Build.MODEL and the id is non-empty.
 */
package com.bradalin.dart

import android.os.Build
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 保存的磁盘GID信息
 */
internal data class GidSimpleInfo(
    @SerializedName("id") private val id: String = "",
    @SerializedName("dm") private val dm: String = Build.MODEL
) {

    fun getId(): String {
        return id
    }

    // 判断是否同个设备，避免换机后在 SharedPreference中还获取到上个机子的 Gid
    fun matchesDevice(): Boolean {
        return TextUtils.equals(dm, Build.MODEL) && !TextUtils.isEmpty(id)
    }
}
