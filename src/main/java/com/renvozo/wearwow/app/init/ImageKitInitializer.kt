/*
 * Passes the application to the image-kit SDK's init and keeps no state of its own.
 */
package com.renvozo.wearwow.app.init

import android.app.Application
import com.renvozo.wearwow.imagekit.MtImageKitSdk

object ImageKitInitializer {
    fun init(application: Application) {
        MtImageKitSdk.init(application)
    }
}
