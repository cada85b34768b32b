/*
 * Wraps EventInfo.Builder so that parameter keys added through it are also remembered, and hands
 * that key set to EventGlobalParams.applyGlobalParams right before building. Setters forward to
 * the builder and return this for chaining. All three addParams overloads end in addParams(key,
 * value), the only place keys is updated. build should come after all parameters are added, since
 * applyGlobalParams sees only the keys recorded by then.
 */
package com.renvozo.library.analytics.sdk.collection

import android.content.ContentValues
import android.text.TextUtils
import com.renvozo.library.analytics.base.entry.EventInfo
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.bradalin.sdk.EventGlobalParams

/**
 * TEventInfo.Builder包装类
 *
 */
class TEventInfoBuilderWrapper {
    private val builder: EventInfo.Builder = EventInfo.Builder()
    /**
     * Holds keys added through addParams, but only those whose key and value were both non-null.
     */
    private val keys: HashSet<String> = HashSet(8)

    /**
     * 添加事件参数
     *
     * @param params 事件参数
     * @return TEventInfoBuilderWrapper
     */
    fun addParams(params: ContentValues?): TEventInfoBuilderWrapper {
        if (params != null && params.size() != 0) {
            for (entry in params.valueSet()) {
                // A null key in the ContentValues throws here; null or empty values are skipped,
                // and other values are stored as their toString().
                val key = entry.key!!
                val value = if (entry.value != null) entry.value.toString() else null
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    addParams(key, value)
                }
            }
        }
        return this
    }

    /**
     * 添加事件参数
     *
     * @param key   参数key
     * @param value 参数value
     * @return TEventInfoBuilderWrapper
     */
    fun addParams(key: String?, value: String?): TEventInfoBuilderWrapper {
        // Only pairs with both parts non-null are recorded in keys, but the builder receives every
        // pair as given.
        if (key != null && value != null) {
            keys.add(key)
        }
        builder.addParams(key, value)
        return this
    }

    fun addParams(params: Array<EventParam.Param?>?): TEventInfoBuilderWrapper {
        if (params == null || params.size == 0) {
            return this
        }
        for (param in params) {
            if (param != null && !TextUtils.isEmpty(param.mKey) && !TextUtils.isEmpty(param.mValue)) {
                addParams(param.mKey, param.mValue)
            }
        }
        return this
    }

    fun build(): EventInfo {
        EventGlobalParams.applyGlobalParams(builder, keys)
        val r = builder.build()
        return r
    }

    /**
     * Parameters added straight to the returned builder bypass keys, so build passes
     * applyGlobalParams a key set without them.
     */
    fun getBase(): EventInfo.Builder {
        return builder
    }

    fun setDeviceInfo(deviceInfo: String?): TEventInfoBuilderWrapper {
        builder.setDeviceInfo(deviceInfo)
        return this
    }

    fun setDuration(duration: Long): TEventInfoBuilderWrapper {
        builder.setDuration(duration)
        return this
    }

    fun setEventId(eventId: String?): TEventInfoBuilderWrapper {
        builder.setEventId(eventId)
        return this
    }

    fun setEventSource(eventSource: Int): TEventInfoBuilderWrapper {
        builder.setEventSource(eventSource)
        return this
    }

    fun setEventType(eventType: Int): TEventInfoBuilderWrapper {
        builder.setEventType(eventType)
        return this
    }

    fun setParams(params: String?): TEventInfoBuilderWrapper {
        builder.setParams(params)
        return this
    }

    fun setTime(time: Long): TEventInfoBuilderWrapper {
        builder.setTime(time)
        return this
    }

    fun setUsingDuration(time: Long): TEventInfoBuilderWrapper {
        builder.setUsingDuration(time)
        return this
    }

    fun setUsingTime(time: Long): TEventInfoBuilderWrapper {
        builder.setUsingTime(time)
        return this
    }

}
