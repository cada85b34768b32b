/*
 * Asks the server whether the current session was taken offline, sending the access token and the
 * uid remembered by setOfflineUid (null if never set). The outcome goes to the listener on the
 * main thread.
 */
package com.renvozo.library.account.util

import android.app.Application
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.application.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AccountSdkCheckOfflineUtil {
    @JvmStatic
    private var sOfflineUid: String? = null

    @JvmStatic
    fun setOfflineUid(uid: String?) {
        sOfflineUid = uid
    }

    @JvmStatic
    fun requestCheckOffline(listener: MTAccount.OnCheckOfflineListener) {
        // GlobalScope ties the request to no screen's lifecycle, and Dispatchers.Main makes every
        // listener callback run on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val application: Application = BaseApplication.getApplication()
            val accountCommonModel = AccountCommonModel(application);
            try {
                val response = accountCommonModel.requestCheckOffline(
                    MTAccount.getAccessToken(),
                    sOfflineUid
                )
                // onSuccess is called only when meta.code is 0, offline is 1 and text is
                // non-empty. For example, code 0 with offline 0 goes to onFail.
                if (response.meta == null || response.meta!!.code != 0 || response.response == null || response.response!!.offline != 1 || (response.response!!.text == null || response.response!!.text!!.isEmpty())) {
                    listener.onFail()
                    return@launch
                }
                listener.onSuccess(response)
            } catch (e: Exception) {
                // A thrown request error reaches onException only; onFail is not also called.
                listener.onException(e)
            }
        }
    }

}
