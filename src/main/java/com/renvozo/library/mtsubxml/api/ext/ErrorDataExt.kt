/*
 * Holds the network-failure error code and builds an ErrorData carrying that code with a fixed
 * message.
 */
package com.renvozo.library.mtsubxml.api.ext

import com.renvozo.library.mtsub.bean.ErrorData

public object ErrorDataExt {

    const val NETWORK_ERROR_CODE = "MTSub0001"

    /**
     * 网络不可用错误数据
     */
    public fun getNetworkErrorData(): ErrorData {
        return ErrorData(NETWORK_ERROR_CODE, "network connection error")
    }

}
