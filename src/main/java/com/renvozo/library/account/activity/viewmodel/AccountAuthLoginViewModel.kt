/*
 * Wraps AccountAuthModel.scanQrCode, passing "1" to scan, "3" to confirm login and "2" to cancel.
 * Scan and login return a LiveData that makes the call once it is observed and emits the single
 * result. Cancel runs the call in the background and discards its result.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.AccountAuthModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountQrCodeResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountAuthLoginViewModel(application: Application) : BaseViewModel(application) {

    private val authModel = AccountAuthModel(application)

    /**
     * Each call builds a new LiveData, so each observed call sends a new request.
     */
    fun scanQrCode(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>> = liveData {
        emit(authModel.scanQrCode(qrCode, "1"))
    }

    fun authLogin(qrCode: String): LiveData<AccountApiResult<AccountQrCodeResult>> = liveData {
        emit(authModel.scanQrCode(qrCode, "3"))
    }

    fun cancelLogin(qrCode: String) {
        // GlobalScope is not tied to this ViewModel, so the cancel request keeps running after the
        // ViewModel is cleared.
        GlobalScope.launch {
            authModel.scanQrCode(qrCode, "2")
        }
    }
}
