/*
 * Holds the state of an account query page, either a login-method query or a bind-method query,
 * and picks string resources and a verify code from queryType. A session is put into an Intent
 * under a fixed key with serialize and read back with deSerialize, using Java serialization.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import androidx.annotation.StringRes
import com.renvozo.library.account.R
import java.io.Serializable

class QuerySession(val queryType: Int) : Serializable {

    var accountId: String? = null
    var accountName: String? = null
    var phone: String? = null
    var areaCode: String? = null

    @StringRes
    var queryPageTitle: Int = 0
    @StringRes
    private var queryPageHint: Int = 0

    @StringRes
    var queryPageBtnTitle: Int = 0

    @StringRes
    private var queryPageSwitchBtnTitle: Int = 0

    /**
     * Only the bind type fills these resource ids at construction; for TYPE_LOGIN_METHOD they stay
     * 0.
     */
    init {
        if (queryType == TYPE_BIND_METHOD) {
            queryPageTitle = R.string.accountsdk_query_bind_method
            queryPageHint = R.string.accountsdk_please_input_bind_account_id
            queryPageBtnTitle = R.string.accountsdk_login_submit
            queryPageSwitchBtnTitle = R.string.accountsdk_account_bind_by_name
        }
    }

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }

    /**
     * Returns 4 for TYPE_LOGIN_METHOD and 5 for any other queryType value, including
     * TYPE_BIND_METHOD.
     */
    fun getVerifyFrom(): Int {
        return if (queryType == TYPE_LOGIN_METHOD) {
            4
        } else {
            5
        }
    }

    /**
     * Picks the hint from both the query mode and the type. For example, queryByName true on a
     * bind session gives accountsdk_please_input_bind_account_name.
     */
    @StringRes
    fun getQueryHint(queryByName: Boolean): Int {
        return if (queryByName) {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_please_input_account_name
            } else {
                R.string.accountsdk_please_input_bind_account_name
            }
        } else {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_please_input_account_id
            } else {
                R.string.accountsdk_please_input_bind_account_id
            }
        }
    }

    /**
     * Returns the label for switching to the other mode, so querying by name yields a by-id label
     * and querying by id yields a by-name label.
     */
    @StringRes
    fun getQueryPageSwitchBtnTitle(queryByName: Boolean): Int {
        return if (queryByName) {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_account_query_by_id
            } else {
                R.string.accountsdk_account_bind_by_id
            }
        } else {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_account_query_by_name
            } else {
                R.string.accountsdk_account_bind_by_name
            }
        }
    }

    companion object {

        const val TYPE_LOGIN_METHOD = 0
        const val TYPE_BIND_METHOD = 1

        private const val KEY = "query_session"

        @JvmStatic
        fun deSerialize(intent: Intent): QuerySession? {
            return intent.getSerializableExtra(KEY) as QuerySession?
        }
    }

}
