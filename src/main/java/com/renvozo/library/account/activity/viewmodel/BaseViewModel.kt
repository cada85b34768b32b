/*
 * Base view model that holds the presentation mode in sceneType and provides helpers that show
 * errors and messages as toasts. The toast placement depends on that mode: centred via
 * toastOnUIThreadCenter, or plain via toastOnUIThread.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.common.enums.SceneType

open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read on every toast call, so changing it affects all later messages.
     */
    var sceneType: SceneType = SceneType.FULL_SCREEN

    /**
     * Only codes 10114 and 24001 count, and only with a non-empty msg; a null or empty msg returns
     * false.
     */
    fun isCaptchaErrorCode(code: Int, msg: String?): Boolean {
        return !TextUtils.isEmpty(msg) && (code == 10114
                || code == 24001
                )
    }

    /**
     * A null msg falls back to the generic request-error string.
     */
    fun loginErrorAction(activity: BaseAccountSdkActivity, msg: String?) {
        if (sceneType == SceneType.FULL_SCREEN) {
            activity.toastOnUIThreadCenter(msg ?: activity.getString(R.string.accountsdk_login_request_error))
        } else {
            activity.toastOnUIThread(msg ?: activity.getString(R.string.accountsdk_login_request_error))
        }
    }

    fun loginErrorAction(activity: BaseAccountSdkActivity, metaBean: AccountApiResult.MetaBean?) {
        loginErrorAction(activity, metaBean?.msg)
    }

    fun showToast(baseActivity: BaseAccountSdkActivity, resId: Int) {
        showToast(baseActivity, baseActivity.getString(resId))
    }

    /**
     * Tests HALF_SCREEN, while loginErrorAction tests FULL_SCREEN; the two agree only when
     * sceneType is one of these two values.
     */
    fun showToast(baseActivity: BaseAccountSdkActivity, content: String) {
        if (sceneType == SceneType.HALF_SCREEN) {
            baseActivity.toastOnUIThread(content)
        } else {
            baseActivity.toastOnUIThreadCenter(content)
        }
    }
}
