/*
 * Resolves a host by an HTTP GET to a fixed DNS server, sending the host encoded with the key and
 * the account id as query parameters. The reply body is read whole, decoded with the same key, and
 * split into addresses according to its separators. A non-200 status or any error thrown after the
 * connection is opened goes to the report hook of the current FastDns config, and the caller then
 * gets an empty list.
 */
package com.renvozo.library.dns

import android.text.TextUtils
import com.renvozo.library.dns.utils.DnsHelper
import com.renvozo.library.dns.utils.DnsLogger
import com.renvozo.library.dns.utils.IPAddressUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/**
 * HttpDns加速解析。
 */
internal class HttpDns : DnsTool {

    companion object {
        /**
         * Index 0 is the id sent as the id parameter; index 1 is the key used both to encode the
         * host and to decode the reply.
         */
        private val appConfig: Array<String> = arrayOf(ID, KEY)

        /**
         * Http-Dns 服务器
         */
        private const val URL = "http://119.29.29.29/d"

        /**
         * 请另行申请账号并且配置该参数。
         */
        private const val ID = "YOUR_HTTPDNS_ID"

        /**
         * 请另行申请账号并且配置该参数。
         */
        private const val KEY = "YOUR_HTTPDNS_KEY"

        private const val CONNECT_TIMEOUT = 3000

        private const val READ_TIMEOUT = 5000

        @JvmStatic
        private fun buildFullUrl(params: Map<String, String>?): String {
            // Each entry is appended as key=value&, unescaped, and the last & is then removed, so
            // {dn=x, ttl=1} gives URL?dn=x&ttl=1 in the map's iteration order. A null or empty map
            // gives the bare URL.
            val urlBuilder = StringBuilder(URL)
            if (params != null && !params.isEmpty()) {
                urlBuilder.append("?")
                for ((key, value) in params) {
                    urlBuilder.append(key).append("=").append(value).append("&")
                }
                urlBuilder.deleteCharAt(urlBuilder.length - 1)
            }
            return urlBuilder.toString()
        }
    }

    /**
     * 返回结果格式：
     * data={ip1},{ip2}&ttl=1
     * data={ip1};ipv6:{ip2},ipv4:{ip3} 如果需要ttl，使用&ttl=1参数
     * data={ip1};ipv6:{ip2},ipv4:{ip3} 如果不需要ttl，不使用&ttl参数
     *
     * @param host
     * @return host对应的ip地址，有可能是ipv4，也有可能是ipv6格式。如果解析失败，返回空列表。
     */
    @Throws(IOException::class)
    override fun lookup(host: String): List<InetAddress> {
        if (DnsLogger.enable) {
            DnsLogger.d("####HttpDNS lookup####")
        }

        val params = HashMap<String, String>()
        //加密域名
        val dn = DnsHelper.encode(host, appConfig[1])
        params["dn"] = dn
        params["ttl"] = "1"//是否需要ttl字段
        params["id"] = appConfig[0]

        val httpUrl = URL(buildFullUrl(params))
        val urlConnection = httpUrl.openConnection() as HttpURLConnection
        urlConnection.useCaches = false
        urlConnection.doInput = true
        urlConnection.connectTimeout = CONNECT_TIMEOUT
        urlConnection.readTimeout = READ_TIMEOUT
        // Connecting, reading and parsing all sit inside this try, so a bad address throws into
        // the catch and becomes a report and an empty list.
        try {
            urlConnection.connect()
            val responseCode = urlConnection.responseCode
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //resolve response code
                val sb = StringBuilder()
                val inputStream = urlConnection.inputStream
                var buffer: BufferedReader? = null
                try {
                    buffer = BufferedReader(InputStreamReader(inputStream))
                    var line: String?
                    while ((buffer.readLine()).also { line = it } != null) {
                        // readLine drops line breaks, so a multi-line body is joined with no
                        // separator before decoding.
                        sb.append(line)
                    }
                } catch (e: Throwable) {
                    // 读取异常时忽略，使用已读取到的内容
                } finally {
                    if (buffer != null) {
                        buffer.close()
                    }
                }
                // An empty body falls through to the empty list without any report.
                if (sb.isNotEmpty()) {
                    val inetAddresses = ArrayList<InetAddress>()
                    //dec
                    val ipPort = DnsHelper.decode(sb.toString(), appConfig[1])
                    if (ipPort.contains(",")) {
                        val ipPorts = ipPort.split(",".toRegex()).toTypedArray()
                        //这里有两种可能，一种是 data={ip1},{ip2}，另外一种是
                        //data={ip1};ipv6:{ip2},ipv4:{ip3}
                        val firstIpPort = ipPorts[0]
                        if (firstIpPort.contains(";")) {
                            // 多个ip，有v4或者v6
                            val keyValuePairs = firstIpPort.split(";".toRegex()).toTypedArray()
                            for (pair in keyValuePairs) {
                                //v6或者v4
                                if (pair.contains(":")) {
                                    val byAddress: InetAddress = InetAddress.getByAddress(IPAddressUtil.textToNumericFormatV6(pair));
                                    inetAddresses.add(byAddress)
                                } else {
                                    val byAddress: InetAddress = InetAddress.getByAddress(IPAddressUtil.textToNumericFormatV4(pair));
                                    inetAddresses.add(byAddress)
                                }
                            }
                        } else if (!TextUtils.isEmpty(firstIpPort) && DnsHelper.ipStyle(firstIpPort)) {
                            //v6或者v4
                            if (firstIpPort.contains(":")) {
                                val byAddress: InetAddress = InetAddress.getByAddress(IPAddressUtil.textToNumericFormatV6(firstIpPort));
                                inetAddresses.add(byAddress)
                            } else {
                                val byAddress: InetAddress = InetAddress.getByAddress(IPAddressUtil.textToNumericFormatV4(firstIpPort))
                                inetAddresses.add(byAddress)
                            }
                        }
                    }
                    // This list is returned even when empty, so a reply that matches neither
                    // branch produces no report.
                    return inetAddresses
                }
            } else {
                // The same value 1 is passed here and in the catch below; only the message shows
                // whether the failure was a status or an exception.
                FastDns.getInstance().getDnsConfig()?.dnsReport?.onDecodeFail(host, 1, "Response Error:$responseCode")
            }
        } catch (e: Throwable) {
            FastDns.getInstance().getDnsConfig()?.dnsReport?.onDecodeFail(host, 1, e.message)
        } finally {
            // This runs on every exit, including the return of parsed addresses.
            urlConnection.disconnect()
        }
        // Reached after a non-200 status, a caught error or an empty body.
        return ArrayList()
    }

}
