/*
 * Registers the payment command script with the WebView once per process. It also stores a
 * server-side form of each window config in a global map, keyed by config key plus app id. The
 * entrance bizcode change reads that entry back, so it only affects configs already stored under
 * the same key and app id.
 */
package com.renvozo.library.mtsubxml

import com.renvozo.library.mtsubxml.MTSubXml.OnVipSubStateCallback
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import com.renvozo.library.mtsubxml.h5.script.MTSubCommandScript
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.mtscript.ThirdPartyScript

/**
 * webview监听管理类
 */
@Deprecated(message = "initSubWebView 方法目前已经合并到 MTSubXml.setMTPayWindowConfig 方法中")
object MTSubWebViewManager {
    fun initSubWebView(
        config: MTSubWindowConfig,
        callback: OnVipSubStateCallback? = null, //支付结果反馈
        configKey: String
    ) {
        initSubScript()
        //最终结果回调
        if (callback != null) {
            // A null callback leaves any callback already on the config untouched.
            config.vipWindowCallback = callback
        }
        // The key is plain concatenation, so configKey "a" with appId "1" gives "a1".
        MTSubXmlRuntimeInfo.configMapGlobal.put(configKey + config.appId, MTSubConfigTransfer.getMTSubConfigForServe(config))
    }

    fun changeMeiDouEntranceBizCode(configKey : String, appId: String, entranceBizCodeForMeiDou:String){
        // When nothing is stored under this key, nothing changes.
        val mtSubWindowConfigForServe: MTSubWindowConfigForServe? =  MTSubXmlRuntimeInfo.configMapGlobal.get(configKey + appId) as MTSubWindowConfigForServe?
        mtSubWindowConfigForServe?.entranceBizCode = entranceBizCodeForMeiDou
        if (mtSubWindowConfigForServe != null) {
            MTSubXmlRuntimeInfo.configMapGlobal.put(configKey + mtSubWindowConfigForServe.appId, mtSubWindowConfigForServe)
        }
    }


    /**
     * WebView 支付指令功能注册
     */
    private fun initSubScript() {
        // getAndSet returns the previous value, so only the first caller sees false and registers
        // the script.
        if (MTSubXmlRuntimeInfo.isWebViewRegister.getAndSet(true)) {
            return
        }
        ThirdPartyScript.register(MTSubCommandScript())
    }
}
