/*
 * Tracks named memory scenes in three maps keyed by tag: a loop bucket, a peak bucket, and one for
 * every other bucket type. beginTraceAsync reads PSS through MtMemoryUtil inside
 * safeCallAppCIABackgroundThread and only afterwards stores a MtSceneConfig holding that starting
 * value; endTrace removes the scene. A per-key token lets an endTrace, or a newer begin that
 * arrives first, cancel a pending registration. onCollectMemory turns the stored scenes into
 * SceneRecord entries whose delta is the current memory minus each scene's starting value.
 */
package com.renvozo.library.appcia.memory.core

import com.ralrovia.memory.utils.MtMemoryUtil
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.memory.bean.MtMemoryBean
import com.renvozo.library.appcia.memory.bean.MtMemoryRecordPool

/**
 * Desc: 内部记录场景的内存变化
 */
object MtSceneMemory {
    // 桶类型分类
    // 轮询的桶
    const val SCENE_BUCKET_TYPE_LOOP_AUTO = 1

    // 峰值的桶
    const val SCENE_BUCKET_TYPE_PEAK_AUTO = SCENE_BUCKET_TYPE_LOOP_AUTO + 1

    // 其他的,如app进前后台等
    const val SCENE_BUCKET_TYPE_OTHER = SCENE_BUCKET_TYPE_PEAK_AUTO + 1

    // 场景参数的最大数量
    private const val MAX_PARAM_SIZE = 10

    private const val INIT_AUTO_SCENE_CONFIG_NUM = 2

    private const val INIT_EXTERNAL_SCENE_CONFIG_NUM = 4

    // 轮询时间中场景
    private val mCurrentLoopAutoSceneList = HashMap<String, MtSceneConfig>(INIT_AUTO_SCENE_CONFIG_NUM)

    // 峰值时间中场景
    private val mCurrentPeakAutoSceneList = HashMap<String, MtSceneConfig>(INIT_AUTO_SCENE_CONFIG_NUM)

    // 其他场景
    private val mCurrentOtherSceneList = HashMap<String, MtSceneConfig>(INIT_EXTERNAL_SCENE_CONFIG_NUM)

    // 尚未在后台完成的场景进入
    private val mPendingBeginTokens = HashMap<String, Any>()

    /**
     * Any bundle type other than loop or peak maps to the other bucket, matching where
     * beginTraceInternal and endTrace keep it; types 3 and 7 with tag A both give "3:A".
     */
    private fun pendingKey(bundleType: Int, tag: String): String {
        val bucket = when (bundleType) {
            SCENE_BUCKET_TYPE_LOOP_AUTO, SCENE_BUCKET_TYPE_PEAK_AUTO -> bundleType
            else -> SCENE_BUCKET_TYPE_OTHER
        }
        return "$bucket:$tag"
    }

    /**
     * 场景进入
     */
    fun beginTraceAsync(bundleType: Int, tag: String, sceneType: Int, params: Map<String, String>?) {
        val paramMap = checkParamSize(tag, params)
        // Tokens are compared by identity, so each call gets a fresh object, and only the call
        // whose token is still stored may register the scene.
        val token = Any()
        val key = pendingKey(bundleType, tag)
        synchronized(this) { mPendingBeginTokens[key] = token }
        safeCallAppCIABackgroundThread {
            val pss = MtMemoryUtil.getTotalPssOnceInByte()
            // A non-positive PSS aborts the begin; the pending entry is removed only if it still
            // holds this call's token, so a newer call's entry stays.
            if (pss <= 0L) {
                AppCIALog.w1("MtMemory", "beginTrace fail, totalPss:$pss")
                synchronized(this) {
                    if (mPendingBeginTokens[key] === token) {
                        mPendingBeginTokens.remove(key)
                    }
                }
                return@safeCallAppCIABackgroundThread
            }
            val build: MtSceneConfig = MtSceneConfig.Builder(sceneType, pss)
                    .setParams(paramMap)
                    .build()
            synchronized(this) {
                // If endTrace removed the key, or a later beginTraceAsync replaced the token while
                // PSS was being read, this reading is dropped; calling begin twice for tag A
                // before the first reading finishes discards the first.
                if (mPendingBeginTokens[key] !== token) {
                    return@safeCallAppCIABackgroundThread
                }
                mPendingBeginTokens.remove(key)
                beginTraceInternal(bundleType, tag, build)
            }
        }
    }

