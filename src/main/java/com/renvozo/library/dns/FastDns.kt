/*
 * Resolves host names to IP addresses through an ordered list of DnsTool resolvers and caches each
 * domain's addresses with an expiry time taken from the configured TTL. FastDns is a lazily
 * created singleton, and init must supply a FastDnsConfig before getIPByDomain uses the cache;
 * until then, lookups go straight to the system resolver and nothing is stored. getIPByDomain
 * serves cached addresses and schedules a background refresh when they are stale; otherwise it
 * calls decode, which asks each tool in turn, sorts the addresses by IPv4/IPv6 preference and
 * writes the result into dnsCaches. replaceHostToIP builds on getIPByDomain to rewrite non-https
 * URLs with the first resolved address. Most cache reads and writes happen while holding the obj
 * lock.
 */
package com.renvozo.library.dns

import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import com.renvozo.library.dns.strategy.DnsStrategy
import com.renvozo.library.dns.strategy.MTDnsStrategy
import com.renvozo.library.dns.utils.DnsHelper
import com.renvozo.library.dns.utils.DnsLogger
import com.renvozo.library.mtajx.runtime.BaseMethodJoint
import com.renvozo.library.mtajx.runtime.MethodInfo
import com.renvozo.wearwow.aspect.WearwowInfoAspect
import java.net.InetAddress
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.Volatile

/**
 * Integrate all DNS parsing schemes .
 */
class FastDns private constructor() {

    /**
     * Set by init. While null, getIPByDomain bypasses the cache, prepare and replaceHostToIP do
     * nothing, and getTTL uses its built-in default.
     */
    private var config: FastDnsConfig? = null
    /**
     * Only ever switched on, by enableFirstUseIPv6. It decides whether sortIPAddress puts IPv6 or
     * IPv4 addresses first.
     */
    private var firstUseIPv6 = false

    /** The Local DNS Cache . */
    private val dnsCaches: ConcurrentHashMap<String, DNSCache> = ConcurrentHashMap<String, DNSCache>()

    /** The default DNS Parser . */
    private val systemDns: SystemDns = SystemDns()

    /** All DNS Parsers . */
    private var dnsTools = arrayOf<DnsTool>(systemDns)

    /** Lock Object . */
    private val obj: Any = Any()

    /** Precompiled host thread pool ,  lazy to load . */
    private val compileHostThreadPool: ExecutorService by lazy {
        // Because the queue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor only creates
        // threads beyond the core size when the queue is full, so in practice one thread runs the
        // expired-entry refreshes one after another. DiscardPolicy only applies to tasks the
        // executor rejects.
        ThreadPoolExecutor(
            1,
            4,
            60,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            ThreadPoolExecutor.DiscardPolicy()
        )
    }

