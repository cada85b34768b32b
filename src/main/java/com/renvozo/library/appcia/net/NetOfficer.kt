/*
 * Connects the network reporter to the service layer: on init it registers itself under
 * "NET_SERVICE" and loads the network cloud-control rules, and reCheckNetCloudControl repeats that
 * load on demand. isReady always reports true.
 */
package com.renvozo.library.appcia.net

import android.content.Context
import com.renvozo.library.appcia.base.cc.MTControlState
import com.renvozo.library.appcia.base.report.BaseReport
import com.renvozo.library.appcia.base.service.INetService
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.net.cloud.NetCloudControlMgr

internal class NetOfficer(netInitConfig: NetInitConfig) :
    BaseReport<NetInitConfig>(netInitConfig), INetService {

    override fun onInit(context: Context, controlState: MTControlState) {
        MtCIAServiceManager.registerService("NET_SERVICE", this)
        NetCloudControlMgr.refreshData(context)
    }

    override val name: String = "Net"

    override fun reCheckNetCloudControl(context: Context) {
        NetCloudControlMgr.refreshData(context)
    }

    override fun isReady(): Boolean = true
}
