package com.renvozo.library.account.sso

import android.content.Context
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkSecretUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.application.BaseApplication
import java.io.File

/**
 * Keeps the single sign-on record of this app in its external files folder
 * (Android/data/PACKAGE/files/account_sso.json), where the other apps of the family look for it.
 */
object AccountSSOFileUtil {

    private const val FILE_NAME = "account_sso.json"

    private fun ssoFile(context: Context, packageName: String): File? {
        val own = context.getExternalFilesDir(null) ?: return null
        // Android/data/<own package>/files -> Android/data/<package>/files
        val dataDir = own.parentFile?.parentFile ?: return null
        return File(File(File(dataDir, packageName), "files"), FILE_NAME)
    }

    @JvmStatic
    fun writeSSOToFile(bean: AccountSSOBean) {
        val context = BaseApplication.getApplication() ?: return
        val file = ssoFile(context, context.packageName) ?: return
        try {
            file.parentFile?.mkdirs()
            file.writeText(AccountSdkJsonUtil.toJson(bean))
        } catch (e: Exception) {
            AccountSdkLog.e("writeSSOToFile failed: $e")
        }
    }

    @JvmStatic
    fun deleteSSOFile() {
        val context = BaseApplication.getApplication() ?: return
        ssoFile(context, context.packageName)?.delete()
    }

    /** The record another app of the family shares; null when it has none or it can't be read. */
    @JvmStatic
    fun getAccountSSOFromFile(context: Context, packageName: String): AccountSSOBean? {
        val file = ssoFile(context, packageName) ?: return null
        return try {
            if (file.isFile) AccountSdkJsonUtil.fromJson(file.readText(), AccountSSOBean::class.java) else null
        } catch (e: Exception) {
            null
        }
    }

    /** Writes the record again from the kept token when a signed-in user's file went missing. */
    @JvmStatic
    fun tryRecoverSsoFile(context: Context) {
        val file = ssoFile(context, context.packageName) ?: return
        if (file.exists()) {
            return
        }
        val token = AccountSdkTokenKeeperUtils.readAccessToken(MTAccount.getHostClientId())
        if (!AccountSdkTokenKeeperUtils.isSessionValid(token)) {
            return
        }
        writeSSOToFile(AccountSSOBean().apply {
            client_id = AccountSdkSecretUtil.desAndEncode(MTAccount.getHostClientId(), true)
            access_token = AccountSdkSecretUtil.desAndEncode(token.access_token, true)
        })
    }
}
