/*
 * Measures how much storage the host app's own package uses and, depending on size thresholds,
 * gathers a map of directory paths to sizes. The map is passed to a callback or returned to the
 * caller. The entry points first query StorageStatsManager for the app's uid through
 * getAppSizeAt26. Where asked, they skip the run unless a stored last-run timestamp is older than
 * an interval. The directory walk itself is delegated to CacheDiskCollectUtils or
 * ShellDiskCollectUtils. Two static flags keep whether the last collection hit its limit, and each
 * walk's timing is reported as an analytics event through trackDiskConsuming.
 */
package com.renvozo.library.appcia.diskspace.packsize;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.storage.StorageManager;

import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.base.service.IDiskSpaceService;
import com.renvozo.library.appcia.base.utils.FileCollectUtils;
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils;
import com.renvozo.library.appcia.diskspace.collect.CacheDiskCollectUtils;
import com.renvozo.library.appcia.diskspace.collect.DocumentsResult;
import com.renvozo.library.appcia.diskspace.collect.ShellDiskCollectUtils;
import com.renvozo.library.datafinder.MTDataFinder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Static-only holder; the private constructor at the bottom blocks instances.
 */
public final class AppPackageInspector {
    private static final String TAG = "AppPackageInspector";
    /**
     * Milliseconds in one hour; both interval checks multiply the configured interval value by
     * this, so a value of 2 requires 7,200,000 ms since the stored timestamp.
     */
    private static final long ONE_HOURS = 60 * 60 * 1000L;
    private static final long ONE_DAY = 24 * ONE_HOURS; //一天
    private static final int MAX_DEPTH = 3;
    /**
     * Upper bound on fanOut raised to the depth for choosing the shell walk: fanOut 3 at depth 4
     * gives 81 and takes the shell path, while depth 5 gives 243 and falls back to the cache walk.
     */
    private static final int MAX_TOP_DEPTH_POW = 81;

    /**
     * Declares no members of its own, so any instance can be passed wherever the service callback
     * type is expected.
     */
    public interface AppSizeCallback extends IDiskSpaceService.AppSizeCallback {
    }

    /**
     * Set by the last collectDocumentsInfo run: the top-documents result's limit flag, or false
     * when the size-window branch ran.
     */
    private static boolean diskLimitExceed = false;
    /**
     * Set only by a completed collectDocumentsForDirs walk; early returns and exceptions leave the
     * previous value.
     */
    private static boolean collectLimitExceed = false;

    public static void setDiskLimitExceed(boolean isExceed) {
        diskLimitExceed = isExceed;
    }

    public static boolean getDiskLimitExceed() {
        return diskLimitExceed;
    }

    public static void setCollectLimitExceed(boolean isExceed) {
        collectLimitExceed = isExceed;
    }

    public static boolean getCollectLimitExceed() {
        return collectLimitExceed;
    }

    /**
     * @param callback                   回调
     * @param checkTime                  是否检查两次收集的时间间隔
     * @param collectArea                请收集的收集区域
     * @param collectNodeMinSize         收集文件夹的最小值
     * @param collectNodeMaxSize         收集文件夹的最大值
     * @param collectLimit               收集文件夹的数量
     * @param ssdUploadIntervalInMinutes 两次收集的时间间隔
     */
    public static void getAppSize(Context context,
                                  IDiskSpaceService.AppSizeCallback callback,
                                  boolean checkTime,
                                  String collectArea,
                                  long collectNodeMinSize,
                                  long collectNodeMaxSize,
                                  int collectLimit,
                                  int ssdUploadIntervalInMinutes) {
        // Delegates with isSsdCollect fixed to true, so this overload always collects the
        // directory map.
        getAppSize(context,
                callback,
                checkTime,
                collectArea,
                collectNodeMinSize,
                collectNodeMaxSize,
                collectLimit,
                true,
                ssdUploadIntervalInMinutes);
    }

