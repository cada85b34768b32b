/*
 * Builds the list of saved accounts that can be offered for switching, after checking each saved
 * device password with the server. getAvailableHistoryBeanList reads the persisted histories and
 * maps each non-empty device password to its history. It sends the passwords as JSON with the
 * access token, and parse turns the response into ResponseBean items. Matched histories get fresh
 * vip, login and profile data, and unmatched ones other than the current user are disabled and
 * saved.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.google.gson.JsonElement
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean.ResponseBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import java.util.Collections

class SwitchAccountModel(val application: Application) {

    /**
     * Returns null when no history is stored. Otherwise it returns a list, which is empty when the
     * request fails with a non-negative meta code.
     */
    suspend fun getAvailableHistoryBeanList(onlyShowVip: Boolean): ArrayList<AccountSdkUserHistoryBean>? {
        val historyList = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans()

        if (historyList.isNullOrEmpty()) {
            return null
        }

        val currentUid = MTAccount.getUserId()
        // Keyed by device password, so two histories with the same password leave only the later
        // one here. Entries are removed as the server confirms them, leaving only the unconfirmed
        // ones.
        val historyMap: MutableMap<String, AccountSdkUserHistoryBean> = HashMap<String, AccountSdkUserHistoryBean>()

        val uidList = ArrayList<String>()
        val devicePasswordList = ArrayList<String>()

        for (userLoginInfo in historyList) {
            uidList.add(userLoginInfo.uid)
            // Histories without a device password are neither sent nor put in the map. They are
            // never updated or disabled, and they appear in the result only if already enabled or
            // current.
            val devicePassword = userLoginInfo.getDevicePassword(false)

            if (!devicePassword.isNullOrEmpty()) {
                historyMap[devicePassword] = userLoginInfo
                devicePasswordList.add(devicePassword)
            }
        }

        val service = RetrofitService.createService(MTAccount.getCurrentApiHost(), AccountApiService::class.java)
        val mHttpParam = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())

        val json = AccountSdkJsonUtil.toJson(devicePasswordList)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("checkDevicePassword uid $uidList, ${devicePasswordList.size}")
        }
        // The password list travels as one JSON array string under device_login_pwd.
        mHttpParam.put("device_login_pwd", json)
        val accessToken = MTAccount.getAccessToken()
        val result = handleHttpException(application, "SwitchAccountModel#getAvailableHistoryBeanList") {
            service.checkLoginPwdList(accessToken, mHttpParam)
        }

        val availableHistoryList = ArrayList<AccountSdkUserHistoryBean>()
        if (result.isSuccessful) {
            val data =  parse(result.response)
            if (!data.isNullOrEmpty()) {
                for (responseBean in data) {
                    // Removing the entry means a second response item with the same password finds
                    // nothing.
                    val userLoginInfo = historyMap.remove(responseBean.deviceLoginPwd)

                    if (userLoginInfo != null) {
                        userLoginInfo.vip = responseBean.vip
                        userLoginInfo.isRefreshVip = true
                        userLoginInfo.loginHistory = responseBean.loginHistory
                        userLoginInfo.loginMethodList = responseBean.loginMethodList

                        // Only a changed name, a changed avatar or a disabled entry triggers the
                        // write below. The vip and login fields alone do not trigger it.
                        if (userLoginInfo.screen_name != responseBean.screenName
                            || userLoginInfo.avatar != responseBean.avatar
                            || !userLoginInfo.isEnabled
                        ) {
                            userLoginInfo.screen_name = responseBean.screenName
                            userLoginInfo.avatar = responseBean.avatar
                            userLoginInfo.isEnabled = true

                            // When the matched history is the signed-in user, the live user bean
                            // gets the same name and avatar.
                            if (userLoginInfo.uid == currentUid) {
                                AccountSdkRefreshUserUtil.refreshUserBean(responseBean.screenName, responseBean.avatar)
                            }

                            AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userLoginInfo)
                        }
                    }
                }
            }

            // Entries left over were not confirmed by the server, so they are disabled and saved.
            // The current user's entry keeps its state.
            for (entry in historyMap.entries) {
                if (entry.value.isEnabled && entry.value.uid != currentUid) {
                    entry.value.isEnabled = false
                    AccountSdkPersistentDataUtils.refreshHistoryUserInfo(entry.value)
                }
            }

            for (historyBean in historyList) {
                // With onlyShowVip true, an enabled non-VIP history is skipped and an enabled VIP
                // one is kept. The current user is kept even if disabled or non-VIP. The order
                // follows the stored list.
                if (historyBean.uid == currentUid || (historyBean.isEnabled && !(onlyShowVip && !historyBean.isVip))) {
                    availableHistoryList.add(historyBean)
                }
            }
        } else if (result.meta.code < 0) {
            for (historyBean in historyList) {
                if (historyBean.uid == currentUid) {
                    availableHistoryList.add(historyBean)
                }
            }
        }

        return availableHistoryList
    }

    /**
     * Accepts a JSON array or a single object, wrapping the object in a one-item list. Null input,
     * or an object that fromJson maps to null, gives null.
     */
    fun parse(jsonElement: JsonElement?): List<ResponseBean>? {
        if (jsonElement == null) {
            return null
        } else if (jsonElement.isJsonArray) {
            return AccountSdkJsonUtil.fromJsonToList(jsonElement.toString(), ResponseBean::class.java)
        } else {
            AccountSdkJsonUtil.fromJson(jsonElement.toString(), ResponseBean::class.java)?.let {
                return Collections.singletonList(it)
            }
        }

        return null
    }
}
