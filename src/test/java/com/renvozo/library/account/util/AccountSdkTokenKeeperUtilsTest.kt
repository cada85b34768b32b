package com.renvozo.library.account.util

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSdkTokenKeeperUtilsTest {

    private val day = 24 * 3600L
    private fun now() = System.currentTimeMillis() / 1000

    private fun token(expiresAt: Long, refreshTime: Long = 0, refreshExpiresAt: Long = 0) =
        AccountSdkLoginConnectBean().apply {
            access_token = "a"
            refresh_token = "r"
            expires_at = expiresAt
            refresh_time = refreshTime
            refresh_expires_at = refreshExpiresAt
        }

    /** When the interceptor refreshes a token before a request. */
    @Test
    fun aTokenIsDueForRefreshOnlyInsideItsWindow() {
        // Without a refresh time: the last seven days before expiry, and not once it has expired.
        assertTrue(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(token(now() + 3 * day)))
        assertFalse(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(token(now() + 8 * day)))
        assertFalse(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(token(now() - 60)))
        // With one: once the refresh time has passed, while the refresh token still lives.
        assertTrue(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(token(now() + 30 * day, now() - 60, now() + day)))
        assertFalse(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(token(now() + 30 * day, now() + 60, now() + day)))
        assertFalse(AccountSdkTokenKeeperUtils.isInTokenRefreshTime(token(now() + 30 * day, now() - 60, now() - 1)))
    }
}
