/*
 * Picks a writable app-private directory for files or cache, and gathers a report on why external
 * storage might not be usable. `warmUp` probes external storage once and keeps the result in a
 * shared flag; `isExternalStorageAvailable` reads it and `retryCheck` clears it. `getSafeFilesDir`
 * and `getSafeCacheDir` try external storage first and drop back to internal storage;
 * `ensureDirWritable` creates both candidate directories. `diagnoseStorage` builds a
 * `StorageDiagnostics` snapshot that `logDiagnostics` prints and `getProblemReason` turns into one
 * cause.
 */
package com.renvozo.wearwow.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.UserManager
import android.util.Log
import java.io.File

/**
 * 存储工具类
 * 
 * 提供统一的存储访问接口
 */
object StorageUtils {
    private const val TAG = "StorageUtils"
    
    // 外部存储可用标志（volatile 保证多线程可见性）
    @Volatile
    private var externalStorageAvailable: Boolean? = null
    
    // 缓存外部存储目录，避免重复调用
    private var cachedExternalFilesDir: File? = null
    private var cachedExternalCacheDir: File? = null
    
    /**
     * 预热：检测外部存储是否可用，结果只计算一次
     */
    fun warmUp(context: Context) {
        // A null flag means no probe has run yet. Once it is true or false this returns at once,
        // so the result stays fixed until `retryCheck` sets it back to null.
        if (externalStorageAvailable != null) return
        try {
            // 触发 getExternalFilesDir / getExternalCacheDir 的系统调用
            cachedExternalFilesDir = context.getExternalFilesDir(null)
            cachedExternalCacheDir = context.getExternalCacheDir()
            // A directory counts only if the API returned it and it exists or `mkdirs` creates it.
            // A null path or a failed `mkdirs` gives false for that directory.
            val filesDirExists = cachedExternalFilesDir?.let { it.exists() || it.mkdirs() } ?: false
            val cacheDirExists = cachedExternalCacheDir?.let { it.exists() || it.mkdirs() } ?: false
            // Both directories must be usable; a working cache dir does not make up for a missing
            // files dir.
            externalStorageAvailable = filesDirExists && cacheDirExists
            Log.d(TAG, "warmUp: externalStorageAvailable=$externalStorageAvailable, " +
                "filesDir=${cachedExternalFilesDir?.absolutePath}, " +
                "cacheDir=${cachedExternalCacheDir?.absolutePath}")
        } catch (e: Exception) {
            Log.e(TAG, "warmUp failed: ${e.message}")
            // A thrown exception stores false rather than null, so later calls do not probe again
            // until `retryCheck` runs.
            externalStorageAvailable = false
        }
    }
    
    /**
     * With no context and no earlier probe this returns false and leaves the flag null, so a later
     * call with a context can still probe.
     */
    fun isExternalStorageAvailable(context: Context? = null): Boolean {
        // 如果还没 warmUp，在这里触发一次（仅兜底）
        if (externalStorageAvailable == null && context != null) {
            warmUp(context)
        }
        // `== true` turns both the unprobed null and false into false.
        return externalStorageAvailable == true
    }
    
    /**
     * 重新探测外部存储
     * 清空缓存并重新检测
     */
    fun retryCheck(context: Context): Boolean {
        // The flag must be null before calling `warmUp`, or its early return would skip the new
        // probe; the cached directories are cleared so they get new values.
        externalStorageAvailable = null
        cachedExternalFilesDir = null
        cachedExternalCacheDir = null
        warmUp(context)
        return externalStorageAvailable == true
    }
    
