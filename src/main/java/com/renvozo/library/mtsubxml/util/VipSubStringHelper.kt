/*
 * Builds the localized text shown by the subscription screens: period names, the user's VIP status
 * line, next-payment date, amount and description, and the auto-renew turn-off notice. Every
 * string property re-reads its resource through ResourcesUtils on each access, so nothing is
 * cached and each call uses the current resources. Dates go through toYyyyMMddFormat, whose
 * pattern depends on RuntimeInfo.language. The public methods fill format templates with
 * String.format. The object keeps no mutable state, so its methods can be called in any order.
 */
package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.ext.checkBoxExplain
import com.renvozo.library.mtsubxml.api.ext.currency
import com.renvozo.library.mtsubxml.api.ext.expiredDay
import com.renvozo.library.mtsubxml.api.ext.invalidMS
import com.renvozo.library.mtsubxml.api.ext.nextWithholdTime
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuan
import com.renvozo.library.mtsubxml.api.ext.showTipsIsNull
import com.renvozo.library.mtsubxml.api.ext.isShowFlag
import com.renvozo.library.mtsubxml.api.ext.isSubPeriod
import com.renvozo.library.mtsubxml.api.ext.isVip
import com.renvozo.library.mtsubxml.api.ext.isVipExpired
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object VipSubStringHelper {

    private val day: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_day)

    private val month: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_month)

    private val week: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_week)

    private val weeks: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_weeks)

    private val season: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_season)

    private val year: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_year)

    private val days: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_days)

    private val months: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_months)

    private val seasons: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_seasons)

    private val years: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_years)


    /**
     * Template suffix that getNextPaymentDesc passes only for contracts whose sub_period equals 1;
     * all other periods get an empty string in its place.
     */
    private val ge: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge)

    private val userVipPeriod: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_period)

    private val userIsNotVip: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_isnot_vip)

    private val userIsVipExpired: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_is_expired)

    private val userUnlogin: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__dialog_login_enjoy_more)

    private val nextPaymentDate: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_date)

    val netWorkError: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error)

    private val nextPaymentAmount: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_amount)

    private val nextPaymentDesc: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_desc)

    private val domesticNextPaymentPlatform: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_domestic_platform)

    private val overseasNextPaymentPlatform: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_overseas_platform)

    private val turnOffAutomaticMessage: String
        get() = ResourcesUtils.getString(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_message)

    /**
     * Read on every access, so getUserVipDesc sees the login state at the moment it is called.
     */
    private val isUserLogin: Boolean
        get() = AccountsBaseUtil.isUserLogin()

    /**
     * Maps period codes 0, 1, 2, 3 and 5 to singular names; code 4 and any other value fall back
     * to month.
     */
    fun getSubPeriod(product: ProductListData.ListData): String {
        return when (product.sub_period) {
            0 -> day
            1 -> month
            2 -> season
            3 -> year
            5 -> week
            else -> month
        }
    }

    /**
     * Plural counterpart of getSubPeriod, keyed by the raw code; an unknown code returns the
     * singular month string, not months.
     */
    fun getSubPeriods(subPeriod: Int): String {
        return when (subPeriod) {
            0 -> days
            1 -> months
            2 -> seasons
            3 -> years
            5 -> weeks
            else -> month
        }
    }

    /**
     * Tests the codes in order with isSubPeriod and takes the first match; when none matches it
     * returns day, unlike the product overload, which returns month.
     */
    private fun getSubPeriod(contract: GetValidContractData.ListData): String {
        val subPeriod = when {
            contract.isSubPeriod(0) -> day
            contract.isSubPeriod(1) -> month
            contract.isSubPeriod(2) -> season
            contract.isSubPeriod(3) -> year
            contract.isSubPeriod(5) -> week
            else -> day
        }
        return subPeriod
    }

    fun getProtocolAgreementLink(): String {
        return ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_protocol_agreement_link)
    }

    /**
     * A non-empty meidou_rights count takes priority and yields the check-box protocol words;
     * otherwise the explain text is used only when isShowFlag holds, and an empty string means no
     * label.
     */
    fun getProtocolAgreementLabel(product: ProductListData.ListData): String {
        return when {
            product.meidou_rights.count.length > 0 -> product.check_box.protocol_words
            product.isShowFlag() -> {
                product.checkBoxExplain
            }
            else -> ""
        }
    }

    /**
     * Checks in priority order: non-empty show_tips text, an active VIP with its end date, an
     * expired VIP with its day count, a logged-out prompt, and finally the plain not-VIP text;
     * vipInfo may be null, and each check receives the nullable vip_info.
     */
    fun getUserVipDesc(vipInfo: VipInfoByEntranceData?): String {
        return when {
            !vipInfo?.vip_info.showTipsIsNull -> {
                vipInfo?.vip_info?.show_tips.toString()
            }
            vipInfo?.vip_info.isVip() -> {
                String.format(userVipPeriod, toYyyyMMddFormat(vipInfo?.vip_info.invalidMS))
            }
            vipInfo?.vip_info.isVipExpired() -> {
                String.format(userIsVipExpired, vipInfo?.vip_info?.expiredDay)
            }
            !isUserLogin -> {
                userUnlogin
            }
            else -> {
                userIsNotVip
            }
        }
    }

    /**
     * Takes epoch milliseconds and formats them in the device's default time zone; 5 March becomes
     * 03/05/year for "en", 05/03/year for es/vi/pt/id, and year/03/05 otherwise. Locale.US keeps
     * the digits Latin, and any exception yields an empty string, so the caller's template still
     * formats.
     */
    fun toYyyyMMddFormat(date: Long): String {
        return try {
            when (RuntimeInfo.language) {
                "en" -> SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date(date))
                "es", "vi", "pt", "id" -> SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date(date))
                else -> SimpleDateFormat("yyyy/MM/dd", Locale.US).format(Date(date))
            }
        } catch (e: Throwable) {
            ""
        }
    }

    fun getNextPaymentDate(contract: GetValidContractData.ListData): String {
        return String.format(nextPaymentDate, toYyyyMMddFormat(contract.nextWithholdTime))
    }


    /**
     * The currency prefix is joined directly to the localized amount, with no space, before it
     * fills the template.
     */
    fun getNextPaymentAmount(contract: GetValidContractData.ListData): String {
        return String.format(
            nextPaymentAmount,
            contract.currency + SystemUtils.getLocalMoney(contract.getPaymentAmountYuan(2))
        )
    }

    /**
     * Fills the template with the period name, the platform name, the duration count and the
     * suffix, in that order; for example, sub_period 2 with duration 3 gives seasons, the
     * platform, 3 and an empty suffix.
     */
    fun getNextPaymentDesc(contract: GetValidContractData.ListData): String {
        // The Google subscription channel picks the overseas platform wording; every other channel
        // gets the domestic wording.
        val isGoogle = if (RuntimeInfo.isGoogleSubChannel) {
            overseasNextPaymentPlatform
        } else {
            domesticNextPaymentPlatform
        }
        val ge = if (contract.sub_period == 1) {
            this.ge
        } else {
            ""
        }
        val subPeriod = getSubPeriod(contract)
        // The plural name is used only for durations above 1, so a duration of 1 keeps the
        // singular name from the private overload.
        val subPeriods = if (contract.sub_period_duration > 1) {
            val subPeriods = getSubPeriods(contract.sub_period)
            subPeriods
        } else {
            subPeriod
        }
        return String.format(nextPaymentDesc, subPeriods, isGoogle, contract.sub_period_duration,ge)
    }

    /**
     * The time is in epoch milliseconds and goes through the same language-dependent date format
     * as the other payment texts.
     */
    fun getTurnOffAutomaticMessage(time: Long): String {
        return String.format(turnOffAutomaticMessage, toYyyyMMddFormat(time))
    }
}
