/*
 * Builds the header map for API requests. It always includes the common_params value from
 * CommonParamsManager. It adds an access token header only when preferences are passed in and hold
 * a non-empty token.
 */
package com.renvozo.wearwow.data.remote

import android.content.SharedPreferences
import android.util.Log

/**
 * API 请求头工具类
 * 统一管理请求头
 */
object ApiHeaders {
    
    /**
     * 获取请求头Map
     * @param sharedPreferences SharedPreferences实例，用于读取token（可选）
     * @return 包含所有请求头的Map
     */
    fun getHeaders(sharedPreferences: SharedPreferences? = null): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        
        // common_params请求头
        val commonParams = CommonParamsManager.configRequestParameter()
        headers["common_params"] = commonParams
        

        // 从SharedPreferences读取token
        if (sharedPreferences != null) {
            val token = sharedPreferences.getString("MWMTAccessToken", null)
            // A null or empty stored token leaves the header out rather than sending a blank
            // value.
            if (!token.isNullOrEmpty()) {
                headers["Mt-Access-Token"] = token
            }
        }
        
        // 调试日志（只输出请求头名称，不输出token）
        Log.d("ApiHeaders", "Request headers: ${headers.keys}")
        
        return headers
    }
}
