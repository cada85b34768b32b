/*
 * Parses one SSO data entry with Gson, stores it as the list given to setSsoLoginData, and checks
 * that ssoLoginUid then returns that entry's uid, 1001.
 */
package com.renvozo.library.account.util.login

import com.google.gson.Gson
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSdkLoginSsoUtilTest {

    /** The SSO uid follows the SSO data that a request sets. */
    @Test
    fun theSsoUidIsThatOfTheSsoDataSet() {
        val bean = Gson().fromJson("""{"uid":"1001","client_id":"1089867602"}""", AccountSdkLoginSsoCheckBean.DataBean::class.java)
        AccountSdkLoginSsoUtil.setSsoLoginData(arrayListOf(bean))
        assertEquals("1001", AccountSdkLoginSsoUtil.ssoLoginUid)
    }
}
