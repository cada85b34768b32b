/*
 * Maps a small set of app-level permission types to Android runtime permission strings, choosing
 * the strings by SDK level, and wraps the multiple-permission Activity Result contract around
 * them. A caller first registers a launcher with a PermissionCallback during setup. Later it
 * passes that launcher to requestPermissions, which expands the types, drops strings already
 * granted and launches only the rest; the callback then receives the granted and denied lists. The
 * check functions use the same expansion, and the remaining functions supply display text,
 * rationale checks and a jump to the app's system settings page. The object keeps no state between
 * calls.
 */
package com.renvozo.wearwow.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 基于 ComponentActivity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) 的权限处理助手类
 */
object PermissionHelper {

    /**
     * 权限类型枚举
     */
    enum class PermissionType {
        CAMERA,             // 相机权限
        LOCATION,           // 定位权限
        STORAGE,            // 存储权限（读写）
        MEDIA_READ,         // 媒体文件读取权限（兼容旧版本，同时包含图片、视频、音频）
        MEDIA_IMAGES,       // 图片读取权限
        MEDIA_VIDEO,        // 视频读取权限
        MEDIA_AUDIO         // 音频读取权限
    }

    /**
     * 权限结果回调接口
     */
    interface PermissionCallback {
        /**
         * 权限请求结果回调
         * @param allGranted 是否所有权限都已授予
         * @param grantedPermissions 已授予的权限列表
         * @param deniedPermissions 被拒绝的权限列表
         */
        fun onPermissionResult(
            allGranted: Boolean,
            grantedPermissions: List<String>,
            deniedPermissions: List<String>
        )
    }

