/*
 * Hosts a drill-down place picker that is started for a result. The view model's initial list
 * fills the body container with the first fragment, and the fragments push deeper levels until a
 * chosen place is written to the view model's place LiveData, which ends the screen. A non-null
 * place returns RESULT_OK with the place under "place", plus a JS bridge script under "js_script"
 * when the caller passed a "handle_code". A null place returns RESULT_CANCELED. The companion
 * builders fill the launch intent, but only "china_only" and "handle_code" are read in this file.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkCityBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkChooseCityActivity : BaseAccountSdkActivity() {

    /**
     * This is activity-scoped, so the fragments' ViewModelProvider(requireActivity()) calls get
     * this same instance and share its selection state.
     */
    private val viewModel: ChooseCityViewModel by lazy { ViewModelProvider(this).get(ChooseCityViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_choose_city)

        findViewById<AccountSdkNewTopBar>(R.id.topbar).apply {
            setTitle(R.string.accountsdk_area)
            setOnBackClickListener { onBackPressed() }
        }

        // Only a non-null list replaces the body. commitAllowingStateLoss lets the swap go through
        // even if the LiveData delivers after state has been saved.
        viewModel.initialize(this, intent.getBooleanExtra("china_only", false)).observe(this, Observer {
            if (it != null) {
                supportFragmentManager.beginTransaction().replace(R.id.lly_body, AccountSdkChooseCityFragment(it)).commitAllowingStateLoss()
            }
        })

        // Both branches call finish, so the first value delivered here, null or not, closes the
        // picker.
        viewModel.accountSdkPlaceLiveData.observe(this, Observer {
            if (it != null) {
                val data = Intent()
                data.putExtra("place", it)
                val handleCode = intent.getStringExtra("handle_code")
                if (!handleCode.isNullOrEmpty()) {
                    data.putExtra("js_script", getCmdJsPostData(handleCode, it))
                }
                setResult(RESULT_OK, data)
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        })
    }

    // Builds the script that posts the chosen place back through the web view's JS bridge
    private fun getCmdJsPostData(handlerCode: String, accountSdkPlace: AccountSdkPlace): String {
        // Levels that are null leave their fields at the bean's defaults, and each present level
        // gets its id as a string plus its name. For example, handlerCode "7" with only a country
        // yields javascript:WebviewJsBridge.postMessage({handler: 7,data: <bean JSON>}), with
        // handlerCode inserted as-is and unquoted.
        val accountSdkCityBean = AccountSdkCityBean()

        val country = accountSdkPlace.country
        if (country != null) {
            accountSdkCityBean.country = country.id.toString() + ""
            accountSdkCityBean.countryStr = country.name
        }

        val province = accountSdkPlace.province
        if (province != null) {
            accountSdkCityBean.province = province.id.toString() + ""
            accountSdkCityBean.provinceStr = province.name
        }

        val city = accountSdkPlace.city
        if (city != null) {
            accountSdkCityBean.city = city.id.toString() + ""
            accountSdkCityBean.cityStr = city.name
        }

        val county = accountSdkPlace.county
        if (county != null) {
            accountSdkCityBean.county = county.id.toString() + ""
            accountSdkCityBean.countyStr = county.name
        }

        return "javascript:WebviewJsBridge.postMessage({handler: " + handlerCode + ",data: " + AccountSdkJsonUtil.toJson(accountSdkCityBean) + "});"
    }

    companion object {
        @JvmStatic
        fun start(act: Activity, requestCode: Int) {
            act.startActivityForResult(Intent(act, AccountSdkChooseCityActivity::class.java), requestCode)
        }

        @JvmStatic
        fun start(act: Activity, country: AccountSdkPlace.Country?, requestCode: Int) {
            val intent = Intent(act, AccountSdkChooseCityActivity::class.java)
            intent.putExtra("country", country)
            act.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context,
                      chinaOnly: Boolean,
                      country: AccountSdkPlace.Country?,
                      province: AccountSdkPlace.Province?,
                      city: AccountSdkPlace.City?,
                      handleCode: String? = null
        ): Intent {
            val intent = Intent(context, AccountSdkChooseCityActivity::class.java)
            intent.putExtra("china_only", chinaOnly)
            intent.putExtra("country", country)
            intent.putExtra("province", province)
            intent.putExtra("city", city)
            intent.putExtra("handle_code", handleCode)
            return intent
        }
    }
}
