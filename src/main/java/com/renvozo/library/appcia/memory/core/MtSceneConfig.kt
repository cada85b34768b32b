/*
 * Holds one traced scene's settings: its scene type, its starting PSS reading and optional string
 * parameters, all taken from a Builder.
 */
package com.renvozo.library.appcia.memory.core

/**
 * Desc: 记录场景的内存变化时所需的参数
 */
class MtSceneConfig(builder: Builder) {
    companion object {
        // 跟随activity的bucket
        const val TYPE_ACTIVITY = 0

        // 用户设定的类型
        const val TYPE_CUSTOM = TYPE_ACTIVITY + 1

        // 外部传入的类型
        const val TYPE_SINGLE = TYPE_CUSTOM + 1
    }

    // 场景类型
    var type: Int = TYPE_CUSTOM

    // pss初值
    var initMemory: Long = -1L

    // 参数列表
    var params: Map<String, String>? = null

    /**
     * Overwrites the property defaults with the builder's values; params keeps the builder's map
     * reference rather than a copy.
     */
    init {
        this.type = builder.type
        this.initMemory = builder.initMemory
        this.params = builder.mParams
    }

    class Builder(val type: Int, val initMemory: Long) {
        var mParams: Map<String, String>? = null
        fun setParams(params: Map<String, String>?): Builder {
            mParams = params
            return this
        }

        fun build(): MtSceneConfig {
            return MtSceneConfig(this)
        }
    }
}