    /**
     * @param fanOut              横向扩散数
     */
    public static void collectDocumentsInfo(Context context,
                                        IDiskSpaceService.AppSizeCallback callback,
                                        String collectArea,
                                        long collectNodeMinSize,
                                        long collectNodeMaxSize,
                                        int collectLimit,
                                        int collectNodeMaxDepth,
                                        long topCollectLimit,
                                        int fanOut,
                                        int ssdUploadIntervalInMinutes) {
        try {
            // Returning inside the try still runs the finally block, which sets the disk-finished
            // flag to true even though this call never set it to false.
            if (!checkUploadCondition(context, ssdUploadIntervalInMinutes)) {
                return;
            }
            // Marks the walk as in progress; the finally block restores it after success, a
            // failure callback or an exception.
            CacheDiskCollectUtils.setDiskFinished(false);        //文件收集开始
            StorageStats storageStats = getAppSizeAt26(context);
            if (storageStats == null) {
                if (callback != null) {
                    callback.onFailure(new NullPointerException("storageStats is null!"));
                }
            } else {
                // Packages at or above topCollectLimit, measured as app plus data bytes converted
                // to MB, take the bounded top-documents walk; smaller ones take the walk bounded
                // by min size, max size and count. With a limit of 500, a 600 MB package goes to
                // the top walk and a 300 MB one to the other.
                if (FileCollectUtils.bytesToMB(storageStats.getAppBytes() + storageStats.getDataBytes()) >= topCollectLimit) {
                    long costTime = System.currentTimeMillis();
                    DocumentsResult documentsResult;
                    // Math.pow returns a double, which is cast to int before the comparison with
                    // MAX_TOP_DEPTH_POW.
                    if ((int) Math.pow(fanOut, collectNodeMaxDepth) <= MAX_TOP_DEPTH_POW) {
                        documentsResult = ShellDiskCollectUtils.collectTopDocuments(context, collectArea, collectNodeMaxDepth, fanOut);
                        costTime = System.currentTimeMillis() - costTime;
                        // -1 fills the tracking fields this walk does not use: node count and the
                        // min and max sizes.
                        trackDiskConsuming("ShellDiskCollectUtils.collectTopDocuments",
                                costTime, collectNodeMaxDepth, fanOut, -1,
                                -1, -1, documentsResult.
                                        getDocumentMap().size());
                    } else {
                        // Every cache-based walk in this class, except the one in the
                        // nine-argument getAppSize, builds the documents cache first. The node
                        // count tracked afterwards is read from CacheDiskCollectUtils after the
                        // walk.
                        CacheDiskCollectUtils.buildDocumentsCache(context);
                        documentsResult = CacheDiskCollectUtils.collectTopDocuments(context, collectArea, collectNodeMaxDepth, fanOut, 0L);
                        costTime = System.currentTimeMillis() - costTime;
                        trackDiskConsuming("CacheDiskCollectUtils.collectTopDocuments",
                                costTime, collectNodeMaxDepth, fanOut, CacheDiskCollectUtils.getDiskNodeCount(),
                                -1, -1, documentsResult.
                                        getDocumentMap().size());
                    }
                    diskLimitExceed = documentsResult.isLimitExceeded();
                    if (callback != null) {
                        callback.onAppSize(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes(), documentsResult.getDocumentMap());
                    }
                } else {
                    long costTime = System.currentTimeMillis();
                    CacheDiskCollectUtils.buildDocumentsCache(context);
                    HashMap<String, Long> map = CacheDiskCollectUtils.collectDocuments(context, collectArea, collectNodeMinSize, collectNodeMaxSize, collectLimit, true);
                    costTime = System.currentTimeMillis() - costTime;
                    trackDiskConsuming("CacheDiskCollectUtils.collectDocuments",
                            costTime, collectNodeMaxDepth, -1, CacheDiskCollectUtils.getDiskNodeCount(),
                            collectNodeMinSize, collectNodeMaxSize, map.size());
                    // This branch has no limit result to report, so the shared flag is reset to
                    // false.
                    diskLimitExceed = false;
                    if (callback != null) {
                        callback.onAppSize(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes(), map);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the stats query or a walk is reported here, including a missing
            // package or a storage error from getAppSizeAt26. With a null callback it is dropped
            // silently.
            if (callback != null) {
                callback.onFailure(e);
            }
        } finally {
            CacheDiskCollectUtils.setDiskFinished(true);        //文件收集完毕
        }
    }

    /**
     * Normalises the given directories with FileCollectUtils.handlerDirList, walks them and
     * returns the path-to-size map. A new empty map comes back when the interval check fails,
     * stats are null, the package is below topCollectLimit MB, or an exception is logged.
     */
    public static HashMap<String, Long> collectDocumentsForDirs(Context context,
                                                                List<String> directorysPath,
                                                                int collectNodeMaxDepth,
                                                                int collectDirsLimit,
                                                                long topCollectLimit,
                                                                int ssdUploadIntervalInMinutes) {
        // Checked before the try, so an early return leaves the V2 finished flag untouched, unlike
        // collectDocumentsInfo.
        if (!checkUploadAppointCondition(context, ssdUploadIntervalInMinutes)) {
            return new HashMap<>();
        }
        CacheDiskCollectUtils.setDiskV2Finished(false);
        try {
            StorageStats storageStats = getAppSizeAt26(context);
            // Null stats fall through to the empty map rather than being reported as an error.
            if (storageStats != null && FileCollectUtils.bytesToMB(storageStats.getAppBytes() + storageStats.getDataBytes()) >= topCollectLimit) {
                List<String> result = FileCollectUtils.handlerDirList(context, directorysPath);
                long costTime = System.currentTimeMillis();
                CacheDiskCollectUtils.buildDocumentsCache(context);
                DocumentsResult documentsResult = CacheDiskCollectUtils.collectDocumentsForDirs(context, result, collectNodeMaxDepth, collectDirsLimit);
                costTime = System.currentTimeMillis() - costTime;
                HashMap<String, Long> map = documentsResult.getDocumentMap();
                collectLimitExceed = documentsResult.isLimitExceeded();
                trackDiskConsuming("CacheDiskCollectUtils.collectDocumentsForDirs",
                        costTime, collectNodeMaxDepth, collectDirsLimit, CacheDiskCollectUtils.getDiskNodeCount(),
                        -1, -1, map.size());
                return map;
            }
        } catch (Exception e) {
            // Failures are only logged; the caller cannot tell them apart from a skipped run,
            // since both yield an empty map.
            AppCIALog.w1(TAG, "collectDocumentsMapForPaths error: " + e.getMessage());
        } finally {
            CacheDiskCollectUtils.setDiskV2Finished(true);
        }
        return new HashMap<>();
    }

    /**
     * checkTime false skips the interval gate, and isSsdCollect false skips the walk and reports
     * an empty map with the stats. Unlike collectDocumentsInfo, this path does not build the
     * documents cache, touch the finished flag or report timing.
     */
    public static void getAppSize(Context context,
                                  IDiskSpaceService.AppSizeCallback callback,
                                  boolean checkTime,
                                  String collectDir,
                                  long collectNodeMinSize,
                                  long collectNodeMaxSize,
                                  int collectLimit,
                                  boolean isSsdCollect,
                                  int ssdUploadIntervalInMinutes) {
        try {
            if (checkTime) {
                if (!checkUploadCondition(context, ssdUploadIntervalInMinutes)) {
                    return;
                }
            }
            StorageStats storageStats = getAppSizeAt26(context);
            if (storageStats == null) {
                if (callback != null) {
                    callback.onFailure(new NullPointerException("storageStats is null!"));
                }
            } else {
                HashMap<String, Long> map;
                if (isSsdCollect) {
                    map = CacheDiskCollectUtils.collectDocuments(context, collectDir, collectNodeMinSize, collectNodeMaxSize, collectLimit, false);
                } else {
                    map = new HashMap<>();
                }
                if (callback != null) {
                    callback.onAppSize(storageStats.getAppBytes(), storageStats.getDataBytes(), storageStats.getCacheBytes(), map);
                }

            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    private static boolean checkUploadCondition(Context context, int ssdUploadIntervalInMinutes) {
        // Reads the last-run timestamp with a default of 0 when absent, so a first run passes for
        // any interval shorter than the current epoch time in hours. This class only reads the
        // value and never writes it.
        long begin = (long) SharedPreferencesUtils.getInstance(context).get("ssdlt", 0L);
        return (System.currentTimeMillis() - begin) >= (ssdUploadIntervalInMinutes * ONE_HOURS);
    }

    private static boolean checkUploadAppointCondition(Context context, int ssdUploadIntervalInMinutes) {
        // Same rule as checkUploadCondition but with a separate stored key, so the directory-list
        // collection keeps its own schedule.
        long begin = (long) SharedPreferencesUtils.getInstance(context).get("ssadlt", 0L);
        return (System.currentTimeMillis() - begin) >= (ssdUploadIntervalInMinutes * ONE_HOURS);
    }

    /**
     * 自查
     *
     * @param context
     * @throws IOException
     * @throws PackageManager.NameNotFoundException
     */
    private static StorageStats getAppSizeAt26(Context context)
            throws IOException, PackageManager.NameNotFoundException {
        // Locates the package directory as the parent of getDataDir joined with the package name.
        // It returns null when that directory does not exist, which the callers treat as a failure
        // or an empty result.
        String localPackageName = context.getPackageName();
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File file = new File(context.getDataDir().getParent(), localPackageName);
        if (!file.exists()) {
            return null;
        }
        // getUuidForPath can throw IOException and the package lookup can throw
        // NameNotFoundException; both propagate to the callers' catch blocks.
        UUID storageUuid = storageManager.getUuidForPath(file);
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = pm.getApplicationInfo(localPackageName, PackageManager.GET_META_DATA);
        int uid = ai.uid;
        storageStatsManager.queryStatsForUid(storageUuid, uid);
        return storageStatsManager.queryStatsForUid(storageUuid, uid);
    }



    /**
     * Throwing here also blocks creation through reflection; every member is static.
     */
    private AppPackageInspector() {
        throw new UnsupportedOperationException("error!");
    }

    public static void trackDiskConsuming(String method,
                                          long time,
                                          int depth,
                                          int fanOut,
                                          int nodeCount,
                                          long minSize,
                                          long maxSize,
                                          int resultSize) {
        // Sends one appcia_dl_cost event with every argument turned into a string. Callers pass -1
        // for fields their walk does not use, and fanOut is reported under the top_count key.
        MTDataFinder.INSTANCE.trackEvent(
                2,
                1,
                "appcia_dl_cost",
                0,
                new EventParam.Param[]{
                        new EventParam.Param("method", method),
                        new EventParam.Param("time_consume", String.valueOf(time)),
                        new EventParam.Param("depth", String.valueOf(depth)),
                        new EventParam.Param("top_count", String.valueOf(fanOut)),
                        new EventParam.Param("node_count", String.valueOf(nodeCount)),
                        new EventParam.Param("min_size", String.valueOf(minSize)),
                        new EventParam.Param("max_size", String.valueOf(maxSize)),
                        new EventParam.Param("result_size", String.valueOf(resultSize))});
    }
}
