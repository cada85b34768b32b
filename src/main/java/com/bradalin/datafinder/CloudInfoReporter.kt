/*
 * Reports device and app attributes to the cloud-control service when a process starts, unless
 * InternalCloudController is already loaded. Whatever comes back is forwarded to
 * InternalCloudController.handleSampleData. The same instance is both the observer that triggers
 * the request and the callback given to CloudControl.sendWithRetry, so responses return to this
 * object.
 */
package com.bradalin.datafinder

import com.renvozo.library.analytics.base.db.EventDeviceInfoHelper
import com.renvozo.library.analytics.base.observer.ObserverAtom
import com.renvozo.library.analytics.base.observer.ProcessObserver
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.DeviceUtil
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.datafinder.ICloudControlCallback
import com.renvozo.library.datafinder.cloud.InternalCloudController
import java.util.HashMap

class CloudInfoReporter : ProcessObserver, ICloudControlCallback {

    override fun onProcessStart(state: ObserverAtom<String?>) {
        // Reads loaded while holding the InternalCloudController lock; when it is already true,
        // the report is skipped entirely and no request is built.
        val loaded = synchronized(InternalCloudController) {
            InternalCloudController.loaded
        }
        if (loaded) {
            return
        }
        val map = HashMap<String, String>(10)
        val appContext = DataFinderContext.application
        // app_version is added only when the application context is set; otherwise the sent JSON
        // simply lacks that key.
        appContext?.let {
            val versionName = AppUtil.getVersionName(it)
            map["app_version"] = versionName
        }
        val channel = EventDeviceInfoHelper.getChannelAttr("")
        map["channel"] = channel
        map["brand"] = DeviceUtil.HardwareUtil.getDeviceBrand(DataFinderContext)
        map["device_model"] = DeviceUtil.HardwareUtil.getDeviceModel(DataFinderContext)
        map["os_version"] = DeviceUtil.HardwareUtil.getOSVersion(DataFinderContext)
        map["sdk_version"] = "1.8.2"
        val mapData = GsonHelper.toString(map)
        // Arguments are positional: this instance is passed as the callback, the test flag comes
        // from DataFinderContext.inTest, and the trailing 3 and 10000 are passed through as they
        // are.
        CloudControl.sendWithRetry(
            mapData,
            null,
            "datafinder",
            this,
            null,
            true,
            DataFinderContext.inTest,
            3,
            10000
        )
    }

    /**
     * Passes the response through unchanged, including the offset and len window into data and
     * whether it came from the network.
     */
    override fun onCallback(requestType: Int, data: ByteArray, offset: Int, len: Int, isFromNet: Boolean) {
        InternalCloudController.handleSampleData(requestType, data, offset, len, isFromNet)
    }

}
