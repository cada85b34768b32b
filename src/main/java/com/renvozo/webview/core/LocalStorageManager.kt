/*
 * Keeps string values in a single SQLite table, keyed by scope and key, with an optional expiry
 * time. Every database operation switches to the IO dispatcher and holds this object's monitor, so
 * reads, writes, removals and the info query run one at a time through one lazily created helper.
 * Each operation first deletes rows whose expiredDate is positive and already past, so expiry only
 * takes effect when the store is next used. Writes check a per-value byte cap and a per-scope
 * total before they insert or update.
 */
package com.renvozo.webview.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LocalStorageManager {

    private const val DIR_NAME = "MTWebView_LocalStorage"
    private const val DATABASE_NAME = "$DIR_NAME.db"
    private const val DATABASE_TABLE = "LocalStorage"

    private const val DATABASE_VERSION = 1

    /**
     * Cap on the summed item sizes of one scope: 10 * 1024 * 1024 = 10,485,760. It is also
     * reported as limitScopeSize by getStorageInfo.
     */
    private var maxCacheLimit = 10 * 1024 * 1024
    /**
     * SQL expression, aliased size, that adds LENGTH of every column except _id. Queries select it
     * as column 0 to get a size figure for each row.
     */
    private const val ITEM_SIZE =
            "LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + " +
            "LENGTH(expiredDate) + LENGTH(updatedDate) size"

    private var dbHelper: LocalStorageDbHelper? = null

    /**
     * Synchronized so that two first calls racing each other still build only one helper; every
     * later call reuses it.
     */
    @Synchronized
    private fun getSQLiteOpenHelper(context: Context) =
            dbHelper ?: LocalStorageDbHelper(context).also {
                dbHelper = it
            }

    suspend fun getValueAsString(context: Context, scope: String, key: String): String? =
            getValue(context, scope, key)?.value

    suspend fun getValue(context: Context, scope: String, key: String): LocalStorage? = withContext(Dispatchers.IO) {
        synchronized(this@LocalStorageManager) {
            var localStorage: LocalStorage? = null
            val db = getSQLiteOpenHelper(context).writableDatabase
            // delete all expired items
            db.delete(DATABASE_TABLE, "expiredDate > 0 AND expiredDate < ?",
                    arrayOf(System.currentTimeMillis().toString()))
            // If several rows match, the loop keeps overwriting localStorage, so the last row
            // wins. If no row matches, the result is null.
            db.query(DATABASE_TABLE, arrayOf("value", "updateBy", "createdDate", "expiredDate", "updatedDate"),
                    "scope = ? AND _key = ?", arrayOf(scope, key), null, null, null)?.apply {
                while (moveToNext()) {
                    localStorage = LocalStorage().apply {
                        this.scope = scope
                        this.key = key
                        this.value = getString(0)
                        this.updateBy = getString(1)
                        this.createdDate = getLong(2)
                        this.expiredDate = getLong(3)
                        this.updatedDate = getLong(4)
                    }
                }
                close()
            }
            localStorage
        }
    }

    /**
     * Stamps updateBy before storing. Any exception, including the 422 and 431 ProtocolExceptions,
     * is logged and turned into false.
     */
    suspend fun setValue(context: Context, localStorage: LocalStorage): Boolean {
        localStorage.updateBy = "android"
        return try {
            setValueInternal(context, localStorage)
            true
        } catch (exception: Exception) {
            Utils.e(DIR_NAME, exception.toString(), exception)
            false
        }
    }

    fun init(context: Context){
        // Only the first call launches the expired-row cleanup; later calls return at once. The
        // launch is fire-and-forget, so callers do not wait for it.
        if(initialized) return
        initialized = true
        GlobalScope.launch(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelpter = getSQLiteOpenHelper(context)
                //数据库删除过期数据
                val db = dbHelpter.writableDatabase
                db.delete(DATABASE_TABLE, "expiredDate > 0 AND expiredDate < ?", arrayOf(System.currentTimeMillis().toString()))
                db.close()
            }
        }
    }

    private var initialized = false

    @Throws(ProtocolException::class)
    internal suspend fun setValueInternal(context: Context, localStorage: LocalStorage) {
        val value = localStorage.value
        // The size is measured in encoded bytes and checked before any database work, so an
        // oversized value fails with 422 and storage stays untouched.
        if(value.toByteArray().size > 1024 * 1024) {
            throw ProtocolException(422, "value 大于1M")
        }
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelpter = getSQLiteOpenHelper(context)
                //数据库删除过期数据
                val db = dbHelpter.writableDatabase
                db.delete(DATABASE_TABLE, "expiredDate > 0 AND expiredDate < " + System.currentTimeMillis(), null)

                // Example: the scope has rows of size 300 and 200, and the 200 row has the same
                // key with an old value of length 50. Then scopeSize = 500 - 50 = 450, and newKey
                // is false.
                var cursor = db.query(DATABASE_TABLE, arrayOf(ITEM_SIZE, "_key", "value"), "scope = ?", arrayOf(localStorage.scope), null, null, null)
                var scopeSize = 0
                var newKey = true
                // sum the size of this scope, leaving out the old value of the same key
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val size = cursor.getInt(0)
                        scopeSize += size
                        if (cursor.getString(1) == localStorage.key) {
                            newKey = false
                            val oldValue = cursor.getString(2)
                            scopeSize -= oldValue?.length ?: 0
                        }
                    }
                    cursor.close()
                }

                // Continuing the example, 450 plus the new value length must not exceed
                // 10,485,760; otherwise nothing is written and 431 is thrown.
                if (scopeSize + localStorage.value.length > maxCacheLimit) {
                    db.close()
                    throw ProtocolException(431, "Storage Data Too Large")
                }
                // age is in seconds: an age of 60 sets expiredDate to now + 60000 ms. When age is
                // zero or less, the given expiredDate is kept, and a value of 0 never matches the
                // cleanup condition.
                if (localStorage.age > 0) {
                    localStorage.expiredDate = System.currentTimeMillis() + localStorage.age * 1000L
                }
                // The update branch leaves createdDate and the row's scope/key unchanged; only an
                // insert records createdDate.
                if (newKey) {
                    val cv = ContentValues()
                    cv.put("scope", localStorage.scope)
                    cv.put("_key", localStorage.key)
                    cv.put("value", localStorage.value)
                    cv.put("createdDate", localStorage.createdDate)
                    cv.put("expiredDate", localStorage.expiredDate)
                    cv.put("updatedDate", localStorage.updatedDate)
                    cv.put("updateBy", localStorage.updateBy)
                    db.insert(DATABASE_TABLE, null, cv)
                } else { //overwrite old value
                    val cv = ContentValues()
                    cv.put("value", localStorage.value)
                    cv.put("expiredDate", localStorage.expiredDate)
                    cv.put("updatedDate", localStorage.updatedDate)
                    cv.put("updateBy", localStorage.updateBy)
                    db.update(DATABASE_TABLE, cv, "scope = ? and _key = ?", arrayOf(localStorage.scope, localStorage.key))
                }
                db.close()
            }
        }
    }

    internal suspend fun remove(context: Context, scope: String, key: String) {
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelpter = getSQLiteOpenHelper(context)
                //数据库删除过期数据
                val db = dbHelpter.writableDatabase
                // One delete both purges expired rows and removes the requested key; a key that
                // does not exist is not an error.
                db.delete(DATABASE_TABLE, "(expiredDate > 0 AND expiredDate < ? )  OR (scope = ? AND _key = ?)",
                        arrayOf(System.currentTimeMillis().toString(), scope, key))
                db.close()
            }
        }
    }

    internal suspend fun getStorageInfo(context: Context, scope: String?): Map<String, Any> {
        return withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                // delete all expired items
                val dbHelpter = getSQLiteOpenHelper(context)
                val db = dbHelpter.writableDatabase
                db.delete(DATABASE_TABLE, "(expiredDate > 0 AND expiredDate < ?)",
                        arrayOf(System.currentTimeMillis().toString()))

                // A null or empty scope leaves the query unfiltered, so every scope is reported.
                val query = if (!scope.isNullOrEmpty()) "scope = ?" else null
                val queryArgs = if (!scope.isNullOrEmpty()) arrayOf(scope) else null
                // Sorting by scope keeps each scope's rows together, which the grouping loop below
                // relies on to start a new entry whenever the name changes.
                val cursor = db.query(DATABASE_TABLE, arrayOf(ITEM_SIZE, "scope", "_key"), query, queryArgs, null, null, "scope, _key")

                var totalSize = 0
                var preScopeName = ""
                var scopeName: String?
                var scopeKey: String?
                val list = arrayListOf<MutableMap<String, Any>>()
                var map = hashMapOf<String, Any>()
                var keys = arrayListOf<String>()
                var scopeSizeItem = 0

                if(cursor != null) {
                    while (cursor.moveToNext()) {
                        scopeName = cursor.getString(1)
                        scopeKey = cursor.getString(2)
                        // The first row fills the map and key list created above; each later
                        // change of scope name starts a fresh map and key list and resets the
                        // scope's running size.
                        if (preScopeName.isEmpty()) {
                            map["scope"] = scopeName
                            map["keys"] = keys
                            list.add(map)
                        } else if (preScopeName != scopeName) {
                            keys = arrayListOf()
                            map = hashMapOf()
                            map["keys"] = keys
                            map["scope"] = scopeName
                            list.add(map)
                            scopeSizeItem = 0
                        }
                        val itemSize = cursor.getInt(0)
                        scopeSizeItem += itemSize
                        totalSize += itemSize
                        keys.add(scopeKey)
                        // Overwritten on every row, so it ends up holding the scope's full total.
                        // Example: rows a/k1 (100), a/k2 (50) and b/k3 (30) give the entries a →
                        // [k1, k2] with size 150 and b → [k3] with size 30, and a totalSize of
                        // 180.
                        map["scopeSize"] = scopeSizeItem
                        preScopeName = scopeName
                    }
                    cursor.close()
                }
                db.close()
                // The result contains the summed size of all listed rows, the per-scope cap, and
                // one map per scope holding scope, keys and scopeSize.
                mapOf("totalSize" to totalSize,"limitScopeSize" to maxCacheLimit,
                        "list" to list)
            }
        }
    }

    /**
     * Creates the table on first open. At version 1, the upgrade and downgrade hooks do nothing.
     */
    internal class LocalStorageDbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $DATABASE_TABLE" +
                    "(_id INTEGER PRIMARY KEY autoincrement, scope TEXT,\n" +
                    "                                     _key TEXT, value TEXT, updateBy TEXT, createdDate LONG, " +
                    "expiredDate LONG, \n" +
                    "                                     updatedDate LONG)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
