package com.renvozo.wearwow.app.init

import android.app.Application
import com.hjq.toast.Toaster

object ToasterInitializer {

    /**
     * Downward shift of top toasts in dp, converted to px for all styles.
     */
    const val TOAST_TOP_OFFSET_DP = 12

    fun init(application: Application) {
        Toaster.init(application, WearWowTopToastDefaultStyle())
    }
}
