package com.renvozo.library.analytics.base.contract

import com.renvozo.library.analytics.base.content.BaseTConfig

/**
 * The GID contract: a model of the current id and its status, a provider that reads or fetches
 * it, and a callback told when it changes.
 */
interface Gid {

    interface GidModel {
        val id: String?
        val status: Int
    }

    fun interface GidProvider {
        /**
         * @param forceGet whether the provider may fetch the id when none is known
         */
        fun get(config: BaseTConfig, callback: GidChangedCallback?, forceGet: Boolean): GidModel?
    }

    fun interface GidChangedCallback {
        fun onGidChanged(model: GidModel?)
    }
}
