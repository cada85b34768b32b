/*
 * Keeps the single sign-on accounts returned by the server and derives from them a display list, a
 * default entry and a flag for hiding history accounts. requestSsoLoginData clears the state,
 * fetches tokens on the IO dispatcher and passes the result to setSsoLoginData. setSsoLoginData
 * rebuilds every derived value from the full list. Every read and write locks the class object, so
 * the nested calls hold the same reentrant lock.
 */
package com.renvozo.library.account.util.login

import android.app.Application
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.sso.AccountSSOFileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 这个类用来获取和处理单点登录的数据。
 */
object AccountSdkLoginSsoUtil {

    /**
     * Priority client ids. Their order decides the order of firstSsoList and so which bean becomes
     * the default.
     */
    private var firstSsoClientIds: List<String> = emptyList()
    private val firstSsoList: MutableList<AccountSdkLoginSsoCheckBean.DataBean> = ArrayList()
    /**
     * Full server list. firstSsoList and ssoLoginData are always rebuilt from it, and removal
     * edits it in place.
     */
    private var accessTokenList: MutableList<AccountSdkLoginSsoCheckBean.DataBean>? = null
    /**
     * 历史账号列表是否隐藏，默认不隐藏
     * 当存在[firstSsoClientIds]账号时，该value为[true]
     */
    var isHistoryHidden: Boolean = false
        private set
    /**
     * 单点登录信息
     */
    var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean? = null
        private set
    val ssoLoginUid: String? get() = ssoLoginData?.uid

    @JvmStatic
    fun getSsoLoginList(onlyShowVip: Boolean): List<AccountSdkLoginSsoCheckBean.DataBean> {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            if (!onlyShowVip) {
                // Returns a copy, so callers cannot change the shared list.
                return ArrayList(firstSsoList)
            }

            val result = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()
            accessTokenList?.forEach { if (it.isVip) result.add(it) }
            return result
        }
    }

    /**
     * 请求单点登录数据
     * @param context Application
     */
    @JvmStatic
    fun requestSsoLoginData(context: Application) {
        // Cleared before the fetch, so an empty token list or a failed request leaves no stale
        // data.
        setSsoLoginData(null)
        AccountSSOFileUtil.tryRecoverSsoFile(context)
        GlobalScope.launch(Dispatchers.IO) {
            val commonModel = AccountCommonModel(context)
            val tokenList = commonModel.getSsoTokenList()
            if (tokenList.isNullOrEmpty()) {
                return@launch
            }

            val result = commonModel.requestSsoLoginData(tokenList)
            if (result.isSuccessful) {
                setSsoLoginData(result.response?.access_token_list)
            }
        }
    }

    /**
     * 设置单点登录数据
     * @param list 单点登录数据
     */
    @Suppress("KDocUnresolvedReference")
    internal fun setSsoLoginData(list: MutableList<AccountSdkLoginSsoCheckBean.DataBean>?) {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            firstSsoList.clear()

            accessTokenList = list
            if (list.isNullOrEmpty()) {
                isHistoryHidden = false
                ssoLoginData = null
                return
            }

            // The outer loop runs over the priority ids. With ids [b, a] and list [a1, b1],
            // firstSsoList becomes [b1, a1] and the default is b1. A repeated id adds its beans
            // twice.
            firstSsoClientIds.forEach { s ->
                list.forEach { bean ->
                    if (s == bean.client_id) {
                        firstSsoList.add(bean)
                    }
                }
            }

            isHistoryHidden = firstSsoList.isNotEmpty()
            // If no priority id matches, the whole list is shown and history stays visible, so
            // index 0 below exists.
            if (!isHistoryHidden) {
                firstSsoList.addAll(list)
            }

            // 默认单点登录信息取第0个
            ssoLoginData = firstSsoList[0]
        }
    }

    fun removeSSoLoginData(dataBean: AccountSdkLoginSsoCheckBean.DataBean?) {
        if (dataBean == null) {
            return
        }

        synchronized(AccountSdkLoginSsoUtil::class.java) {
            // Removal uses equals. Only an actual removal recomputes the state, and it re-enters
            // the lock this thread already holds.
            if (accessTokenList?.remove(dataBean) == true) {
                setSsoLoginData(accessTokenList)
            }
        }
    }

    /**
     * 根据clientId获取单点登录信息
     *
     * @param clientId 应用的clientId
     * @return 单点登录信息
     */
    @JvmStatic
    fun queryAppSsoData(clientId: String): AccountSdkLoginSsoCheckBean.DataBean? {
        if (clientId.isEmpty()) {
            return null
        }

        synchronized(AccountSdkLoginSsoUtil::class.java) {
            // Searches the full list, not the priority-filtered one.
            return accessTokenList?.firstOrNull { it.client_id == clientId }
        }
    }

    @JvmStatic
    fun setFirstSsoClients(clientIds: List<String>) {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            firstSsoClientIds = clientIds
            // Applies the new priorities to data that was already fetched.
            setSsoLoginData(accessTokenList)
        }
    }

    @JvmStatic
    fun getSSoDataBean(id: String?): AccountSdkLoginSsoCheckBean.DataBean? {
        synchronized(AccountSdkLoginSsoUtil::class.java) {
            return accessTokenList?.firstOrNull { it.uid == id }
        }
    }
}
