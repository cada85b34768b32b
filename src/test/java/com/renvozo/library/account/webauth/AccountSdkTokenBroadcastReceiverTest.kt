package com.renvozo.library.account.webauth

import android.content.pm.PackageManager
import android.os.Build
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AccountSdkTokenBroadcastReceiverTest {

    /** Below Android 13 the receiver, like RECEIVER_NOT_EXPORTED from 13 on, takes broadcasts only from holders of the app's own signature permission. */
    @Test
    fun belowAndroid13TheReceiverIsKeptToTheAppsOwnSenders() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        // As at install on a device, the app holds what its manifest asks for.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            AccountSdkTokenBroadcastReceiver.register()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }

        val registered = shadowOf(app).registeredReceivers.filter { it.broadcastReceiver is AccountSdkTokenBroadcastReceiver }
        assertEquals(1, registered.size)
        assertEquals("${app.packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", registered[0].broadcastPermission)
    }
}
