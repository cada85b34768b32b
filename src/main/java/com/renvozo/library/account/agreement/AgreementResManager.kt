package com.renvozo.library.account.agreement

import android.content.Context
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import com.renvozo.library.account.open.MobileOperator

/**
 * Holds the app's agreements and the carriers' sign-in agreement names and pages.
 */
object AgreementResManager {

    private var agreementBean: AccountSdkAgreementBean? = null

    /** Why no agreement is set, for the reports of pages that need one. */
    @JvmField
    var exception: Exception? = null

    @JvmStatic
    fun init(bean: AccountSdkAgreementBean?) {
        agreementBean = bean
        exception = if (bean == null) IllegalStateException("no agreement set by the app") else null
    }

    @JvmStatic
    fun getAgreementBean(): AccountSdkAgreementBean? = agreementBean

    /** The page of the carrier's agreement; empty when the app has none for it. */
    @JvmStatic
    fun getAgreementUrl(operator: MobileOperator?): String {
        val context = com.renvozo.library.application.BaseApplication.getApplication() ?: return ""
        return context.getString(
            when (operator) {
                MobileOperator.CMCC -> R.string.accountsdk_agreement_url_cmcc
                MobileOperator.CUCC -> R.string.accountsdk_agreement_url_cucc
                else -> R.string.accountsdk_agreement_url_ctcc
            }
        )
    }

    /** The name of the carrier's agreement, such as the China Mobile one. */
    @JvmStatic
    fun getOperatorAgreementText(context: Context, operator: MobileOperator?): String = context.getString(
        when (operator) {
            MobileOperator.CMCC -> R.string.accountsdk_agreement_cmcc
            MobileOperator.CUCC -> R.string.accountsdk_agreement_cucc
            else -> R.string.accountsdk_agreement_ctcc
        }
    )

    /** The line telling which carrier provides the one-tap sign-in. */
    @JvmStatic
    fun getOperatorServiceText(context: Context, operator: MobileOperator?): String = context.getString(
        when (operator) {
            MobileOperator.CMCC -> R.string.accountsdk_service_cmcc
            MobileOperator.CUCC -> R.string.accountsdk_service_cucc
            else -> R.string.accountsdk_service_ctcc
        }
    )
}