    /**
     * 场景进入内部接口
     */
    @Synchronized
    internal fun beginTraceInternal(bundleType: Int, tag: String, sceneParamsBean: MtSceneConfig) {
        when (bundleType) {
            // 如果是循环中的,
            SCENE_BUCKET_TYPE_LOOP_AUTO -> {
                mCurrentLoopAutoSceneList[tag] = sceneParamsBean
            }
            // 如果是峰值中的
            SCENE_BUCKET_TYPE_PEAK_AUTO -> {
                mCurrentPeakAutoSceneList[tag] = sceneParamsBean
            }
            // 如果是其他的内存采集
            else -> {
                mCurrentOtherSceneList[tag] = sceneParamsBean
            }
        }
    }

    /**
     * Null gives an empty map and up to 10 entries give a mutable copy; beyond that the first 10
     * in the map's iteration order are kept, so 12 params lose the last 2.
     */
    private fun checkParamSize(tag: String, params: Map<String, String>?): Map<String, String> {
        if (params == null) {
            return HashMap(0)
        }
        if (params.size <= MAX_PARAM_SIZE) {
            return params.toMutableMap()
        }
        AppCIALog.w1("MtMemory", "scene:$tag, params size > $MAX_PARAM_SIZE, " +
                "excess will be discarded ")
        // 只保留前MAX_PARAM_SIZE个参数
        return params.entries.take(MAX_PARAM_SIZE).associateTo(HashMap()) { it.key to it.value }
    }

    /**
     * 场景退出
     */
    @Synchronized
    fun endTrace(bundleType: Int, tag: String) {
        // Removing the pending token first cancels a begin whose PSS reading has not finished yet.
        mPendingBeginTokens.remove(pendingKey(bundleType, tag))
        when (bundleType) {
            // 如果在循环桶种,则直接移除
            SCENE_BUCKET_TYPE_LOOP_AUTO -> {
                if (mCurrentLoopAutoSceneList.containsKey(tag)) {
                    mCurrentLoopAutoSceneList.remove(tag)
                }
            }
            // 如果在峰值桶种,则直接移除
            SCENE_BUCKET_TYPE_PEAK_AUTO -> {
                if (mCurrentPeakAutoSceneList.containsKey(tag)) {
                    mCurrentPeakAutoSceneList.remove(tag)
                }
            }
            // 如果是其他的内存采集,则直接移除
            else -> {
                if (mCurrentOtherSceneList.containsKey(tag)) {
                    mCurrentOtherSceneList.remove(tag)
                }
            }
        }
    }

    /**
     * 如果有activity场景进入,将场景采集放到桶的轮询中进行
     * @param isGetOtherBucket 是否获取独立场景类型的内存数据
     */
    @Synchronized
    fun onCollectMemory(currentMemory: Long, activityBucketType: Int, isGetOtherBucket: Boolean = true
    ): MutableList<MtMemoryBean.SceneRecord> {
        val values: MutableList<MtMemoryBean.SceneRecord> = mutableListOf()
        // Any activityBucketType other than loop, including the other type, reads the peak bucket.
        val iterator: MutableIterator<MutableMap.MutableEntry<String, MtSceneConfig>> = if (activityBucketType == SCENE_BUCKET_TYPE_LOOP_AUTO) {
            mCurrentLoopAutoSceneList.iterator()
        } else {
            mCurrentPeakAutoSceneList.iterator()
        }
        // 跟随定时器的Bucket
        iterator.forEach {
            val value = MtMemoryRecordPool.obtainSceneRecord()
            val sceneName = it.key
            val sceneBean = it.value
            value.type = sceneBean.type
            value.scene = sceneName
            // The delta is signed: a scene begun at 100,000,000 with current memory at 80,000,000
            // gives -20,000,000. Each record shares the config's params map.
            value.delta = currentMemory - sceneBean.initMemory
            value.params = sceneBean.params
            values.add(value)
        }

        // Scenes in the other bucket are appended only when isGetOtherBucket is true.
        if (!isGetOtherBucket) {
            return values
        }

        // 非跟随定时器的Bucket
        mCurrentOtherSceneList.forEach {
            val value = MtMemoryRecordPool.obtainSceneRecord()
            val sceneName = it.key
            val sceneBean = it.value
            value.type = sceneBean.type
            value.scene = sceneName
            value.delta = currentMemory - sceneBean.initMemory
            value.params = sceneBean.params
            values.add(value)
        }
        return values
    }

    /**
     * 外部上报采集memory
     */
    fun onSingleMemory(name: String, type: Int, params: Map<String, String>?
    ): MtMemoryBean.SceneRecord {
        // Uses only the caller's values: it reads no scene map, measures no PSS and does not
        // assign delta.
        return MtMemoryRecordPool.obtainSceneRecord().apply {
            this.type = type
            this.scene = name
            this.params = params
        }
    }
}
