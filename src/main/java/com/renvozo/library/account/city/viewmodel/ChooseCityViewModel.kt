/*
 * Fetches place data for a city picker inside viewModelScope and publishes it through LiveData;
 * one returned country is unwrapped to its provinces, several pass through, and none triggers a
 * toast.
 */
package com.renvozo.library.account.city.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.city.util.AccountSdkPlace
import kotlinx.coroutines.launch

class ChooseCityViewModel(application: Application) : AndroidViewModel(application) {

    val accountSdkPlaceLiveData = MutableLiveData<AccountSdkPlace>()

    private val accountCommonModel: AccountCommonModel

    /**
     * Assigned only when exactly one country is returned.
     */
    var country: AccountSdkPlace.Country? = null

    var province: AccountSdkPlace.Province? = null

    var city: AccountSdkPlace.City? = null

    init {
        accountCommonModel = AccountCommonModel(application)
    }

    /**
     * Returns a new LiveData per call, filled later by the coroutine; on an empty result it never
     * receives a value.
     */
    fun initialize(baseAccountSdkActivity: BaseAccountSdkActivity, chinaOnly: Boolean): LiveData<List<Any>> {
        val liveData = MutableLiveData<List<Any>>()

        this.viewModelScope.launch {
            val countryCode: List<Any> = if (chinaOnly) accountCommonModel.getAppChinaCityCode() else accountCommonModel.getCountryCode()


            when (countryCode.size) {
                0 -> {
                    baseAccountSdkActivity.toastOnUIThreadCenter(baseAccountSdkActivity.getString(R.string.accountsdk_login_request_error))
                }
                1 -> {
                    // Assumes the lone entry is a Country and remembers it in country, so
                    // observers receive provinces rather than a one-item list.
                    country = countryCode[0] as AccountSdkPlace.Country
                    liveData.value = country!!.provinces

                }
                else -> {
                    liveData.value = countryCode
                }
            }
        }
        return liveData
    }

}
