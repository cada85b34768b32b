/*
 * Wraps a single string as a one-row Cursor with one column named data, so the string can be
 * handed out wherever a Cursor is expected.
 */
package com.bradalin.datafinder

import android.database.AbstractCursor

class DataCursor(private val data: String) : AbstractCursor() {
    override fun getCount(): Int {
        return 1
    }

    override fun getColumnNames(): Array<String?> {
        return arrayOf("data")
    }

    /**
     * Returns the string for any column index. The numeric getters return zero and isNull is
     * always false.
     */
    override fun getString(column: Int): String? {
        return data
    }

    override fun getShort(column: Int): Short {
        return 0
    }

    override fun getInt(column: Int): Int {
        return 0
    }

    override fun getLong(column: Int): Long {
        return 0
    }

    override fun getFloat(column: Int): Float {
        return 0f
    }

    override fun getDouble(column: Int): Double {
        return 0.0
    }

    override fun isNull(column: Int): Boolean {
        return false
    }
}
