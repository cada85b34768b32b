/*
 * Collects device, app, locale and location parameters, sorts them by key, and joins them as
 * key:value pairs separated by semicolons. The joined string is AES-encrypted for the
 * common_params header. The encrypted string is cached and rebuilt only after setLastLocation
 * clears it. init must run first, because until then getCommonParams returns an empty map and the
 * header is built from nothing.
 */
package com.renvozo.wearwow.data.remote

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.renvozo.library.analytics.Teemo
import com.renvozo.wearwow.utils.AESUtil
import com.renvozo.wearwow.utils.LanguageManager
import java.util.Locale

/**
 * 公共参数管理器
 * 管理 common_params 请求头
 * 请求参数经AES加密
 */
object CommonParamsManager {
    
    /**
     * Cached encrypted header; any value of length 1 or less is treated as not yet built.
     */
    private var commonParamString= ""
    /**
     * Holds the application context, so keeping it in this singleton does not keep an activity
     * alive.
     */
    private var context: Context? = null

    // 最新定位
    @Volatile
    private var lastLatitude: Double? = null
    @Volatile
    private var lastLongitude: Double? = null

    /** 更新当前定位，供 getCommonParams 使用 */
    @Synchronized
    fun setLastLocation(latitude: Double, longitude: Double) {
        lastLatitude = latitude
        lastLongitude = longitude
        // Clearing the cache forces the next configRequestParameter call to include the new
        // coordinates.
        commonParamString = ""
    }

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * 获取公共参数
     */
    fun getCommonParams(): Map<String, String> {
        val ctx = context ?: return emptyMap()

        return mapOf(
            "gnum" to getGnum(),
            "platform" to "android",
            "latitude" to getLatitude(),
            "longitude" to getLongitude(),
            "app_version" to getAppVersion(ctx),
            "system_version" to Build.VERSION.RELEASE,
            "area_code" to getAreaCode(),
            "language" to LanguageManager.getSystemLanguageCode()
        )
    }


    /**
     * 生成 common_params 请求头
     * 规则：按 key 字典序排序（字典序），key:value 用 ; 拼接
     */
    @Synchronized
    fun configRequestParameter(): String {
        // Example: after setLastLocation(31.2, 121.5) the cache is empty, so the map is rebuilt.
        // Its keys are sorted as app_version, area_code, gnum, language, latitude, longitude,
        // platform, system_version, and the string is encrypted again.
        if(commonParamString.length > 1) {
            return commonParamString
        }

        val sortedAscending = getCommonParams().toSortedMap()   // 字典序 (ASCII)
        Log.d("CommonParamsManager", "Generated sortedAscending: $sortedAscending")
        val commonStr = sortedAscending.entries.joinToString(";") {  "${it.key}:${it.value}" }
        Log.d("CommonParamsManager", "Generated commonStr: $commonStr")
        commonParamString = AESUtil.encrypt(commonStr)
        Log.d("CommonParamsManager", "Generated common_params: $commonParamString")
        Log.d("CommonParamsManager", "Original string: $commonStr")
        return commonParamString
    }
    
    /**
     * 获取gnum (设备唯一标识)
     * 使用统计SDK(Teemo)生成的gid
     */
    private fun getGnum(): String {
        // Prefers the analytics SDK gid. An empty gid or any exception falls back to the Android
        // ID, which is empty when init has not run.
        return try {
            // 尝试从Teemo SDK获取gid
            val teemoGid = Teemo.getGid()
            if (!teemoGid.isNullOrEmpty()) {
                teemoGid
            } else {
                // 如果teemo SDK没有gid，使用Android ID作为备选
                getAndroidIdFallback()
            }
        } catch (e: Exception) {
            Log.w("CommonParamsManager", "Failed to get GID from Teemo SDK, using fallback", e)
            // 如果Teemo SDK获取失败，使用Android ID作为备选
            getAndroidIdFallback()
        }
    }
    
    /**
     * 获取Android ID作为备选方案
     */
    private fun getAndroidIdFallback(): String {
        val ctx = context ?: return ""
        return Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
    
    /**
     * 获取app版本号
     */
    private fun getAppVersion(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName and a missing package both yield 1.0.0.
            packageInfo.versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0.0"
        }
    }
    
    /**
     * 获取地区代码
     */
    private fun getAreaCode(): String {
        return Locale.getDefault().country ?: "CN"
    }
    
    /**
     * 获取纬度（上层未设置时为 0.0）
     */
    private fun getLatitude(): String = lastLatitude?.toString() ?: "0.0"

    /**
     * 获取经度（上层未设置时为 0.0）
     */
    private fun getLongitude(): String = lastLongitude?.toString() ?: "0.0"
}
