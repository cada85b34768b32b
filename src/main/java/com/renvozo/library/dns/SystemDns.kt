/*
 * Resolves through OkHttp's Dns.SYSTEM and turns any thrown error into an empty list. It logs a
 * warning and stack trace only when DnsLogger is enabled.
 */
package com.renvozo.library.dns

import java.net.InetAddress
import com.renvozo.library.dns.utils.DnsLogger
import okhttp3.Dns

internal class SystemDns : DnsTool {

    override fun lookup(host: String): List<InetAddress> {
        try {
            return Dns.SYSTEM.lookup(host)
        } catch (e: Throwable) {
            if (DnsLogger.enable) {
                DnsLogger.w("Systemdns lookup fail.I catch the exception:")
                e.printStackTrace()
            }
        }
        return ArrayList()
    }
}