    /**
     * 存储诊断信息
     */
    data class StorageDiagnostics(
        // Work Profile 检测
        val isUserUnlocked: Boolean,
        val isDeviceProtectedStorage: Boolean,
        val isManagedProfile: Boolean,
        val userId: Int,
        val hasDisallowMountPhysicalMedia: Boolean,
        val hasDisallowCrossProfileCopyPaste: Boolean,
        
        // 外部存储路径检测
        val manualExternalPath: String,
        val manualPathExists: Boolean,
        val manualPathCanCreate: Boolean,
        
        val externalStorageState: String,
        val isExternalMounted: Boolean,
        val isExternalReadOnly: Boolean,
        val externalFilesDir: String?,
        val externalFilesDirExists: Boolean,
        val externalFilesDirWritable: Boolean,
        val externalCacheDir: String?,
        val externalCacheDirExists: Boolean,
        val internalFilesDir: String,
        val internalCacheDir: String,
        val hasManageStoragePermission: Boolean?, // null = API < 30
        val hasReadPermission: Boolean,
        val hasWritePermission: Boolean,
        val androidVersion: Int,
        val deviceModel: String
    ) {
        /**
         * Gives a shorter text than `logDiagnostics`: the restriction line shows only for a
         * managed profile, and the MANAGE_EXTERNAL_STORAGE line is left out when that value is
         * null.
         */
        fun toLogString(): String = buildString {
            appendLine("Device: $deviceModel, Android $androidVersion")
            appendLine("User ID: $userId, Work Profile: $isManagedProfile")
            appendLine("User unlocked: $isUserUnlocked")
            if (isManagedProfile) {
                appendLine("Work Profile 限制: DISALLOW_MOUNT=$hasDisallowMountPhysicalMedia")
            }
            appendLine("External state: $externalStorageState")
            appendLine("External files (API): ${externalFilesDir ?: "NULL"} (exists=$externalFilesDirExists, writable=$externalFilesDirWritable)")
            appendLine("Manual path: $manualExternalPath (exists=$manualPathExists, canCreate=$manualPathCanCreate)")
            appendLine("External cache: ${externalCacheDir ?: "NULL"} (exists=$externalCacheDirExists)")
            appendLine("Internal files: $internalFilesDir")
            appendLine("Permissions: read=$hasReadPermission, write=$hasWritePermission")
            hasManageStoragePermission?.let { appendLine("MANAGE_EXTERNAL_STORAGE: $it") }
        }
        
        /**
         * 判断问题原因类型
         */
        fun getProblemReason(): String = when {
            // The first matching branch wins, so the order sets priority. For example, a managed
            // profile with DISALLOW_MOUNT_PHYSICAL_MEDIA and a null files dir reports the
            // restriction, not the null directory.
            !isUserUnlocked -> "设备处于 Direct Boot 模式，用户未解锁，外部存储不可用"
            isManagedProfile && hasDisallowMountPhysicalMedia -> "Work Profile 限制：IT 管理员禁止了外部存储访问"
            isManagedProfile && externalFilesDir == null -> "Work Profile 环境下外部存储不可用，可能被企业策略限制"
            userId != 0 && externalFilesDir == null -> "多用户/访客模式，用户 $userId 的外部存储受限"
            externalStorageState != Environment.MEDIA_MOUNTED -> "外部存储未挂载，状态: $externalStorageState"
            // `manualPathCanCreate` is also true when the manual path already existed, so an
            // existing directory leads to the next branch.
            externalFilesDir == null && !manualPathCanCreate -> "系统拒绝创建应用私有目录，可能是 Android 16 新限制或存储损坏"
            externalFilesDir == null && manualPathCanCreate -> "getExternalFilesDir() 返回 null 但手动创建成功，可能是系统 bug"
            !externalFilesDirWritable -> "外部存储目录存在但不可写"
            else -> "外部存储正常"
        }
        
        /**
         * 是否是 Work Profile 相关问题
         */
        fun isWorkProfileIssue(): Boolean = isManagedProfile && (externalFilesDir == null || hasDisallowMountPhysicalMedia)
    }
    