    /**
     * 注册权限请求 Launcher
     * 应在Activity的onCreate或Fragment的初始化阶段调用
     */
    fun registerPermissionLauncher(
        activity: ComponentActivity,
        callback: PermissionCallback
    ): ActivityResultLauncher<Array<String>> {
        // Registering returns the launcher but shows nothing. The lambda runs later, once per
        // launch, with a map from each requested string to whether it ended up granted. Keys are
        // split by their boolean value, so each requested string lands in exactly one of the two
        // lists.
        return activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            val grantedPermissions = result.filterValues { it }.keys.toList()
            // allGranted means the result is not empty and nothing was denied, so an empty result
            // map gives false with both lists empty.
            val deniedPermissions = result.filterValues { !it }.keys.toList()
            val allGranted = result.isNotEmpty() && deniedPermissions.isEmpty()
            
            callback.onPermissionResult(allGranted, grantedPermissions, deniedPermissions)
        }
    }

    /**
     * 注册权限请求 Launcher（适用于Fragment）
     * 应在Fragment的初始化或onCreate阶段调用
     */
    fun registerPermissionLauncher(
        fragment: Fragment,
        callback: PermissionCallback
    ): ActivityResultLauncher<Array<String>> {
        // This is the same flow as the ComponentActivity overload, but the launcher is registered
        // on the Fragment, so the result is delivered to this fragment's callback.
        return fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            val grantedPermissions = result.filterValues { it }.keys.toList()
            val deniedPermissions = result.filterValues { !it }.keys.toList()
            // This uses the same rule as the Activity overload, so both overloads report identical
            // results for the same map.
            val allGranted = result.isNotEmpty() && deniedPermissions.isEmpty()
            
            callback.onPermissionResult(allGranted, grantedPermissions, deniedPermissions)
        }
    }

    /**
     * 检查单个权限是否已授予
     * @param context 上下文
     * @param permissionType 权限类型
     * @return 是否已授予
     */
    fun isPermissionGranted(
        context: Context,
        permissionType: PermissionType
    ): Boolean {
        val permissions = getPermissions(permissionType)
        if (permissions.isEmpty()) return true
        
        // A type counts as granted only when every string it expands to is granted. LOCATION needs
        // both fine and coarse location, so granting only coarse gives false.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 检查多个权限是否已授予
     * @param context 上下文
     * @param permissionTypes 权限类型列表
     * @return 是否全部已授予
     */
    fun arePermissionsGranted(
        context: Context,
        permissionTypes: List<PermissionType>
    ): Boolean {
        // An empty list gives true, because all on an empty collection is true.
        return permissionTypes.all { isPermissionGranted(context, it) }
    }

    /**
     * 获取权限类型对应的系统权限列表
     * @param permissionType 权限类型
     * @return 系统权限字符串列表
     */
    fun getPermissions(permissionType: PermissionType): List<String> {
        return when (permissionType) {
            PermissionType.CAMERA -> listOf(Manifest.permission.CAMERA)
            
            PermissionType.LOCATION -> listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            
            PermissionType.STORAGE -> {
                // From API 33 (TIRAMISU), storage reading is split into three media permissions,
                // so STORAGE asks for all three. From API 29 (Q) to 32 only read access is
                // requested, and below 29 write access is added.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                } else {
                    listOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
            }
            
            // Unlike STORAGE, this type never asks for WRITE_EXTERNAL_STORAGE, even below API 29.
            PermissionType.MEDIA_READ -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            
            // Below API 33 the three single-media types all expand to READ_EXTERNAL_STORAGE, so
            // one grant there satisfies all three checks.
            PermissionType.MEDIA_IMAGES -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.READ_MEDIA_IMAGES)
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            
            PermissionType.MEDIA_VIDEO -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.READ_MEDIA_VIDEO)
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            
            PermissionType.MEDIA_AUDIO -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    listOf(Manifest.permission.READ_MEDIA_AUDIO)
                } else {
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }
    }

    /**
     * 获取需要请求的权限列表（去除已授予的权限）
     * @param context 上下文
     * @param permissionTypes 权限类型列表
     * @return 需要请求的权限字符串列表
     */
    fun getPermissionsToRequest(
        context: Context,
        permissionTypes: List<PermissionType>
    ): List<String> {
        // The expansion keeps duplicates and follows the order of the given types. On API 33,
        // STORAGE plus MEDIA_IMAGES lists READ_MEDIA_IMAGES twice if it is not yet granted.
        val allPermissions = permissionTypes.flatMap { getPermissions(it) }
        return allPermissions.filter { permission ->
            ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 请求权限
     * @param launcher 权限请求 launcher
     * @param context 上下文
     * @param permissionTypes 权限类型列表
     */
    fun requestPermissions(
        launcher: ActivityResultLauncher<Array<String>>,
        context: Context,
        vararg permissionTypes: PermissionType
    ) {
        // Only ungranted strings are launched, so the callback's map covers just those.
        // Permissions that were already granted never appear in grantedPermissions.
        val permissionsToRequest = getPermissionsToRequest(context, permissionTypes.toList())
        // When nothing is missing, the launcher is not started and the callback is never called.
        // Callers must handle the already-granted case themselves, as the example screens do by
        // checking first.
        if (permissionsToRequest.isEmpty()) {
            // 所有权限已授予，直接返回
            return
        }
        
        launcher.launch(permissionsToRequest.toTypedArray())
    }

    /**
     * 判断是否需要显示权限请求说明（用于显示自定义弹窗）
     * @param activity Activity
     * @param permission 权限字符串
     * @return 是否需要显示说明
     */
    fun shouldShowRequestPermissionRationale(
        activity: FragmentActivity,
        permission: String
    ): Boolean {
        // This takes a single permission string, not a PermissionType, so callers pass entries
        // from getPermissions output or from a denied list.
        return activity.shouldShowRequestPermissionRationale(permission)
    }

    /**
     * 判断是否需要显示权限请求说明（用于显示自定义弹窗）
     * @param fragment Fragment
     * @param permission 权限字符串
     * @return 是否需要显示说明
     */
    fun shouldShowRequestPermissionRationale(
        fragment: Fragment,
        permission: String
    ): Boolean {
        return fragment.shouldShowRequestPermissionRationale(permission)
    }

    /**
     * 获取权限的友好名称
     * @param permission 权限字符串
     * @return 权限的友好名称
     */
    fun getPermissionFriendlyName(permission: String): String {
        // Strings with no entry here, such as the two location permissions, are returned
        // unchanged, so a joined denied list can mix friendly and raw names.
        return when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> "读取存储"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> "写入存储"
            Manifest.permission.READ_MEDIA_IMAGES -> "读取图片"
            Manifest.permission.READ_MEDIA_VIDEO -> "读取视频"
            Manifest.permission.READ_MEDIA_AUDIO -> "读取音频"
            Manifest.permission.CAMERA -> "相机"
            else -> permission
        }
    }

    /**
     * 权限说明数据类
     * @param goSettingsDialogTitle “去设置”弹窗的标题
     * @param deniedToastMessage 权限被拒绝后 toast 的文案，可为空
     */
    data class Rationale(
        val goSettingsDialogTitle: String,
        val deniedToastMessage: String? = null
    )

    /**
     * 获取权限类型的简短描述
     */
    fun getPermissionTypeDescription(permissionType: PermissionType): String = when (permissionType) {
        /**
         * These are labels for whole types, whereas getPermissionFriendlyName labels single
         * permission strings.
         */
        PermissionType.CAMERA -> "相机权限"
        PermissionType.LOCATION -> "定位权限"
        PermissionType.STORAGE -> "文件读写权限"
        PermissionType.MEDIA_READ -> "媒体文件读取权限"
        PermissionType.MEDIA_IMAGES -> "图片读取权限"
        PermissionType.MEDIA_VIDEO -> "视频读取权限"
        PermissionType.MEDIA_AUDIO -> "音频读取权限"
    }

    /**
     * 打开应用设置页面
     * @param context 上下文
     */
    fun openAppSettings(context: Context) {
        // The "package" URI built from the context's package name points the details screen at
        // this app, where denied permissions can be switched on by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }
}
