/*
 * Writes playback fields into a caller-supplied JSONObject under fixed keys, one helper per key;
 * JSONObject.put replaces any earlier value stored under the same key.
 */
package com.renvozo.chaos.utils

import org.json.JSONObject

object ChaosAPMUtils {

    private const val KEY_VID = "vid"
    private const val KEY_SERVER_DISPATCH = "server_dispatch_url"
    private const val KEY_APP_PLAY_FROM = "app_play_from"

    @JvmStatic
    fun putVid(json: JSONObject, vid: String) {
        json.put(KEY_VID, vid)
    }

    @JvmStatic
    fun putServerDispatch(json: JSONObject, dispatchUrl: String) {
        json.put(KEY_SERVER_DISPATCH, dispatchUrl)
    }

    @JvmStatic
    fun putPlayFrom(json: JSONObject, from: Int) {
        json.put(KEY_APP_PLAY_FROM, from)
    }

}
