package com.renvozo.library.account.util.login

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSdkLoginQuickUtilTest {

    /** The router offers one-tap sign-in only for the number the session signed in with. */
    @Test
    fun theQuickNumberMatchesOnlyTheSessionsOwnPhone() {
        assertTrue(AccountSdkLoginQuickUtil.checkPhoneNum("138****5678", "13812345678", "13812345678"))
        assertFalse(AccountSdkLoginQuickUtil.checkPhoneNum("139****0000", "13812345678", "13812345678"))
    }
}
