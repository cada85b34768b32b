package com.renvozo.pug.internal

/**
 * Pug's small persistent key-value store.
 */
interface IPugStorageData {
    fun saveData(key: String, value: Any)

    fun <T> getData(key: String, defValue: T): T?
}