    /**
     * 获取完整的存储诊断信息
     */
    fun diagnoseStorage(context: Context): StorageDiagnostics {
        // The state string is read once, and both the mounted and read-only flags come from that
        // same value.
        val externalStorageState = Environment.getExternalStorageState()
        val isMounted = externalStorageState == Environment.MEDIA_MOUNTED
        val isReadOnly = externalStorageState == Environment.MEDIA_MOUNTED_READ_ONLY
        
        // Work Profile 信息
        val isDeviceProtected = context.isDeviceProtectedStorage && 
            context.createDeviceProtectedStorageContext() != null
        val userManager = context.getSystemService(Context.USER_SERVICE) as? UserManager
        // If there is no UserManager, the user is treated as unlocked, so the Direct Boot reason
        // cannot be chosen.
        val isUserUnlocked = userManager?.isUserUnlocked ?: true
        
        // 检测是否是 Work Profile（企业资料）
        // Android 11 (API 30) 前使用反射，兼容低版本
        val isManagedProfile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 直接调用公共 API
            userManager?.isManagedProfile ?: false
        } else {
            // 低版本使用反射调用隐藏方法
            try {
                // Below API 30 the method is looked up by name. A null `userManager` or a missing
                // method throws, and the catch turns that into false.
                val method = UserManager::class.java.getMethod("isManagedProfile")
                method.invoke(userManager) as? Boolean ?: false
            } catch (_: Exception) {
                // 反射失败时返回 false
                false
            }
        }
        // Without a UserManager both restriction flags default to false.
        val hasDisallowMountPhysicalMedia = userManager?.hasUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA) ?: false
        val hasDisallowCrossProfileCopyPaste = userManager?.hasUserRestriction(UserManager.DISALLOW_CROSS_PROFILE_COPY_PASTE) ?: false
        // This hash code is used as the user id. `getProblemReason` treats any non-zero value with
        // a null files dir as a secondary or guest user.
        val userId = Process.myUserHandle().hashCode()
        
        // 外部存储路径（通过 API）
        val externalFilesDir = try {
            // An exception here is logged and then handled like the API returning null.
            context.getExternalFilesDir(null)
        } catch (e: Exception) {
            Log.e(TAG, "getExternalFilesDir exception: ${e.javaClass.simpleName}: ${e.message}")
            null
        }
        
        // 手动构造外部存储路径（用于诊断）
        val manualExternalPath = "/storage/emulated/0/Android/data/${context.packageName}/files"
        val manualFile = File(manualExternalPath)
        val manualPathExists = manualFile.exists()
        // This has a side effect: when the path is missing, `mkdirs` really creates it, so the
        // next diagnosis sees it as existing. An existing path counts as creatable without any
        // attempt.
        val manualPathCanCreate = if (!manualPathExists) {
            try {
                // 尝试手动创建 - 如果系统拦截会在这里失败
                manualFile.mkdirs()
            } catch (e: Exception) {
                Log.e(TAG, "Manual mkdirs failed: ${e.message}")
                false
            }
        } else true
        
        // Unlike the files dir lookup, a failure here is not logged and just gives null.
        val externalCacheDir = try {
            context.externalCacheDir
        } catch (e: Exception) {
            null
        }
        
        val internalFilesDir = context.filesDir
        val internalCacheDir = context.cacheDir
        
        // null means the check does not apply below API 30, and both log methods leave the line
        // out in that case.
        val hasManageStoragePerm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else null
        
        // Both permissions are only read here, never requested.
        val hasReadPerm = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val hasWritePerm = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        
        // Directories become absolute paths and booleans. A null directory reports a null path
        // with exists and writable both false.
        return StorageDiagnostics(
            isUserUnlocked = isUserUnlocked,
            isDeviceProtectedStorage = isDeviceProtected,
            isManagedProfile = isManagedProfile,
            userId = userId,
            hasDisallowMountPhysicalMedia = hasDisallowMountPhysicalMedia,
            hasDisallowCrossProfileCopyPaste = hasDisallowCrossProfileCopyPaste,
            manualExternalPath = manualExternalPath,
            manualPathExists = manualPathExists,
            manualPathCanCreate = manualPathCanCreate,
            externalStorageState = externalStorageState,
            isExternalMounted = isMounted,
            isExternalReadOnly = isReadOnly,
            externalFilesDir = externalFilesDir?.absolutePath,
            externalFilesDirExists = externalFilesDir?.exists() == true,
            externalFilesDirWritable = externalFilesDir?.canWrite() == true,
            externalCacheDir = externalCacheDir?.absolutePath,
            externalCacheDirExists = externalCacheDir?.exists() == true,
            internalFilesDir = internalFilesDir.absolutePath,
            internalCacheDir = internalCacheDir.absolutePath,
            hasManageStoragePermission = hasManageStoragePerm,
            hasReadPermission = hasReadPerm,
            hasWritePermission = hasWritePerm,
            androidVersion = Build.VERSION.SDK_INT,
            deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}"
        )
    }
    
    /**
     * 打印详细的诊断日志
     */
    fun logDiagnostics(context: Context) {
        // Each call runs a full new diagnosis, including the manual `mkdirs` attempt.
        val diag = diagnoseStorage(context)
        Log.d(TAG, "========== Storage Diagnostics ==========")
        Log.d(TAG, "Device: ${diag.deviceModel}, Android ${diag.androidVersion}")
        Log.d(TAG, "User ID: ${diag.userId}")
        Log.d(TAG, "User unlocked: ${diag.isUserUnlocked}")
        Log.d(TAG, "Work Profile: ${diag.isManagedProfile}")
        // Unlike `toLogString`, this block also prints when the restriction is set outside a
        // managed profile.
        if (diag.isManagedProfile || diag.hasDisallowMountPhysicalMedia) {
            Log.w(TAG, ">>> Work Profile 限制检测 <<<")
            Log.w(TAG, "  DISALLOW_MOUNT_PHYSICAL_MEDIA: ${diag.hasDisallowMountPhysicalMedia}")
            Log.w(TAG, "  DISALLOW_CROSS_PROFILE_COPY_PASTE: ${diag.hasDisallowCrossProfileCopyPaste}")
        }
        Log.d(TAG, "External state: ${diag.externalStorageState}")
        Log.d(TAG, "External mounted: ${diag.isExternalMounted}, readOnly: ${diag.isExternalReadOnly}")
        Log.d(TAG, "External files dir (API): ${diag.externalFilesDir ?: "NULL"}")
        Log.d(TAG, "  exists: ${diag.externalFilesDirExists}, writable: ${diag.externalFilesDirWritable}")
        Log.d(TAG, "Manual path: ${diag.manualExternalPath}")
        Log.d(TAG, "  exists: ${diag.manualPathExists}, canCreate: ${diag.manualPathCanCreate}")
        Log.d(TAG, "External cache dir: ${diag.externalCacheDir ?: "NULL"}")
        Log.d(TAG, "Internal files dir: ${diag.internalFilesDir}")
        Log.d(TAG, "Internal cache dir: ${diag.internalCacheDir}")
        Log.d(TAG, "Permissions - Read: ${diag.hasReadPermission}, Write: ${diag.hasWritePermission}")
        if (diag.hasManageStoragePermission != null) {
            Log.d(TAG, "MANAGE_EXTERNAL_STORAGE: ${diag.hasManageStoragePermission}")
        }
        Log.d(TAG, "Problem: ${diag.getProblemReason()}")
        Log.d(TAG, "==========================================")
    }
    
    /**
     * 获取安全的应用私有文件目录
     * 统一使用 getExternalFilesDir(type)，不需要 WRITE_EXTERNAL_STORAGE 权限
     */
    fun getSafeFilesDir(context: Context, type: String? = null): File {
        // `type` selects a subdirectory of the external files dir; null means the base directory.
        val externalFilesDir = try {
            context.getExternalFilesDir(type)
        } catch (e: Exception) {
            Log.w(TAG, "getExternalFilesDir failed: ${e.message}")
            null
        }
        
        // With a null `type`, `File(filesDir, "")` resolves to the same path as `filesDir` itself.
        val result = externalFilesDir ?: File(context.filesDir, type ?: "")
        // ensureDirWritable 内部有可写性校验，不可写时准备内部存储备选目录
        ensureDirWritable(result, context.filesDir, type)
        // `ensureDirWritable` returns nothing, so the choice is made here. For example, with type
        // "logs" and an external dir that cannot be written, the result is `filesDir/logs`, which
        // `ensureDirWritable` has already tried to create.
        return if (result.isDirectory && result.canWrite()) result else File(context.filesDir, type ?: "")
    }
    
    /**
     * 获取安全的应用私有缓存目录
     * 优先使用 getExternalCacheDir()，不需要 WRITE_EXTERNAL_STORAGE 权限
     */
    fun getSafeCacheDir(context: Context, type: String? = null): File {
        val externalCacheDir = try {
            context.externalCacheDir
        } catch (e: Exception) {
            Log.w(TAG, "externalCacheDir failed: ${e.message}")
            null
        }
        
        // Unlike the files variant, `type` is added here as a child of the cache directory. A null
        // type uses the cache root.
        val result = externalCacheDir?.let { File(it, type ?: "") } ?: File(context.cacheDir, type ?: "")
        // ensureDirWritable 内部有可写性校验，不可写时准备内部存储备选目录
        ensureDirWritable(result, context.cacheDir, type)
        // The fallback is the same internal path that `ensureDirWritable` prepared. It is returned
        // even if creating it failed.
        return if (result.isDirectory && result.canWrite()) result else File(context.cacheDir, type ?: "")
    }
    
    /**
     * 确保目录存在，不可写时创建内部存储备选目录并记录日志
     */
    private fun ensureDirWritable(dir: File, fallbackParent: File, type: String?) {
        // Only an exception is logged; `mkdirs` returning false passes silently, and the check
        // below catches that case.
        if (!dir.exists()) {
            try { dir.mkdirs() } catch (e: Exception) {
                Log.w(TAG, "mkdirs failed for ${dir.absolutePath}: ${e.message}")
            }
        }
        // 关键：检查目录可写 → 不可写则准备内部存储备选目录
        if (!dir.exists() || !dir.isDirectory || !dir.canWrite()) {
            // The fallback matches the path the callers return when `dir` is unusable. Here it is
            // only created and logged, never returned.
            val fallback = File(fallbackParent, type ?: "")
            if (!fallback.exists()) {
                try { fallback.mkdirs() } catch (_: Exception) {}
            }
            if (fallback.exists() && fallback.isDirectory && fallback.canWrite()) {
                Log.w(TAG, "Directory fallback to internal storage: ${fallback.absolutePath}")
            } else {
                Log.e(TAG, "Directory cannot be created: ${fallback.absolutePath}")
            }
        }
    }
    
    /**
     * 检查目录是否可正常使用
     */
    fun isDirWritable(dir: File?): Boolean {
        if (dir == null) return false
        if (!dir.exists()) return false
        if (!dir.isDirectory) return false
        if (!dir.canWrite()) return false
        // 尝试实际创建一个测试文件
        return try {
            // A fixed name is used. If `.test` already exists, `createNewFile` returns false
            // without throwing, the existing file is deleted, and the result is still true.
            val testFile = File(dir, ".test")
            testFile.createNewFile()
            testFile.delete()
            true
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 安全地运行需要存储回调的任务
     */
    fun runWithStorageReady(context: Context, block: (File) -> Unit, type: String? = null) {
        // 使用主线程确保在 UI 线程执行
        Handler(Looper.getMainLooper()).post {
            // The block runs later, from the main looper's queue, even when called on the main
            // thread. The directory lookup and any `mkdirs` calls therefore also run on the main
            // thread.
            val dir = getSafeFilesDir(context, type)
            block(dir)
        }
    }
}
