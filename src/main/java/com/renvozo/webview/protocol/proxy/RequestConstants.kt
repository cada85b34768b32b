/*
 * Defines the request parameter keys and HTTP method names as compile-time constants in one
 * object, so every user spells them the same way.
 */
package com.renvozo.webview.protocol.proxy

object RequestConstants {
    // 公共参数
    const val KEY_VERSION = "version"
    const val KEY_UID = "uid"
    const val KEY_GNUM = "gnum"
    const val KEY_RESOLUTION = "resolution"
    const val KEY_CLIENT_ID = "client_id"
    const val KEY_CLIENT_NETWORK = "client_network"
    /**
     * Unlike most keys here, Client-Language, Access-Token and Ab-Data use hyphens and capitals,
     * so any lookup must match that exact case and separator.
     */
    const val KEY_CLIENT_LANGUAGE = "Client-Language"
    const val KEY_CLIENT_MODEL = "client_model"
    const val KEY_OS_TYPE = "os_type"
    const val KEY_CLIENT_OS = "client_os"
    const val KEY_DEVICE_NAME = "device_name"
    const val KEY_ACCESS_TOKEN = "Access-Token"
    const val KEY_CLIENT_CHANNEL_ID = "client_channel_id"
    const val KEY_AB_DATA = "Ab-Data"
    const val KEY_PREVIOUS_VERSION = "previous_version"
    const val KEY_IS_VIP = "is_vip"
    const val KEY_COUNTRY_CODE = "country_code"
    const val KEY_IS_GDPR = "is_gdpr"
    const val KEY_CLIENT_BRAND = "client_brand"
    const val KEY_CLIENT_OPERATOR = "client_operator"

    // http method
    const val HTTP_GET = "GET"
    /**
     * Being const val, each value is inlined at compile time, so changing one needs its users
     * recompiled.
     */
    const val HTTP_POST = "POST"
    const val HTTP_PUT = "PUT"
    const val HTTP_DELETE = "DELETE"
    const val HTTP_PATCH = "PATCH"
}
