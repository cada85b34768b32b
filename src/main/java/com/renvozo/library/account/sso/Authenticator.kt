/*
 * Answers the system account manager for the SDK's account type. Requests to edit properties, add,
 * confirm, fetch a token for or update an account all get the same error bundle from
 * unsupported(). hasFeatures reports that no feature is present, and getAuthTokenLabel gives no
 * label.
 */
package com.renvozo.library.account.sso

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle

/**
 * The Android account authenticator of the SDK. Accounts are signed in through the SDK's own
 * pages, so the system's add-account and token requests get an error answer.
 */
class Authenticator(context: Context) : AbstractAccountAuthenticator(context) {

    /**
     * A new bundle is built on each call. Its error code and message keys make the account manager
     * report a failure to the requesting app instead of a result.
     */
    private fun unsupported(): Bundle = Bundle().apply {
        putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION)
        putString(AccountManager.KEY_ERROR_MESSAGE, "sign in through the app")
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle = unsupported()

    override fun addAccount(
        response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
        requiredFeatures: Array<out String>?, options: Bundle?
    ): Bundle = unsupported()

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle = unsupported()

    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle = unsupported()

    override fun getAuthTokenLabel(authTokenType: String?): String? = null

    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle = unsupported()

    /**
     * A false result tells the caller the account lacks the requested features, whatever the
     * feature list holds, including none.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle =
        Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
}
