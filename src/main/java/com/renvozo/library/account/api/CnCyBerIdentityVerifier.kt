/*
 * Starts an identity verification flow: it fetches a business sequence id and then opens an
 * activity that it finds by class name. Later it forwards the outcome to the callback saved by
 * start. The action, cnMode and bizSeq values live in object fields that start writes and
 * handleResult reads, so a result always pairs with the values of the most recent start call.
 */
package com.renvozo.library.account.api

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkLog
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object CnCyBerIdentityVerifier {

    private var action: Int = 0
    private var cnMode: Int = 0
    internal var bizSeq = ""
    /**
     * The callback is held weakly, so if it has been garbage-collected before the result arrives,
     * handleResult drops the result.
     */
    private var lastCallback = WeakReference<CnCyberIdentityCallback>(null)

    fun start(
        activity: BaseAccountSdkActivity,
        sceneType: SceneType,
        action: Int,
        cnMode: Int,
        callback: CnCyberIdentityCallback
    ) {
        lastCallback = WeakReference(callback)
        this.action = action
        this.cnMode = cnMode
        try {
            // The class lookup happens before any network call. If the class is absent, the
            // ClassNotFoundException is logged below and no loading dialog or request takes place.
            val aClass = Class.forName("com.renvozo.account.thirdparty.ThirdPartyLoginActivity")
            // lifecycleScope cancels this work when the activity is destroyed.
            activity.lifecycleScope.launch {
                activity.showLoadingDialog()
                val accountLoginModel =
                    AccountLoginModel(activity.application)
                val result = accountLoginModel.getBizSeqId()

                if (result.isSuccessful) {
                    val bizSeqBean = result.response
                    // A missing response gives an empty bizSeq, which is still stored and put into
                    // the intent.
                    bizSeq = bizSeqBean?.bizSeq ?: ""

                    val intent = Intent(activity, aClass)
                    intent.putExtra("login", true)
                    intent.putExtra("appId", activity.getString(R.string.account_cn_cyber_identity_id))
                    intent.putExtra("bizSeq", bizSeq)
                    intent.putExtra("type", cnMode)
                    activity.startActivity(intent)
                } else {
                    // Full-screen scenes show a centered toast and other scenes show a plain one.
                    // Both use the server message, or a generic error string if it is null.
                    if (sceneType == SceneType.FULL_SCREEN) {
                        activity.toastOnUIThreadCenter(
                            result.meta.msg
                                ?: activity.getString(R.string.accountsdk_login_request_error)
                        )
                    } else {
                        activity.toastOnUIThread(
                            result.meta.msg
                                ?: activity.getString(R.string.accountsdk_login_request_error)
                        )
                    }
                }
                // This runs after both the success path and the failure path.
                activity.dismissLoadingDialog()
            }
        } catch (e: Exception) {
            AccountSdkLog.e(e.toString(), e)
        }
    }

    fun handleResult(
        resultCode: String?,
        resultDesc: String?,
        idCardAuthData: String?
    ) {
        // The stored action, cnMode and bizSeq go to the callback along with the result.
        lastCallback.get()?.handleResult(action, cnMode, bizSeq, resultCode, resultDesc, idCardAuthData)
    }


}
