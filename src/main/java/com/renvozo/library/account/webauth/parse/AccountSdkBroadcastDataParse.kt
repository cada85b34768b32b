package com.renvozo.library.account.webauth.parse

import org.json.JSONObject

/**
 * Reads the data of one command that another app broadcast; true when it was used.
 */
abstract class AccountSdkBroadcastDataParse {
    abstract fun parse(dataJson: JSONObject): Boolean
}
