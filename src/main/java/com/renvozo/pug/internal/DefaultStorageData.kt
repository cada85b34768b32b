package com.renvozo.pug.internal

import com.renvozo.pug.core.PugImplEnum
import com.renvozo.pug.util.SpUtil

internal class DefaultStorageData : IPugStorageData {

    /**
     * With no app context the write is dropped without any error, so nothing is kept for later
     * reads.
     */
    override fun saveData(key: String, value: Any) {
        PugImplEnum.INSTANCE.appContext?.let { context ->
            SpUtil.setData(context, key, value)
        }
    }

    /**
     * Reads the value stored under [key] through [SpUtil].
     * Returns [defValue] when no app context is available.
     */
    override fun <T> getData(key: String, defValue: T): T? {
        val context = PugImplEnum.INSTANCE.appContext

        return if (context == null) {
            defValue
        } else {
            SpUtil.getData(context, key, defValue)
        }
    }

}
