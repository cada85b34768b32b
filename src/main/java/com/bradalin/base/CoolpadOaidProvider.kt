/*
 * Reads the OAID by binding to a DeviceIdService in the com.coolpad.deviceidsupport package and
 * calling its IDeviceIdManager interface. isSupported only checks that the package is installed.
 * getOaid always returns "" and isEnabled is false, so the value is available only through
 * fetchOaid, which gives OaidServiceConnector the intent, the listener and a lambda that turns the
 * bound binder into the id.
 */
package com.bradalin.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.bradalin.oarp.coolpad.deviceidsupport.IDeviceIdManager

/**
 * 酷派手机 OAID 提供者
 */
class CoolpadOaidProvider(private val context: Context) : OaidProvider {

    override fun isEnabled(): Boolean = false

    override fun getOaid(): String = ""

    override fun isSupported(): Boolean {
        return try {
            // A failure in the package check is logged and treated as unsupported.
            DeviceRomDetector.isPackageInstalled(context, "com.coolpad.deviceidsupport")
        } catch (e: Exception) {
            OaidLogger.log(e)
            false
        }
    }

    override fun fetchOaid(listener: IdCallback?) {
        if (listener == null) return
        val serviceIntent = Intent().apply {
            component = ComponentName("com.coolpad.deviceidsupport", "com.coolpad.deviceidsupport.DeviceIdService")
        }
        OaidServiceConnector.Companion.connect(context, serviceIntent, listener) { binder ->
            val oaid = IDeviceIdManager.Stub.asInterface(binder)
            if (oaid != null) {
                oaid.getOAID(context.packageName)
            } else {
                throw OaidException("IDeviceIdManager is null")
            }
        }
    }
}
