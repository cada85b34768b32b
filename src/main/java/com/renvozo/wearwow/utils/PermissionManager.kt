/*
 * Runs a runtime permission request for an activity or fragment and turns the result into a
 * callback, a settings dialog or a toast. create picks the fragment manager, context, rationale
 * check and settings opener. prepare must then be called with a registration function to obtain
 * the launcher, whose callback feeds onPermissionResult. requestPermission either calls onGranted
 * at once, or stores the rationale and callback, shows the hint overlay and launches the system
 * request. onPermissionResult closes the overlay, clears the stored state, then runs onGranted or
 * reports the denial. Only one pending request is held, so a second request before the result
 * overwrites the first.
 */
package com.renvozo.wearwow.utils

import android.content.Context
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.renvozo.wearwow.R
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment

/**
 * 统一权限管理封装：
 * - 绑定运行时权限回调
 * - 显示申请说明（Rationale）
 * - 处理权限拒绝结果（展示提示）
 *
 * 业务页面无需在 onPermissionResult 中自行编写权限处理分支。
 */
class PermissionManager private constructor(
    private val fragmentManager: FragmentManager,
    private val context: Context,
    private val rationaleCheck: (String) -> Boolean,
    private val openSettings: () -> Unit
) {

    /**
     * Null until prepare runs; while null, requestPermission launches nothing.
     */
    private var launcher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Together with pendingOnGranted, this holds the single outstanding request, filled by
     * requestPermission and emptied by onPermissionResult.
     */
    private var pendingRationale: PermissionHelper.Rationale? = null
    private var pendingOnGranted: (() -> Unit)? = null
    private val permissionHintOverlay = PermissionHintOverlayManager()

    /**
     * 绑定权限回调，生成用于申请权限的 launcher。
     */
    fun prepare(register: (PermissionHelper.PermissionCallback) -> ActivityResultLauncher<Array<String>>) {
        launcher = register(object : PermissionHelper.PermissionCallback {
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                // The granted list is dropped; only the overall flag and the denied permissions
                // matter for the outcome.
                this@PermissionManager.onPermissionResult(allGranted, deniedPermissions)
            }
        })
    }

    /**
     * 发起申请流程：
     * 1. 若已授权，直接回调 onGranted
     * 2. 若未授权，记录 rationale 与回调，显示提示浮层并启动系统权限请求
     */
    fun requestPermission(
        permissionType: PermissionHelper.PermissionType,
        rationale: PermissionHelper.Rationale,
        onGranted: () -> Unit
    ) {
        // When already granted, onGranted runs synchronously with no overlay and no launcher use.
        val alreadyGranted = PermissionHelper.isPermissionGranted(context, permissionType)
        if (alreadyGranted) {
            onGranted()
            return
        }
        // Stored before launching so the asynchronous result can find the matching rationale and
        // callback.
        pendingRationale = rationale
        pendingOnGranted = onGranted
        (context as? FragmentActivity)?.let { activity ->
            permissionHintOverlay.show(
                activity,
                rationale.deniedToastMessage ?: context.getString(R.string.permission_storage_toast_message)
            )
        }
        // The overlay shown above uses the rationale's denied message, or the storage toast string
        // when that message is null.
        launcher?.let {
            PermissionHelper.requestPermissions(it, context, permissionType)
        }
    }

    fun onPermissionResult(allGranted: Boolean, deniedPermissions: List<String>) {
        // The overlay is closed first, whatever the outcome.
        permissionHintOverlay.dismiss()
        val rationale = pendingRationale
        val onGranted = pendingOnGranted
        // Cleared before onGranted runs, so a callback that starts a new request keeps its own
        // pending state.
        pendingRationale = null
        pendingOnGranted = null

        if (allGranted) {
            onGranted?.invoke()
        } else {
            // Without a stored rationale, for example a result not started by requestPermission, a
            // denial is ignored.
            rationale ?: return
            // After a denial, a false rationale check means the system will not show the prompt
            // again, so only settings can grant it; e.g. denied [CAMERA] with check false leads to
            // the dialog, with check true to the toast.
            val shouldShowGoSettings = deniedPermissions.any { perm -> !rationaleCheck(perm) }
            if (shouldShowGoSettings) {
                showGoSettingsDialog(rationale)
            } else {
                // With a null denied message, the denial is silent.
                rationale.deniedToastMessage?.let { message ->
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showGoSettingsDialog(rationale: PermissionHelper.Rationale) {
        // Confirming opens the app settings page; cancelling does nothing.
        DeleteConfirmDialogFragment.show(
            fragmentManager,
            title = rationale.goSettingsDialogTitle,
            confirmButtonText = context.getString(R.string.weather_location_go_settings),
            onConfirm = { openSettings() },
            onCancel = null
        )
    }

    companion object {

        /**
         * Uses the activity's supportFragmentManager for the settings dialog and checks rationale
         * against the activity.
         */
        fun create(activity: FragmentActivity): PermissionManager {
            return PermissionManager(
                fragmentManager = activity.supportFragmentManager,
                context = activity,
                rationaleCheck = { permission ->
                    PermissionHelper.shouldShowRequestPermissionRationale(activity, permission)
                },
                openSettings = { PermissionHelper.openAppSettings(activity) }
            )
        }

        fun create(fragment: Fragment): PermissionManager {
            // requireActivity and requireContext throw if the fragment is not attached, so this
            // must be called while it is attached; the dialog goes to the child fragment manager.
            val activity = fragment.requireActivity()
            return PermissionManager(
                fragmentManager = fragment.childFragmentManager,
                context = fragment.requireContext(),
                rationaleCheck = { permission ->
                    PermissionHelper.shouldShowRequestPermissionRationale(fragment, permission)
                },
                openSettings = { PermissionHelper.openAppSettings(activity) }
            )
        }

        /** 相册权限 */
        fun albumRationale(context: Context): PermissionHelper.Rationale =
            PermissionHelper.Rationale(
                context.getString(R.string.permission_album_dialog_title),
                "需要相册权限才能选择图片"
            )

        /** 存储权限 */
        fun storageRationale(context: Context): PermissionHelper.Rationale =
            PermissionHelper.Rationale(
                context.getString(R.string.permission_storage_dialog_title),
                context.getString(R.string.permission_storage_toast_message)
            )

        /** 相机权限 */
        fun cameraRationale(context: Context): PermissionHelper.Rationale =
            PermissionHelper.Rationale(
                context.getString(R.string.permission_camera_dialog_title),
                context.getString(R.string.permission_camera_denied_toast)
            )
    }
}