    companion object {

        /**
         * Volatile together with the double check in getInstance lets other threads see a fully
         * constructed instance without taking the lock on every call.
         */
        @Volatile
        private var instance: FastDns? = null

        /**
         * Wildcard entry that compileHostList skips instead of trying to resolve it.
         */
        private const val ALL = ".*"

        @JvmStatic
        fun getInstance(): FastDns {
            if (instance == null) {
                synchronized(FastDns::class) {
                    if (instance == null) {
                        instance = FastDns()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * dns parsing comment init
     * @param dnsConfig
     */
    fun init(dnsConfig: FastDnsConfig) {
        // Calling init again replaces the config, and the logger switch is global.
        this.config = dnsConfig
        DnsLogger.enable = dnsConfig.logEnable
    }

    /**
     * Enable Ipv6 First.
     */
    fun enableFirstUseIPv6() {
        this.firstUseIPv6 = true
    }

    /**
     * Dns ttl about limit . default is 501s
     */
    private fun getTTL(): Long {
        // TTL is added to System.currentTimeMillis, so it is in milliseconds. The default is 501 *
        // 1000 = 501000 ms.
        config?.let {
            return it.ttl
        }
        return 501 * 1000L
    }

    /**
     * clear all dns cache .
     */
    fun clearDnsCache() {
        // On the main thread the refresh is posted to config.threadPool and the method returns at
        // once. If config or its threadPool is null, nothing is refreshed. Calling decode while
        // iterating is allowed because ConcurrentHashMap iterators are weakly consistent: entries
        // removed or replaced by decode do not raise ConcurrentModificationException.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            config?.let {
                //asynchronous.
                it.threadPool?.execute {
                    synchronized(obj) {
                        for ((key, _) in dnsCaches) {
                            decode(key)
                        }
                    }
                }
            }
            return
        }
        synchronized(obj) {
            for ((key, _) in dnsCaches) {  //synchronize.
                decode(key)
            }
        }
    }

    /**
     * Preload the domain array. Decompose the domain which is HOSTS setting in the local API .
     */
    fun prepare() {
            // Does nothing until init has run. All the work runs on config.threadPool, so the
            // caller is not blocked.
            config?.let {
                if (DnsLogger.enable) {
                    DnsLogger.d("prepare ....")
                }
                it.threadPool.execute {
                    if (DnsLogger.enable) {
                        val threadId = Thread.currentThread().id
                        DnsLogger.d("Thread $threadId is starting ...")
                    }
                    try {
                        // Each non-empty list from compileHosts is resolved through
                        // compileHostList. Any Throwable is swallowed and only printed when
                        // logging is on.
                        var parseResults =
                            (MTDnsStrategy() as DnsStrategy).compileHosts()
                        parseResults?.let {
                            var preLoadDomain: List<String>? = it.Preloadlist
                            var whiteList: List<String>? = it.Whitelist
                            if (preLoadDomain != null && preLoadDomain.isNotEmpty()) {
                                compileHostList(preLoadDomain)
                            } else {
                                if (DnsLogger.enable) {
                                    DnsLogger.d("preloadlist is empty.")
                                }
                            }
                            if (whiteList != null && whiteList.isNotEmpty()) {
                                if (DnsLogger.enable) {
                                    DnsLogger.d("whitelist size:${whiteList.toTypedArray().contentToString()}")
                                }
                                compileHostList(whiteList)
                            } else {
                                if (DnsLogger.enable) {
                                    DnsLogger.d("whitelist is empty.")
                                }
                            }
                        }
                    } catch (ex: Throwable) {
                        if (DnsLogger.enable) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
    }

    /**
     * Re-resolve a host and refresh its cache entry.
     * @param host
     */
    fun refreshCache(host: String?) {
        // Null or empty hosts are ignored. decode either replaces the entry with fresh addresses
        // or removes it when no tool answers.
        if (host != null && host.isNotEmpty()) {
            synchronized(obj) {
                decode(host)
            }
        }
    }

    /**
     * Drop the first cached IP of a domain; once one IP is left, resolve it again with the system DNS.
     * @param domain
     */
    fun deleteCacheTopOne(domain: String) {
        // The unlocked emptiness check avoids taking the lock; the check is repeated under obj
        // because another thread may change the map in between. Example: with 3 IPs one is removed
        // and 2 remain, so there is no re-lookup. With 2, one is removed and the last is
        // re-resolved through systemDecode. With 1, nothing is removed and systemDecode runs.
        if (dnsCaches.isEmpty()) {
            return
        }
        synchronized(obj) {
            if (!dnsCaches.isEmpty()) {
                val cache = dnsCaches[domain]
                if (cache != null) {
                    if (cache.ip.size > 1) {
                        cache.ip.removeAt(0)
                    }
                    if (cache.ip.size == 1) {
                        systemDecode(domain)
                    }
                }
            }
        }
    }

    /**
     * To preload the contents of the whitelist to HOST.
     * @param list White list
     */
    private fun compileHostList(list: List<String>) {
        // IP-literal entries are skipped. A domain is only looked up when it has no entry or its
        // entry has expired. For an expired entry, getIPByDomain returns the old addresses and
        // refreshes in the background.
        for (host in list) {
            if (ALL == host || host.isEmpty()) { //Filter out all
                continue
            }
            if (!DnsHelper.ipStyle(host)) {
                synchronized(obj) {
                    var cache = dnsCaches[host]
                    if (cache == null || cache.expireTime < System.currentTimeMillis()) {
                        //The cache parsing  lose effectiveness.
                        getIPByDomain(host)
                    }
                }
            }
        }
    }

    /**
     * Register a DnsTool (The first one has the highest priority).
     *
     * @param dnsTool
     */
    fun addDnsTool(dnsTool: DnsTool) {
        // Duplicates are detected with contains, which uses equals. HttpDns goes to the front only
        // if config is already set with httpDnsHighPriority; an HttpDns added before init is
        // appended to the end.
        synchronized(obj) {
            if (!dnsTools.contains(dnsTool)) {
                // All registered tools are kept. For example, [system] plus a high-priority
                // HttpDns gives [HttpDns, system]. Adding X after that gives [HttpDns, system, X].
                if (config != null && config!!.httpDnsHighPriority && dnsTool is HttpDns) {
                    dnsTools = arrayOf(dnsTool, *dnsTools)
                } else {
                    dnsTools = dnsTools + dnsTool
                }
            }
        }
    }

    /**
     * 重排inetAddress按照通信协议优先级
     *
     */
    private fun sortIPAddress(result: List<InetAddress>): ArrayList<InetAddress> {
        // A single-element input skips the partitioning and is copied by the fallback below.
        // Addresses whose host-address string is null or empty are dropped, and if that leaves
        // nothing the whole input is copied unchanged. Example: [v6a, v4a, v4b] with firstUseIPv6
        // off gives [v4a, v4b, v6a].
        val addressList = ArrayList<InetAddress>()
        if (result.isNotEmpty()) {
            if (result.size > 1) {
                val ipv6Address: ArrayList<InetAddress> = ArrayList<InetAddress>()
                val ipv4Address: ArrayList<InetAddress> = ArrayList<InetAddress>()
                for (address in result) {
                    // HostAddressCallStub.handle may be called up to three times per address here.
                    // Each call goes through the joint, not straight to InetAddress.
                    if (DnsHelper.isIPV6Style(HostAddressCallStub.handle(address))) {
                        ipv6Address.add(address)
                    } else if (HostAddressCallStub.handle(address) != null &&
                        HostAddressCallStub.handle(address)?.isNotEmpty()!!) {
                        ipv4Address.add(address)
                    }
                }
                if (firstUseIPv6) {
                    if (ipv6Address.isNotEmpty()) {
                        addressList.addAll(ipv6Address)
                    }
                    if (ipv4Address.isNotEmpty()) {
                        addressList.addAll(ipv4Address)
                    }
                } else {
                    if (ipv4Address.isNotEmpty()) {
                        addressList.addAll(ipv4Address)
                    }
                    if (ipv6Address.isNotEmpty()) {
                        addressList.addAll(ipv6Address)
                    }
                }
            }
            if (addressList.isEmpty()) {
                addressList.addAll(result)
            }
        }
        return addressList
    }

    /**
     * Domain name resolution  urgent method. Traverse all DNS parsing tools, parsing domain name.
     *
     * @param domain
     * @return List IP
     */
    private fun decode(domain: String): ArrayList<InetAddress> {
        // The first tool that returns a non-empty list wins, and later tools are not asked. Taking
        // obj again is allowed because synchronized locks are reentrant, so callers already
        // holding it can call decode.
        val ips: ArrayList<InetAddress> = ArrayList<InetAddress>()
        synchronized(obj) {
            if (DnsLogger.enable) {
                DnsLogger.d("decode [$domain] begin ...")
            }
            for (dnsTool in dnsTools) {
                var data: List<InetAddress>? = dnsTool.lookup(domain)
                if (data != null && !data.isEmpty()) {
                    ips.addAll(sortIPAddress(data))
                    break
                }
            }
            if (DnsLogger.enable) {
                DnsLogger.d("getIPByDomain [$domain] new result.$ips")
            }
            if (!ips.isEmpty()) {
                // The cache stores its own copy of the list, so later edits by deleteCacheTopOne
                // do not touch the list returned here. With the default TTL the expiry is now +
                // 501000 ms.
                dnsCaches[domain] = DNSCache(System.currentTimeMillis() + getTTL(), ArrayList(ips))
            } else {
                // Removing the entry on failure makes the next getIPByDomain resolve again
                // synchronously instead of serving old addresses.
                dnsCaches.remove(domain)
            }
        }
        return ips
    }

    /**
     * Desc: use system dns to resolve domain.
     */
    private fun systemDecode(domain: String): ArrayList<InetAddress> {
        // Asks only the system resolver and takes no lock itself. Its callers here,
        // deleteCacheTopOne and getIPByDomain, already hold obj.
        val ips: ArrayList<InetAddress> = ArrayList<InetAddress>()
        var data: List<InetAddress>? = systemDns.lookup(domain)
        if (data != null) {
            ips.addAll(sortIPAddress(data))
        }
        if (DnsLogger.enable) {
            DnsLogger.d("systemDecode [$domain] : $ips")
        }
        if (!ips.isEmpty()) {
            dnsCaches[domain] = DNSCache(System.currentTimeMillis() + getTTL(), ArrayList(ips))
        } else {
            dnsCaches.remove(domain)
        }
        return ips
    }

    fun getDnsConfig(): FastDnsConfig? {
        return config
    }

    /**
     * 网络链接替换domain为IP
     *
     * @param url 网络链接
     */
    @Throws(URISyntaxException::class)
    fun replaceHostToIP(url: String): Pair<String, Boolean> {
        // The Boolean is true only when the host was actually replaced. In every other case the
        // url comes back unchanged with false.
        if (config == null) {
            return Pair(url, false)
        }
        if (!config!!.enableReplaceHostToIP) {
            return Pair(url, false)
        }
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        // The comparison is an exact string match, so only a scheme spelled exactly "https" is
        // skipped.
        if ("https" == scheme) {
            return Pair(url, false)
        }
        // This is outside the try block, so a URISyntaxException from java.net.URI reaches the
        // caller, as the @Throws declares.
        val host = URI(url).host
        if (host == null || host.isEmpty()) {
            if (DnsLogger.enable) {
                DnsLogger.w("replaceHostToIP fail.Host is null")
            }
            return Pair(url, false)
        }
        if (DnsHelper.ipStyle(host)) {
            if (DnsLogger.enable) {
                DnsLogger.w("replaceHostToIP fail.Host is a IP Style")
            }
            return Pair(url, false)
        }
        synchronized(obj) { // Synchronous
            val ips = getIPByDomain(host)
            try {
                if (ips.size > 0 && HostAddressCallStub.handle(ips[0])?.isNotEmpty()!!) {
                    var ip = HostAddressCallStub.handle(ips[0])
                    if (ip != null) {
                        // if ip address style is IPV6. we need wrap ip address with '[]'.
                        if (DnsHelper.isIPV6Style(ip)) {
                            ip = "[$ip]"
                        }
                        // Only the first occurrence of the host text in the url is replaced.
                        return Pair(url.replaceFirst(host, ip), true)
                    }
                }
            } catch (e: Throwable) {
                // fall back to the original url
            }
        }
        return Pair(url, false)
    }

    /**
     * 是否在缓存里
     */
    fun hasCache(domain: String): Boolean {
        // Checks only that an entry exists, not whether it has expired.
        if (dnsCaches.isEmpty()) {
            return false
        }
        synchronized(obj) {
            val contains = dnsCaches.containsKey(domain)
            return contains
        }
    }

    /**
     * Domains are obtained
     */
    fun getIPByDomain(domain: String): List<InetAddress> {
        // IP-literal input is answered from the cache or resolved with systemDecode. A domain with
        // cached addresses gets a copy of them at once, even when stale. A domain without cached
        // addresses is resolved synchronously through decode while the lock is held, so concurrent
        // callers wait.
        config?.let {
            synchronized(obj) {
                var cache: DNSCache? = dnsCaches[domain]
                if (DnsLogger.enable) {
                    DnsLogger.d("getIPByDomain [$domain] begin -> dnsCache:$cache ")
                }
                // if domain is an ip, use the cache or the system dns
                if (DnsHelper.isIPV4Style(domain)) {
                    if (cache == null || cache.ip.isEmpty()) {
                        return systemDecode(domain)
                    } else {
                        if (DnsLogger.enable) {
                            DnsLogger.d("getIPByDomain [$domain] : IPV4 -> return cache ${cache.ip}")
                        }
                        return ArrayList(cache.ip)
                    }
                } else if (DnsHelper.isIPV6Style(domain)) {
                    if (cache == null || cache.ip.isEmpty()) {
                        return systemDecode(domain)
                    } else {
                        if (DnsLogger.enable) {
                            DnsLogger.d("getIPByDomain [$domain] : IPV6 -> return cache ${cache.ip}")
                        }

                        return ArrayList(cache.ip)
                    }
                } else if (cache != null && cache.ip.isNotEmpty()) {

                    // Stale addresses are still returned by this call, and the refreshed entry is
                    // served on later calls.
                    if (System.currentTimeMillis() > cache.expireTime || cache.ip.isEmpty()) {
                        if (DnsLogger.enable) {
                            DnsLogger.w("[$domain] was expired.")
                        }
                        // The background decode needs obj, so it cannot start its work until the
                        // current holder releases the lock.
                        compileHostThreadPool.execute {
                            decode(domain)
                        }
                    }
                    if (DnsLogger.enable) {
                        DnsLogger.w("getIPByDomain as Cache => [$domain] ip=${cache.ip} ")
                    }
                    // Returns a copy, so callers cannot change the list that deleteCacheTopOne
                    // edits in place.
                    return ArrayList(cache.ip)
                } else { //urgent Parse.
                    return decode(domain)
                }
            }
        }
        // Without a config the system resolver answers directly, and nothing is cached.
        return systemDns.lookup(domain)
    }

    /**
     * hit for cache .
     */
    fun hitCache(domain: String?): Boolean {
        // Reads the map without taking obj, and does not check whether the entry has expired.
        if (TextUtils.isEmpty(domain)) {
            return false
        }
        var inCache = dnsCaches.containsKey(domain)
        if (DnsLogger.enable) {
            DnsLogger.w("hitCache domain=[$domain] , inCache=$inCache")
        }
        return inCache
    }

    /**
     * Woven call joint for java.net.InetAddress.getHostAddress; its redirect goes through WearwowInfoAspect.
     */
    class HostAddressCallStub(info: MethodInfo) : BaseMethodJoint(info) {

        companion object {
            @JvmStatic
            fun handle(address: InetAddress): String? {
                // Describes a call to InetAddress.getHostAddress with address as the target and no
                // arguments, recording the caller class, package, method and signature for the
                // joint.
                val info = BaseMethodJoint.obtain(
                    arrayOf(address),
                    "getHostAddress",
                    arrayOf(Void.TYPE),
                    String::class.java,
                    false,
                    false,
                    false
                )
                info.setCallerClass("com.renvozo.library.dns.FastDns")
                info.setCallerPackage("com.renvozo.library.dns")
                info.setCallerMethod("getHostAddress")
                info.setSign("()Ljava/lang/String;")
                info.setMethodDeclaredClass("java.net.InetAddress")
                // The result is cast to a nullable String, so callers must handle null as well as
                // empty.
                return HostAddressCallStub(info).invoke() as String?
            }
        }

        /**
         * Performs the real getHostAddress call on the target object held in that.
         */
        override fun proceed(): Any? {
            return (that as InetAddress).hostAddress
        }

        /**
         * Hands the whole joint, with its recorded method info, to
         * WearwowInfoAspect.aroundGetHostAddress, which produces the value instead of proceed.
         */
        override fun redirect(): Any? {
            return WearwowInfoAspect.aroundGetHostAddress(this)
        }
    }

}
