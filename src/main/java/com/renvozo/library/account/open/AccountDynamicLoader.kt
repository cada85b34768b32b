package com.renvozo.library.account.open

import androidx.fragment.app.FragmentActivity

/**
 * 动态加载器，由宿主实现，加载指定模块。
 */
interface AccountDynamicLoader {

    /**
     * 加载指定模块(功能/插件)
     * @param activity 当前Activity对象，
     * @param name 模块名称标识
     * @param block 加载回调结果
     */
    fun load(
        activity: FragmentActivity,
        name: String,
        block: (success: Boolean) -> Unit
    )
}
