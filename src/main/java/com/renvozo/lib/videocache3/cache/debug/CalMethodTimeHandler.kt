/*
 * Wraps an object in a JDK dynamic proxy that times calls to methods marked with @Time and logs
 * either each call's duration or the summed duration once accumulated progress reaches a target.
 * When isDebug is set, construction runs collect, which scans the wrapped object's interfaces and
 * then its class to build one TimeAnnotationBean per @Time name in timeBeanMap, recording where
 * its increment and target come from. Each proxied call looks up that bean, times the real call,
 * reads the increment and target from the recorded sources, and updates the bean's CalTimeBean.
 */
package com.renvozo.lib.videocache3.cache.debug

import com.renvozo.lib.videocache3.main.VideoCacheLog

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap

/**
 * Desc: for calculate time, or total progress after method invoke by proxy
 */
class CalMethodTimeHandler private constructor(
    val wrappedObj: Any
) : InvocationHandler {

    companion object {
        const val TAG = "CalMethodTimeHandler"

        /**
         * Bits for TimeAnnotationBean.mask: MASK_LOOP resets the counters each time the target is
         * reached, while MASK_ACTION is set after a one-shot target is reached and stops further
         * accumulation.
         */
        const val MASK_LOOP = 0x0001
        const val MASK_ACTION = 0x0002

        /**
         * Bits for TimeAnnotationBean.type: the low four give the increment source and the next
         * four the target source; invoke checks FIELD, then PARAM, then RETURN, so a field wins
         * when several bits are set.
         */
        const val INCREMENT_UNKNOWN = 0x0001
        const val INCREMENT_RETURN = 0x0002
        const val INCREMENT_PARAM = 0x0004
        const val INCREMENT_FIELD = 0x0008

        const val TARGET_UNKNOWN = 0x0010
        const val TARGET_RETURN = 0x0020
        const val TARGET_PARAM = 0x0040
        const val TARGET_FIELD = 0x0080

        @Suppress("UNCHECKED_CAST")
        fun <T : Any> createProxy(t: T): T {
            return Proxy.newProxyInstance(
                t.javaClass.classLoader,
                t.javaClass.interfaces,
                CalMethodTimeHandler(t)
            ) as T
        }

        /**
         * Read only in init, so changing it affects only handlers created afterwards.
         */
        var isDebug = true
    }

    private val timeBeanMap = ConcurrentHashMap<String, TimeAnnotationBean>(8)

    init {
        if (isDebug) {
            collect()
        }
    }

    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        val classInfo: Class<out Any> = wrappedObj.javaClass
        val parameterTypes = method.parameterTypes
        // Looks up the public method with the same signature on the wrapped class, so a @Time
        // placed on the implementation is found; if none is found, the interface method's
        // annotation is tried next.
        val inMethod = classInfo.getMethod(
            method.name,
            *Arrays.copyOf(parameterTypes, parameterTypes.size)
        )
        val annTime = inMethod.getAnnotation(Time::class.java)
        var timeAnnotationBean = annTime?.let {
            timeBeanMap[it.name]
        }
        if (annTime == null || timeAnnotationBean == null) {
            method.getAnnotation(Time::class.java)?.let {
                timeAnnotationBean = timeBeanMap[it.name]
            }
        }

        //method no annotation action
        if (timeAnnotationBean == null) {
            return invokeWrapped(method, args)
        }

        // Only the wrapped call sits between the two timestamps, so the lookup and reflection
        // above are not counted.
        val nowTs = System.currentTimeMillis()

        val result = invokeWrapped(method, args)
        val postTs = System.currentTimeMillis()

        //截取增量值
        var stepProgress = 0
        var isIncrementUnknown = false
        when {
            (timeAnnotationBean!!.type and INCREMENT_FIELD) != 0 -> {
                stepProgress = timeAnnotationBean!!.increment
            }
            (timeAnnotationBean!!.type and INCREMENT_PARAM) != 0 -> args?.let {
                // The argument is converted through toString().toInt(), so a non-numeric argument
                // throws NumberFormatException; the index was recorded by collect.
                stepProgress = it[timeAnnotationBean!!.incrementIndex].toString().toInt()
            } ?: throw NullPointerException()
            (timeAnnotationBean!!.type and INCREMENT_RETURN) != 0 -> {
                stepProgress = result.toString().toInt()
            }
            else -> {
                isIncrementUnknown = true
            }
        }

        //截取目标值
        var targetProgress = 0
        // The target is read on every call, so a parameter- or return-based target can change
        // between calls. Example: increment field 1024 and target parameter 4096 log the summed
        // time on the fourth call.
        when {
            (timeAnnotationBean!!.type and TARGET_FIELD) != 0 -> {
                targetProgress = timeAnnotationBean!!.target
            }
            (timeAnnotationBean!!.type and TARGET_PARAM) != 0 -> args?.let {
                targetProgress = it[timeAnnotationBean!!.targetIndex].toString().toInt()
            } ?: throw NullPointerException()
            (timeAnnotationBean!!.type and TARGET_RETURN) != 0 -> {
                targetProgress = result.toString().toInt()
            }
            else -> {
                // no target source: only the time of each invoke is logged
                isIncrementUnknown = true
            }
        }

        //action
        if (isIncrementUnknown) {
            // Reached when either source is missing, so nothing is accumulated.
            VideoCacheLog.d(TAG, "cal time at every invoke. method:${timeAnnotationBean?.name} costTime:${postTs - nowTs}")
        } else {
            // Accumulation stops once a non-looping bean has reached its target and set
            // MASK_ACTION.
            if (((timeAnnotationBean?.mask ?: 0) and MASK_ACTION) == 0) {
                timeAnnotationBean!!.calTimeBean.timeStamp += postTs - nowTs
                timeAnnotationBean!!.calTimeBean.progress += stepProgress

                if (timeAnnotationBean!!.calTimeBean.progress >= targetProgress) {
                    VideoCacheLog.d(
                        TAG,
                        "print time when target arrive." +
                                "method:${timeAnnotationBean?.name}, " +
                                "target:$targetProgress, " +
                                " costTime:${timeAnnotationBean!!.calTimeBean.timeStamp}. " +
                                " isLoop:${timeAnnotationBean!!.mask and MASK_LOOP}"
                    )
                    // With looping, both counters restart from zero, so each later log covers one
                    // full run to the target.
                    if ((timeAnnotationBean!!.mask and MASK_LOOP) != 0) {
                        timeAnnotationBean!!.calTimeBean.progress = 0
                        timeAnnotationBean!!.calTimeBean.timeStamp = 0
                    } else {
                        timeAnnotationBean?.let { it.mask = it.mask or MASK_ACTION }
                    }
                }
            }
        }

        return result
    }

    /**
     * Unwraps InvocationTargetException so the caller of the proxy gets the wrapped method's own
     * exception instead of a reflective wrapper.
     */
    private fun invokeWrapped(method: Method, args: Array<out Any?>?): Any? {
        try {
            return method.invoke(wrappedObj, *(args ?: arrayOf()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    private fun collect() {
        val interfaceArray = wrappedObj.javaClass.interfaces
        interfaceArray.forEach {
            collectInClass(it)
        }
        collectInClass(wrappedObj.javaClass)
    }

    private fun collectInClass(clazz: Class<*>) {
        clazz.declaredMethods.forEach {
            // Return and parameter markers count only on methods that also carry @Time.
            var jump = true
            it.getAnnotation(Time::class.java)?.let { annTime ->
                var mask = 0
                mask = mask or if (annTime.isLoop) MASK_LOOP else 0
                timeBeanMap[annTime.name] = TimeAnnotationBean(annTime.name, it).apply { this.mask = mask }
                VideoCacheLog.d(TAG, "find @Time(${annTime.name}) method:$it")
                jump = false
            }
            VideoCacheLog.d(TAG, "jump:$jump")
            if (!jump) {
                it.getAnnotation(Target::class.java)?.let { ann ->
                    timeBeanMap[ann.name]?.apply { type = type or TARGET_RETURN }
                    VideoCacheLog.d(TAG, "find @Target(${ann.name}) in $clazz method:${it.name}" + "  returnValue")
                }
                it.getAnnotation(Increment::class.java)?.let { ann ->
                    timeBeanMap[ann.name]?.apply { type = type or INCREMENT_RETURN }
                    VideoCacheLog.d(TAG, "find @Increment(${ann.name}) in $clazz method:${it.name}" + "  returnValue")
                }
                //method param
                it.parameterAnnotations.forEachIndexed { i, paramArr ->
                    paramArr.forEach { anyAnn ->
                        if (anyAnn is Target) {
                            timeBeanMap[anyAnn.name]?.apply { targetIndex = i }
                            timeBeanMap[anyAnn.name]?.apply { type = type or TARGET_PARAM }
                            VideoCacheLog.d(TAG, "find @Target(${anyAnn.name}) in $clazz method:${it.name}" + " index:$i paramValue")
                        }
                        if (anyAnn is Increment) {
                            timeBeanMap[anyAnn.name]?.apply { incrementIndex = i }
                            timeBeanMap[anyAnn.name]?.apply { type = type or INCREMENT_PARAM }
                            VideoCacheLog.d(TAG, "find @Increment(${anyAnn.name}) in $clazz method:${it.name}" + " index:$i paramValue")
                        }

                    }
                }
            }
        }
        // Fields are scanned after the methods of the same class, so a field marker can attach to
        // a @Time method in that class.
        clazz.declaredFields.forEach {
            if (it.isAnnotationPresent(Target::class.java) || it.isAnnotationPresent(Increment::class.java)) {
                val accessible = it.isAccessible
                it.isAccessible = true
                try {
                    // The field is read once, during construction, so later changes to it are not
                    // seen; a non-Int value throws ClassCastException.
                    val fieldVal = it.get(wrappedObj) as Int
                    it.getAnnotation(Target::class.java)?.let { ann ->
                        timeBeanMap[ann.name]?.apply { type = type or TARGET_FIELD }
                        timeBeanMap[ann.name]?.apply { target = fieldVal }
                        VideoCacheLog.d(TAG, "find @Target(${ann.name}) in $clazz field:${it.name}" + "  fieldValue:${timeBeanMap[ann.name]?.target}")
                    }
                    it.getAnnotation(Increment::class.java)?.let { ann ->
                        timeBeanMap[ann.name]?.apply { type = type or INCREMENT_FIELD }
                        timeBeanMap[ann.name]?.apply { increment = fieldVal }
                        VideoCacheLog.d(TAG, "find @Increment(${ann.name}) in $clazz field:${it.name}" + "  fieldValue:${timeBeanMap[ann.name]?.increment}")
                    }
                } finally {
                    // Restores the original accessibility even if the read or cast throws.
                    it.isAccessible = accessible
                }
            }
        }
    }

    /**
     * Holds per-name configuration from collect: the fixed increment and target from fields, the
     * parameter indexes, the source bits in type, and the loop and action bits in mask.
     */
    data class TimeAnnotationBean(
        var name: String,
        var method: Method,
        var increment: Int = 0,
        var target: Int = 0,
        var type: Int = 0,
        var targetIndex: Int = 0,
        var incrementIndex: Int = 0,
        var mask: Int = 0,
        val calTimeBean: CalTimeBean = CalTimeBean()
    )

    /**
     * timeStamp is the summed duration in milliseconds and progress the summed increments since
     * the last reset.
     */
    data class CalTimeBean(
        var timeStamp: Long = 0,
        var progress: Int = 0
    )

}
