/*
 * Passes a popup-config result straight to the wrapped callback on the calling thread. There is no
 * postRunnable step and no onSubRequestComplete call, so a callback waiting for completion is
 * never told the request ended.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PopupConfigData

/**
 * 获取弹框配置
 */
class GetPopupConfigCallback(private val callback: OnMTSubRequestResultCallback<PopupConfigData>) :
    MTSub.RequestCallback<PopupConfigData> {
    override fun onCallback(requestBody: PopupConfigData) {
        callback.onSubRequestSuccess(requestBody)
    }

    override fun onFailure(error: ErrorData) {
        callback.onSubRequestFailed(error)
    }
}
