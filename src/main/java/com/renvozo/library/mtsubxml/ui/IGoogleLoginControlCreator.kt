/*
 * Declares the factory that builds a Google sign-in helper for a Fragment or a FragmentActivity.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 创建GMS登录拉起逻辑，需要显式指定它的实现类或工厂类名称
 */
interface IGoogleLoginControlCreator {
    /**
     * Returns a nullable helper, so callers must handle the case where none is created.
     */
    fun createForFragment(
        fragment: Fragment,
        callback: IGoogleLoginHelper.OnSignInResultCallback
    ): IGoogleLoginHelper?
    fun createForActivity(
        activity: FragmentActivity,
        callback: IGoogleLoginHelper.OnSignInResultCallback
    ): IGoogleLoginHelper?
}
