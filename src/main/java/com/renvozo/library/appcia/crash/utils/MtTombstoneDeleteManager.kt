/*
 * Deletes crash tombstone files through the xcrash TombstoneManager. Paths whose deletion failed
 * are kept as JSON in SharedPreferences under "tomb_err". That record is loaded lazily into a
 * cached MtTombstoneErrorBean, which recordErrorTombstone, deleteHistory and isContains all share.
 * Each change is written back in full. Without GlobalParams.application, each method returns early
 * or works on an empty record.
 */
package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.crash.bean.MtTombstoneErrorBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import xcrash.TombstoneManager

object MtTombstoneDeleteManager {

    private var mTombstoneErrorBean: MtTombstoneErrorBean? = null

    /**
     * The file must exist. A failed deletion records the path, a successful one clears any earlier
     * failure record, and in both cases the log-id cache entry is removed.
     */
    fun deleteTombstone(logPath: String?, isAutoDeleteTombstone: Boolean = GlobalParams.isAutoDeleteTombstone) {
        if (GlobalParams.application == null) return
        if (logPath.isNullOrEmpty() || !isAutoDeleteTombstone ) return
        if (FileUtils.isFileExist(logPath)) {
            if (!TombstoneManager.deleteTombstone(logPath)) {
                recordErrorTombstone(logPath)
            } else {
                deleteHistory(logPath)
            }
            deleteLogIdCache(logPath)
        }
    }

    /**
     * The preference key for the log-id cache is the log path itself.
     */
    private fun deleteLogIdCache(logPath: String) {
        if (GlobalParams.application == null) return
        val spUtil = SharedPreferencesUtils.getInstance(GlobalParams.application!!)
        spUtil.removeSync(logPath) //删除logId_id缓存
    }

    private fun recordErrorTombstone(logPath: String) {
        if (GlobalParams.application == null) return
        val tombstoneErrorBean = getTombstoneErrorHistory()

        // The contains check keeps each failed path stored only once, however often deletion
        // fails.
        if (!tombstoneErrorBean.list.contains(logPath)) {
            tombstoneErrorBean.list.push(logPath)
            val spUtil = SharedPreferencesUtils.getInstance(GlobalParams.application!!)

            // The cached bean was changed in place, so the stored JSON and the cache stay the
            // same.
            spUtil.put("tomb_err", GsonHelper.toString(tombstoneErrorBean))
        }
    }

    fun isContains(path: String): Boolean {
        return getTombstoneErrorHistory().list.contains(path)
    }

    private fun deleteHistory(path: String) {
        if (GlobalParams.application == null) return
        val mTombstoneErrorBean = getTombstoneErrorHistory()

        if (mTombstoneErrorBean.list.contains(path)) {
            mTombstoneErrorBean.list.remove(path)
            val spUtil = SharedPreferencesUtils.getInstance(GlobalParams.application!!)

            spUtil.put("tomb_err", GsonHelper.toString(mTombstoneErrorBean))
        }
    }

    private fun getTombstoneErrorHistory():MtTombstoneErrorBean {

        if (GlobalParams.application == null) return MtTombstoneErrorBean()

        // Once a bean is cached, later calls reuse it and do not read the preferences again.
        if (mTombstoneErrorBean == null) {
            val spUtil = SharedPreferencesUtils.getInstance(GlobalParams.application!!)
            val string = spUtil.get("tomb_err", "").toString()

            mTombstoneErrorBean = if (string.isEmpty()) {
                MtTombstoneErrorBean()
            } else {
                // If parsing returns null, nothing is cached, so the next call reads the
                // preferences again and this call gets a fresh empty bean.
                GsonHelper.toClass(string, MtTombstoneErrorBean::class.java)
            }
        }

        return mTombstoneErrorBean?: MtTombstoneErrorBean()
    }
}
