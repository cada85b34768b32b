/*
 * Single call that re-checks the network module's online config using the given Context.
 */
package com.renvozo.library.appcia.base.service

import android.content.Context

/**
 * 网络监控服务
 */
interface INetService {

    fun reCheckNetCloudControl(context: Context)
}
