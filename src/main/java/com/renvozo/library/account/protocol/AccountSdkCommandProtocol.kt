package com.renvozo.library.account.protocol

/**
 * The commands of the account web pages, by the host of their mtcommand:// address, with the
 * processor of each.
 */
enum class AccountSdkCommandProtocol(val host: String, private val processorClass: Class<out AccountSdkJsFunDeal>) {
    BIND_PHONE("bindPhone", AccountSdkJsFunBindPhone::class.java),
    UNBIND_PHONE("unbindPhone", AccountSdkJsFunUnbindPhone::class.java),
    CHANGE_PHONE("changePhone", AccountSdkJsFunChangePhone::class.java),
    SELECT_DATE("selectDate", AccountSdkJsFunSelectDate::class.java),
    SELECT_COUNTRY_CODES("selectCountryCodes", AccountSdkJsFunSelectCountryCodes::class.java),
    GET_REGISTER_RESPONSE("getRegisterResponse", AccountSdkJsFunGetRegisterResponse::class.java),
    LOGIN_AUTH("loginAuth", AccountSdkJsFunLoginAuth::class.java),
    SWITCH_ACCOUNT("switchAccount", AccountSdkSwitchAccount::class.java),
    REAL_PERSON_AUTH("realPersonAuth", AccountRealPersonAuth::class.java),
    REQUEST_PERMISSION("requestPermission", AccountRequestPermission::class.java),
    STATICS("statics", AccountSdkJsStatics::class.java);

    private var processor: AccountSdkJsFunDeal? = null

    /** The processor of this command, made once until [clearCallBack]. */
    fun getSchemeProcessor(): AccountSdkJsFunDeal? {
        if (processor == null) {
            processor = try {
                processorClass.newInstance()
            } catch (e: Exception) {
                null
            }
        }
        return processor
    }

    companion object {
        /** The command of the host; null for an unknown one. */
        @JvmStatic
        fun setHost(host: String?): AccountSdkCommandProtocol? = values().firstOrNull { it.host == host }

        /** Drops the processors, and with them the page callbacks they hold. */
        @JvmStatic
        fun clearCallBack() {
            values().forEach { it.processor = null }
        }
    }
}
