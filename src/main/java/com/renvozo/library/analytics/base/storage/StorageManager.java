/*
 * Keeps typed key-value settings in two stores per manager: a common store that every manager in
 * the process with the same sdCardEnabled value shares through a static instance, and an isolated
 * store built fresh for each manager. get and put first call checkInitializationState, then read
 * from or write to fields that only startInitialization sets, choosing the store by
 * persistence.isolated. In the main process both stores are MainProcessStorage over files in the
 * app's private directory, and the common one can also take an SD-card file. Other processes get
 * SubProcessStorage over the same private files. While common writes are closed, put keeps
 * non-isolated values in an in-memory overlay map, and reads consult that map.
 */
package com.renvozo.library.analytics.base.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.CheckResult;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.analytics.base.content.Constants;
import com.renvozo.library.analytics.base.job.InitializerChecker;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.bradalin.base.FileHelper2;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class StorageManager extends InitializerChecker {

    private static final String TAG = "StorageManager";

    /**
     * Chooses which static common store (sharedStorageInstance or localStorageInstance) this
     * manager uses, and is passed to Constants.Lazy when it builds the directory paths.
     */
    private final boolean sdCardEnabled;
    private final Context context;
    /**
     * Base name of the SD-card common file; ".mo" is appended later, and a null or empty argument
     * falls back to "m_tm_bk".
     */
    private final String sharedFileName;
    private final String isolatedSuffix;
    private final String contextDir;

    /**
     * These are static, so each SD-card mode has one common store per process. The first manager
     * of a mode to initialize fixes that store's file paths, and later managers reuse it even when
     * their sharedFileName differs.
     */
    private static volatile Storage localStorageInstance;
    private static volatile Storage sharedStorageInstance;
    /**
     * Volatile because get and put read it on whatever thread they run on.
     */
    private volatile boolean closeCommonWrite = false;
    /**
     * Holds values put for common keys while closeCommonWrite is set. This class never writes
     * these values to a file, and it reads them only while writes stay closed.
     */
    private Map<String, Object> overlayValues = Collections.synchronizedMap(new ArrayMap<String, Object>(0));

    /**
     * Null until startInitialization; while it is null, readValue returns the default and put logs
     * and drops the value.
     */
    private Storage commonStorage;

    private Storage privateStorage;

    public StorageManager(Context context, boolean sdCardEnabled, String sharedFileName, String isolatedSuffix) {
        this.context = context.getApplicationContext();
        this.sdCardEnabled = sdCardEnabled;
        if (TextUtils.isEmpty(sharedFileName)) {
            this.sharedFileName = "m_tm_bk";
        } else {
            this.sharedFileName = sharedFileName;
        }
        this.isolatedSuffix = isolatedSuffix;
        this.contextDir = Constants.Lazy.getContextDir(sdCardEnabled);
    }

    /**
     * 从storage读取persistence对应的数据
     *
     * @param storage     需要读取数据的文件
     * @return 读取到的值
     */
    private <T> T readValue(@NonNull Persistence<T> persistence, Storage storage) {
        // A missing store, as before initialization, yields the default without touching the
        // overlay.
        if (storage == null) {
            BaseLog.w(TAG, "read s fail, s is null");
            return persistence.defaultValue;
        }
        T value = null;

        // Only String, Integer, Long and Boolean are read. For any other valueType the value stays
        // null, and the result is null unless the overlay supplies one.
        if (String.class.equals(persistence.valueType)) {
            value = (T) storage.getString(persistence.key, (String) persistence.defaultValue);
        }
        if (Integer.class.equals(persistence.valueType)) {
            value = (T) (Integer) storage.getInt(persistence.key, (Integer) persistence.defaultValue);
        }
        if (Long.class.equals(persistence.valueType)) {
            value = (T) (Long) storage.getLong(persistence.key, (Long) persistence.defaultValue);
        }
        if (Boolean.class.equals(persistence.valueType)) {
            value = (T) (Boolean) storage.getBoolean(persistence.key, (Boolean) persistence.defaultValue);
        }

        // This check applies to isolated keys as well, although put only fills the overlay for
        // common keys.
        if (closeCommonWrite) {
            return overlayValue(value, persistence);
        }
        return value;
    }

    @Nullable
    private <T> T overlayValue(@Nullable T value, Persistence<T> persistence) {
        // The overlay wins only when storage gave null or the very default object (a reference
        // check) and the map holds the key. For example, a common Long put while writes were
        // closed, with the file still holding the default, is returned from the map.
        if ((value == null || value == persistence.defaultValue) && overlayValues.containsKey(persistence.key)) {
            try {
                return (T) overlayValues.get(persistence.key);
            } catch (Throwable throwable) {
                return persistence.defaultValue;
            }
        }
        return value;
    }

    /**
     * 获取当前进程隔离的私有数据文件：contextDir/TeemoPIsolated.mo.SUFFIX
     */
    @NonNull
    protected final FileHelper2 getIsolatedFilePath() {
        // The file name ends with isolatedSuffix, so managers built with different suffixes get
        // separate isolated files in the same private directory.
        final File dir = context.getDir(contextDir, Context.MODE_PRIVATE);
        return new FileHelper2(dir, "TeemoPIsolated.mo." + isolatedSuffix);
    }

    /**
     * 获取存储在SD卡公共目录下的数据文件：%s.mo
     */
    @Nullable
    protected final FileHelper2 getSdCardFilePath(String filename) {
        final String sfolder = Constants.Lazy.getSdCardCommonDir(context, sdCardEnabled);
        // Null when Constants.Lazy gives no folder for this sdCardEnabled setting, so callers must
        // accept a null helper.
        if (sfolder == null) {
            return null;
        }
        filename = filename + ".mo";
        return new FileHelper2(new File(sfolder), filename);
    }

    /**
     * 获取存储在当前应用内的公共数据文件：contextDir/STFL.mo
     */
    @NonNull
    protected final FileHelper2 getPrivateFilePath() {
        final File dir = context.getDir(contextDir, Context.MODE_PRIVATE);
        // The name is the stfl value from Constants' UData plus ".mo", placed in the same private
        // directory as the isolated file.
        return new FileHelper2(dir, Constants.INSTANCE.getUData().getStfl() + ".mo");
    }

    @WorkerThread
    @CheckResult
    @MainThread
    public <T> T get(@NonNull Persistence<T> persistence) {
        checkInitializationState();
        final Storage s;
        // Isolated keys read this manager's own store; all other keys read the process-wide common
        // store.
        if (persistence.isolated) {
            s = privateStorage;
        } else {
            s = commonStorage;
        }
        return readValue(persistence, s);
    }

    public <T> T get(@NonNull Persistence<T> persistence, boolean readCommonWhenAbsent) {
        T value = get(persistence);
        // Falls back to the common store only for an isolated key whose read returned the default
        // object itself, and only when the caller asks for it. Any other isolated value is
        // returned as is.
        if (persistence.isolated && value == persistence.defaultValue && readCommonWhenAbsent) {
            return readValue(persistence, commonStorage);
        }
        return value;
    }

    @Deprecated
    @Nullable
    public final FileHelper2 getLogFilePath(String filename) {
        final String sfolder = Constants.Lazy.getSdCardCommonDir(context, sdCardEnabled);
        if (sfolder == null) {
            return null;
        }
        filename = filename + ".log";
        return new FileHelper2(new File(sfolder), filename);
    }

    @Deprecated
    public SharedPreferences getPrivatizedPrefs() {
        return context.getSharedPreferences("TeemoPrivatizedPrefs", Context.MODE_PRIVATE);
    }

    @Deprecated
    @Nullable
    public final FileHelper2 getSharedStoragePath() {
        final String sfolder = Constants.Lazy.getSdCardCommonDir(context, sdCardEnabled);
        if (sfolder == null) {
            return null;
        }
        return new FileHelper2(new File(sfolder), "SharePrefs.mo");
    }

    @Override
    public boolean isInitialized() {
        // Both fields are null before startInitialization, so this stays false until both stores
        // exist and each reports itself initialized.
        return commonStorage != null && commonStorage.isInitialized() && privateStorage != null && privateStorage.isInitialized();
    }

    @WorkerThread
    @MainThread
    public <T> StorageManager put(@NonNull Persistence<T> persistence, T value) {
        checkInitializationState();
        String key = persistence.key;
        final Storage s;

        // Writes to common keys go only to the overlay map while closed; isolated keys are still
        // written to their file.
        if (!persistence.isolated && closeCommonWrite) {
            BaseLog.w(TAG, "close common write now " + persistence + "-" + value);
            overlayValues.put(key, value);
            return this;
        }
        if (persistence.isolated) {
            s = privateStorage;
        } else {
            s = commonStorage;
        }
        // Before initialization the value is logged and dropped, and the manager is still returned
        // for chaining.
        if (s == null) {
            BaseLog.w(TAG, "write s fail, s is null，" + value);
            return this;
        }

        // Each branch unboxes to the matching primitive overload, so a null Integer, Long or
        // Boolean value throws NullPointerException. A valueType outside these four types reaches
        // the IllegalArgumentException below.
        if (String.class.equals(persistence.valueType)) {
            s.put(key, (String) value);
            return this;
        }
        if (Integer.class.equals(persistence.valueType)) {
            s.put(key, ((Integer) value).intValue());
            return this;
        }
        if (Long.class.equals(persistence.valueType)) {
            s.put(key, ((Long) value).longValue());
            return this;
        }
        if (Boolean.class.equals(persistence.valueType)) {
            s.put(key, ((Boolean) value).booleanValue());
            return this;
        }
        throw new IllegalArgumentException("Illegal ues:" + persistence.valueType.getSimpleName());
    }

    @MainThread
    public void setCloseCommonWrite(boolean closeCommonWrite) {
        // No store is touched; this flag only changes which path put and readValue take from the
        // next call on.
        this.closeCommonWrite = closeCommonWrite;
    }

    @Override
    public void startInitialization() {
        final Storage cs;
        final Storage ps;
        if (AppUtil.isMainProcess(context)) {
            if (sdCardEnabled) {
                // Double-checked locking on the class lock, with the volatile field, creates the
                // common store at most once. The SD-card and local branches differ only in which
                // static field they fill.
                if (sharedStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (sharedStorageInstance == null) {
                            sharedStorageInstance = new MainProcessStorage(getPrivateFilePath(), getSdCardFilePath(sharedFileName));
                        }
                    }
                }
                cs = sharedStorageInstance;
            } else {
                if (localStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (localStorageInstance == null) {
                            localStorageInstance = new MainProcessStorage(getPrivateFilePath(), getSdCardFilePath(sharedFileName));
                        }
                    }
                }
                cs = localStorageInstance;
            }
            // The isolated store is never cached: each startInitialization builds a new one, and
            // it has no SD-card file.
            ps = new MainProcessStorage(getIsolatedFilePath(), null);
        } else {
            // In other processes both stores are SubProcessStorage, whose put overloads store
            // nothing, so writes made through this manager there are dropped.
            if (sdCardEnabled) {
                if (sharedStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (sharedStorageInstance == null) {
                            sharedStorageInstance = new SubProcessStorage(getPrivateFilePath());
                        }
                    }
                }
                cs = sharedStorageInstance;
            } else {
                if (localStorageInstance == null) {
                    synchronized (StorageManager.class) {
                        if (localStorageInstance == null) {
                            localStorageInstance = new SubProcessStorage(getPrivateFilePath());
                        }
                    }
                }
                cs = localStorageInstance;
            }
            ps = new SubProcessStorage(getIsolatedFilePath());
        }
        // A common store that another manager already created is started again here. The fields
        // are assigned only after both stores are started, and the superclass step runs last.
        cs.startInitialization();
        ps.startInitialization();
        commonStorage = cs;
        privateStorage = ps;
        super.startInitialization();
    }

    /**
     * 文件监听器
     */
    @Deprecated
    private class SharedFileChangedListener implements FileHelper2.FileChangeListener {
        // 被覆盖数据的JsonStorage
        private final JsonStorage sharedStorage;
        // 存储文件修改后的数据
        private final JsonStorage overlayStorage;

        public SharedFileChangedListener(JsonStorage sharedStorage, JsonStorage overlayStorage) {
            this.sharedStorage = sharedStorage;
            this.overlayStorage = overlayStorage;
        }

        @WorkerThread
        @Override
        public void onFileChanged(FileHelper2 jFile) {
            BaseLog.i("", TAG, "SharedStorage file changed, try overlay.");
            // Merges overlayStorage's data into sharedStorage, then copies overlayStorage's
            // version into the PREFS_VERSION_SHARED key so the stored version goes with the merged
            // data.
            sharedStorage.overlayFromStorage(overlayStorage, false, true);
            //需要更新版本号
            Persistence versionPersistence = Persistence.PREFS_VERSION_SHARED;
            sharedStorage.put(versionPersistence.key, overlayStorage.getVersion());
        }
    }
}
