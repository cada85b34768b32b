package com.renvozo.library.account.open.livedata

/**
 * AccountLiveEvent
 *
 * @param eventId 事件id
 * @param any 事件携带参数
 */
data class AccountLiveEvent(val eventId: Int, val any: Any) {
    /**
     * eventId takes one of these constants. The values run 0 to 19 with no repeats, so each event
     * can be told apart by number alone. A new event needs a number none of these use.
     */
    companion object {
        const val EVENT_LOGIN_SUCCESS = 0 //登录成功
        const val EVENT_REGISTER_SUCCESS = 1 //注册成功
        const val EVENT_BIND_SUCCESS = 2 //绑定手机号成功
        const val EVENT_BIND_EXIT = 3 //退出绑定手机号页面
        const val EVENT_BIND_SKIP = 4 //跳过绑定
        const val EVENT_ACCOUNT_LOGIN_FINISH = 5 //关闭登录注册页面
        const val EVENT_SWITCH_ACCOUNT = 6 //切换账号，不同用户
        const val EVENT_SAME_ACCOUNT_LOGIN = 7 //相同用户登录
        const val EVENT_UNBIND_PHONE = 8 //解绑手机号
        const val EVENT_APP_AUTHENTICATOR = 9 //已开启应用安全验证通知事件
        const val EVENT_DELETE_ASSOC_PHONE = 10 //删除关联手机号
        const val EVENT_TOKEN_INVALID = 11 //token过期
        const val EVENT_H5_NOTICE = 12 //H5通知
        const val EVENT_LOGOUT = 13 //退出登录
        const val EVENT_HOST_LOGIN_DONE = 14  //宿主APP登录状态同步完成
        const val EVENT_AUTH_LOGIN = 15  //auth登录
        const val EVENT_LOGIN_OTHER = 16 //点击其他登录方式
        const val EVENT_EXIT_LOGIN = 17 //退出登录页面
        const val EVENT_CLOUD_DISK = 18 //云盘
        const val EVENT_CLICK_FEEDBACK = 19 //点击反馈
    }
}
