/*
 * Fetches an OAID once through a bound vendor service. connect builds a connector and binds with
 * auto-create. On connection it runs the caller's reader on the binder, reports the id or an error
 * to the listener, then unbinds.
 */
package com.bradalin.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Binds a vendor's OAID service, reads the OAID from its binder once connected, reports it to the
 * listener and unbinds; a failed bind or read is reported as an error.
 */
class OaidServiceConnector private constructor(
    private val context: Context,
    private val listener: IdCallback,
    private val reader: (IBinder) -> String?
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        try {
            val oaid = reader(service)
            // Null and empty both count as no id, so the listener never gets an empty success.
            if (oaid.isNullOrEmpty()) {
                listener.onError(OaidException("OAID is empty"))
            } else {
                listener.onSuccess(oaid)
            }
        } catch (e: Throwable) {
            listener.onError(e)
        } finally {
            // Unbinding sits in finally so the connection ends after a success, an empty result or
            // a throwing reader alike; a failed unbind is only logged.
            try {
                context.unbindService(this)
            } catch (e: Throwable) {
                OaidLogger.log(e)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    companion object {
        fun connect(context: Context, intent: Intent, listener: IdCallback, reader: (IBinder) -> String?) {
            val connector = OaidServiceConnector(context, listener, reader)
            val bound = try {
                context.bindService(intent, connector, Context.BIND_AUTO_CREATE)
            } catch (e: Throwable) {
                false
            }
            // A bind that returned false or threw is released before the error is reported.
            if (!bound) {
                try {
                    context.unbindService(connector)
                } catch (e: Throwable) {
                    OaidLogger.log(e)
                }
                listener.onError(OaidException("Service binding failed: " + intent.component))
            }
        }
    }
}
