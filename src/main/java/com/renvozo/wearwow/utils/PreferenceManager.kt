/*
 * Keeps user and UI state in one private SharedPreferences file: the access token, user id,
 * onboarding and dialog flags, a launch counter, an ignored upgrade version, a position string and
 * a cache env number. getInstance builds one process-wide instance from the application context
 * using double-checked locking. Each accessor reads or writes a single key. Every write uses
 * apply, so the in-memory value changes at once and reaches disk asynchronously.
 */
package com.renvozo.wearwow.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 管理类
 * 用于存储和管理 accessToken 等用户相关信息
 */
class PreferenceManager private constructor(context: Context) {
    
    /**
     * Opened in private mode under the file name wearwow_prefs.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )
    
    /**
     * 保存 accessToken
     */
    fun saveAccessToken(token: String) {
        // apply returns before the disk write, but an immediate getAccessToken already sees the
        // new value.
        prefs.edit().putString(KEY_ACCESS_TOKEN, token).apply()
    }
    
    /**
     * 获取 accessToken
     */
    fun getAccessToken(): String? {
        return prefs.getString(KEY_ACCESS_TOKEN, null)
    }
    
    /**
     * 清除 accessToken
     */
    fun clearAccessToken() {
        prefs.edit().remove(KEY_ACCESS_TOKEN).apply()
    }
    
    /**
     * 检查是否已有 accessToken
     */
    fun isLoggedIn(): Boolean {
        // Only null counts as logged out, so an empty token stored by saveAccessToken still reads
        // as logged in.
        return getAccessToken() != null
    }
    
    /**
     * 保存用户 ID
     */
    fun saveUserId(userId: String) {
        prefs.edit().putString(KEY_USER_ID, userId).apply()
    }
    
    /**
     * 获取用户 ID
     */
    fun getUserId(): String? {
        return prefs.getString(KEY_USER_ID, null)
    }
    
    /**
     * 清除所有数据
     */
    fun clearAll() {
        // clear removes every key in this file, so the getters fall back to their defaults:
        // personalized recommendation returns true, the other flags false, the counter 0, the
        // cache env -1 and the position "0,100".
        prefs.edit().clear().apply()
    }
    
    /**
     * 标记用户已上传衣服
     */
    fun setHasUploadedClothes(hasUploaded: Boolean) {
        prefs.edit().putBoolean(KEY_HAS_UPLOADED_CLOTHES, hasUploaded).apply()
    }

    /**
     * 获取用户是否已上传衣服
     */
    fun hasUploadedClothes(): Boolean {
        return prefs.getBoolean(KEY_HAS_UPLOADED_CLOTHES, false)
    }

    /**
     * 设置用户是否已同意用户协议
     */
    fun setUserAgreementAccepted(accepted: Boolean) {
        prefs.edit().putBoolean(KEY_USER_AGREEMENT_ACCEPTED, accepted).apply()
    }

    /**
     * 获取用户是否已同意用户协议
     */
    fun hasUserAgreementAccepted(): Boolean {
        return prefs.getBoolean(KEY_USER_AGREEMENT_ACCEPTED, false)
    }

    /**
     * 获取个性化推荐开关状态（默认开启）
     */
    fun isPersonalizedRecommendationEnabled(): Boolean {
        // Returns true when the key has never been written.
        return prefs.getBoolean(KEY_PERSONALIZED_RECOMMENDATION_ENABLED, true)
    }

    /**
     * 设置个性化推荐开关状态
     */
    fun setPersonalizedRecommendationEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_PERSONALIZED_RECOMMENDATION_ENABLED, enabled).apply()
    }

    /**
     * 是否勾选了“不再显示”模特数量超限提示
     */
    fun setDontShowModelMaxCountDialog(dontShow: Boolean) {
        prefs.edit().putBoolean(KEY_DONT_SHOW_MODEL_MAX_COUNT_DIALOG, dontShow).apply()
    }

    /**
     * 是否应该显示模特数量超限提示弹窗
     */
    fun shouldShowModelMaxCountDialog(): Boolean {
        // The stored flag is inverted here: stored true means the dialog is not shown, and a
        // missing key means it is shown.
        return !prefs.getBoolean(KEY_DONT_SHOW_MODEL_MAX_COUNT_DIALOG, false)
    }

    fun getAiStylistTestLaunchCount(): Int {
        return prefs.getInt(KEY_AI_STYLIST_TEST_LAUNCH_COUNT, 0)
    }

    fun incrementAiStylistTestLaunchCount(): Int {
        // Returns the new count; a stored 2 writes and returns 3, and the first call ever returns
        // 1.
        val next = getAiStylistTestLaunchCount() + 1
        prefs.edit().putInt(KEY_AI_STYLIST_TEST_LAUNCH_COUNT, next).apply()
        return next
    }

    fun resetAiStylistTestLaunchCount() {
        // Writes 0 explicitly instead of removing the key; the getter returns 0 in both cases.
        prefs.edit().putInt(KEY_AI_STYLIST_TEST_LAUNCH_COUNT, 0).apply()
    }

    fun setUpgradeIgnoredVersion(version: String) {
        prefs.edit().putString(KEY_UPGRADE_IGNORED_VERSION, version).apply()
    }

    fun getUpgradeIgnoredVersion(): String? {
        return prefs.getString(KEY_UPGRADE_IGNORED_VERSION, null)
    }

    fun getLittleDemonPosition(): String {
        // The elvis turns the platform's nullable return into a non-null String, with "0,100" when
        // nothing was saved.
        return prefs.getString(KEY_LITTLE_DEMON_POSITION, "0,100") ?: "0,100"
    }

    fun setLittleDemonPosition(position: String) {
        prefs.edit().putString(KEY_LITTLE_DEMON_POSITION, position).apply()
    }

    fun getCacheEnv(): Int {
        // Returns -1 when setCacheEnv has never been called or after clearAll.
        return prefs.getInt(KEY_CACHE_ENV, -1)
    }

    fun setCacheEnv(env: Int) {
        prefs.edit().putInt(KEY_CACHE_ENV, env).apply()
    }

    companion object {
        /**
         * Volatile makes the write inside the synchronized block visible to threads that read
         * INSTANCE without taking the lock.
         */
        @Volatile
        private var INSTANCE: PreferenceManager? = null
        
        private const val PREFS_NAME = "wearwow_prefs"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_HAS_UPLOADED_CLOTHES = "has_uploaded_clothes"
        private const val KEY_USER_AGREEMENT_ACCEPTED = "user_agreement_accepted"
        private const val KEY_PERSONALIZED_RECOMMENDATION_ENABLED = "personalized_recommendation_enabled"
        private const val KEY_DONT_SHOW_MODEL_MAX_COUNT_DIALOG = "dont_show_model_max_count_dialog"
        private const val KEY_AI_STYLIST_TEST_LAUNCH_COUNT = "ai_stylist_test_launch_count"
        private const val KEY_UPGRADE_IGNORED_VERSION = "upgrade_ignored_version"
        private const val KEY_LITTLE_DEMON_POSITION= "little_demon_position"

        /**
         * Unlike the other keys, this one is public, so code outside the class can use the same
         * key name.
         */
        const val KEY_CACHE_ENV= "SHARED_KEY_CACHE_ENV"
        
        fun getInstance(context: Context): PreferenceManager {
            // The unlocked read skips the lock once INSTANCE is set, and the second check inside
            // synchronized stops two threads that both saw null from creating two instances.
            return INSTANCE ?: synchronized(this) {
                // Using applicationContext keeps the singleton from holding on to an Activity
                // passed in by the caller.
                INSTANCE ?: PreferenceManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }
}
