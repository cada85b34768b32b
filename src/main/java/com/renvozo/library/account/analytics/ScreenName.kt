package com.renvozo.library.account.analytics

/**
 * appendToList sends the string, not the constant name, as screen_name and current_alert. Renaming
 * a constant keeps the reported value, while editing a string changes it. Several strings differ
 * from their constant, such as PRIVACY and AUTH_LOGIN.
 */
enum class ScreenName(val screenName: String) {

    /** 最近登录页 */
    RECENT("recent"),

    /** SSO 登录页 */
    SSO("sso"),

    /** 历史账号登录页 */
    HISTORY("history"),

    /** 手机号登录页 */
    PLATFORM("platform"),

    /** 短信登录页 */
    SMS("sms"),

    /** 快捷登录页 */
    QUICK("quick"),

    /** 密码登录页 */
    PASSWORD("password"),

    /** 短信注册页 */
    PHONE_REGISTER("phone_register"),

    /** 邮箱登录页 */
    EMAIL("email"),

    /** 邮箱注册页 */
    EMAIL_REGISTER("email_register"),

    /** 账号切换页 */
    SWITCH("switch"),

    /** 快捷绑定页 */
    QUICK_BIND("quick_bind"),

    /** 短信绑定页 */
    SMS_BIND("sms_bind"),

    /** 短信解绑页 */
    SMS_UNBIND("sms_unbind"),

    /** 短信验证页 */
    SMS_VERIFY_PHONE("sms_verify_phone"),

    /** 更换手机号页 */
    SMS_CHANGE_PHONE("sms_change_phone"),

    /** 隐私协议页 */
    PRIVACY("privacy_alert"),

    EMAIL_VERIFY("email_verify"),
    PHONE_VERIFY("phone_verify"),

    // 验证码弹窗页
    VERIFY_CODE_ALERT("verifycode_alert"),

    // 验证码页
    SMS_VERIFY("sms_verify"),

    // 验证码弹窗页退出页
    QUIT_SMS_ALERT("quit_sms_alert"),

    // 扫码登录页
    AUTH_LOGIN("scan"),

    // 隐私协议页获得权限弹窗
    PRIVACY_GAIN_POWER_POP("gain_power_pop"),
//    云盘一键登录唤起页
    YunPanOnekeyLogin("yunpan_login_auth"),
//    云盘一键登录手机号登录页
    YunPanSmsLogin("yunpan_sms_login_auth"),
//    云盘一键登录授权页
    YunPanOnekeyAuth("yunpan_auth"),
//    云盘一键登录手机号登录授权页
    YunPanSmsAuth("yunpan_sms_auth")
}
