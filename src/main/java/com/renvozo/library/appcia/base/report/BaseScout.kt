/*
 * Generic over a module's init config type; preInit receives the base context, that config and the
 * control state.
 */
package com.renvozo.library.appcia.base.report

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState

/**
 * 预初始化侦察员：在 attachBaseContext 阶段按在线参数提前启动模块
 */
interface BaseScout<InitConfig> {

    fun preInit(baseCtx: Context, config: InitConfig, controlState: MTControlState)
}
