/*
 * Acts as a process-wide registry that maps fixed name strings to service objects. Producers call
 * registerService with one of the name constants. Consumers either call getService and cast the
 * result themselves, or use a typed getter that returns the object only when it implements the
 * expected interface. Registering a name again replaces the earlier object.
 */
package com.renvozo.library.appcia.base.service

/**
 * 服务管理类
 */
object MtCIAServiceManager {


    /**
     * No typed getter exists for this name, so it is reached through getService and a cast.
     */
    const val MEMORY_MONITOR_SERVICE: String = "MEMORY_MONITOR_SERVICE"


    const val DISK_SPACE_SERVICE: String = "DISK_SPACE_SERVICE"


    const val DISK_SPACE_SERVICE_V2: String = "DISK_SPACE_SERVICE_V2"

    const val IO_SERVICE: String = "IO_SERVICE"

    const val PAGE_SERVICE: String = "PAGE_SERVICE"

    const val CPU_SERVICE: String = "CPU_SERVICE"

    /**
     * Like MEMORY_MONITOR_SERVICE, this name has no typed getter below.
     */
    const val CLOUD_CONTROL_SERVICE: String = "CLOUD_CONTROL_SERVICE"


    const val CRASH_SERVICE: String = "CRASH_SERVICE"


    const val SLOW_METHOD_SERVICE: String = "SLOW_METHOD_SERVICE"


    const val MIGHTY_KIT_SERVICE: String = "MIGHTY_KIT_SERVICE"


    const val NET_SERVICE: String = "NET_SERVICE"


    /**
     * The initial capacity is 8 and the map grows as more names are added; keys are usually the
     * constants above, but any string is accepted.
     */
    private val mServiceMap: HashMap<String, Any> = HashMap<String, Any>(8)


    /**
     * Returns null when the name is not registered. Callers cast the object to the service type
     * they expect.
     */
    fun getService(serviceName: String): Any? {
        return mServiceMap.get(serviceName)
    }


    /**
     * A second registration under the same name overwrites the first, and nothing checks that obj
     * matches the interface its name implies.
     */
    fun registerService(serviceName: String, obj: Any) {
        mServiceMap.put(serviceName, obj)
    }


    /**
     * Each typed getter returns null both when nothing is registered and when the registered
     * object lacks the interface, so a mismatched registration shows up as absence rather than a
     * cast error.
     */
    fun getDiskSpaceService(): IDiskSpaceService? {
        val iDiskSpaceService: Any? = mServiceMap.get(DISK_SPACE_SERVICE)
        if (iDiskSpaceService is IDiskSpaceService) {
            return iDiskSpaceService
        }
        return null
    }

    /**
     * Reads the V2 name but returns the same IDiskSpaceService type, so the two names can hold
     * different implementations of one interface.
     */
    fun getDiskSpaceServiceV2(): IDiskSpaceService? {
        val iDiskSpaceService: Any? = mServiceMap.get(DISK_SPACE_SERVICE_V2)
        if (iDiskSpaceService is IDiskSpaceService) {
            return iDiskSpaceService
        }
        return null
    }


    fun getIOService(): IIOService? {
        val iIOService: Any? = mServiceMap.get(IO_SERVICE)
        if (iIOService is IIOService) {
            return iIOService
        }
        return null
    }


    fun getPageService(): IPageService? {
        val iPageService: Any? = mServiceMap.get(PAGE_SERVICE)
        if (iPageService is IPageService) {
            return iPageService
        }
        return null
    }


    fun getCPUService(): ICPUService? {
        val iCpuService: Any? = mServiceMap.get(CPU_SERVICE)
        if (iCpuService is ICPUService) {
            return iCpuService
        }
        return null
    }


    fun getCrashService(): ICrashService? {
        val iCrashService: Any? = mServiceMap.get(CRASH_SERVICE)
        if (iCrashService is ICrashService) {
            return iCrashService
        }
        return null
    }


    fun getSlowMethodService(): ISlowMethodService? {
        val iSlowMethodService: Any? = mServiceMap.get(SLOW_METHOD_SERVICE)
        if (iSlowMethodService is ISlowMethodService) {
            return iSlowMethodService
        }
        return null
    }


    fun getMightyKitService(): IMightyKitService? {
        val iMightyKitService: Any? = mServiceMap.get(MIGHTY_KIT_SERVICE)
        if (iMightyKitService is IMightyKitService) {
            return iMightyKitService
        }
        return null
    }

    fun getNetService(): INetService? {
        val iNetService: Any? = mServiceMap.get(NET_SERVICE)
        if (iNetService is INetService) {
            return iNetService
        }
        return null
    }
}
