package com.renvozo.wearwow.app

import android.content.Context
import android.util.Log
import com.renvozo.wearwow.BuildConfig

private const val TAG = "ENV"

/**
 *
 * SDK 环境配置
 *
 * 通过build.gradle配置
 */
object Env {
    /**
     * 预发环境
     */
    const val PRE = 1
    /**
     * beta环境
     */
    const val BETA = 2
    /**
     * 正式环境
     */
    const val RELEASE = 3

    /**
     * 当前环境pre,beta,release
     */
    private var currentEnv: Int = PRE

    /**
     * 初始化
     *
     * @param context
     */
    fun initFromPrefs(context: Context) {
        // Any ENVIRONMENT_TYPE value other than these three names falls back to PRE.
        currentEnv = when (BuildConfig.ENVIRONMENT_TYPE) {
            "PRE" -> PRE
            "BETA" -> BETA
            "RELEASE" -> RELEASE
            else -> PRE
        }
        Log.d(TAG, "current env is : " + currentEnv)
    }

    /**
     * 初始化环境
     *
     * @param env 环境pre,beta,release
     */
    fun initEnv(env: Int) {
        // Accepts any Int; values other than PRE, BETA or RELEASE make isRelease() false and
        // covert2Name() return "UNKNOWN".
        currentEnv = env
    }

    /**
     * 当前环境
     */
    fun currentEnv(): Int = currentEnv

    /**
     * 是否是正式环境
     *
     * @return 是否是正式环境
     */
    fun isRelease(): Boolean = currentEnv == RELEASE

    /**
     * 转成 Name
     */
    fun covert2Name(): String = when (currentEnv) {
        PRE -> "PRE"
        BETA -> "BETA"
        RELEASE -> "RELEASE"
        else -> "UNKNOWN"
    }
}
