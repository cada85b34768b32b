/*
 * Shows PermissionHelper used from an Activity. A launcher is registered once as a field, and
 * requestStorageAndCamera checks both types first. It then either runs the action directly or
 * launches a request whose result comes back through the callback. On success the callback shows a
 * short toast and runs the same action; on denial it lists the denied permissions by friendly name
 * in a long toast.
 */
package com.renvozo.wearwow.utils

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.renvozo.wearwow.R

/**
 * PermissionHelper 使用示例（Activity版本）
 * 
 * 此文件仅作为参考示例，展示如何在Activity中使用PermissionHelper
 */
class PermissionHelperExampleActivity : FragmentActivity() {

    // 注册权限请求 Launcher
    private val permissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            // The launcher field is initialized while the Activity is constructed, before it
            // starts, which is when the Activity Result API allows registration.
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                if (allGranted) {
                    Toast.makeText(this@PermissionHelperExampleActivity, R.string.permission_granted, Toast.LENGTH_SHORT).show()
                    performActionWithPermission()
                } else {
                    // 处理权限被拒绝的情况
                    val deniedNames = deniedPermissions.joinToString(", ") {
                        PermissionHelper.getPermissionFriendlyName(it)
                    }
                    Toast.makeText(
                        this@PermissionHelperExampleActivity,
                        "以下权限被拒绝：$deniedNames",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    )

    // 请求存储和相机权限
    fun requestStorageAndCamera() {
        // This pre-check matters because requestPermissions does nothing when every string is
        // granted, so without this branch the action would never run.
        if (PermissionHelper.arePermissionsGranted(
                this,
                listOf(
                    PermissionHelper.PermissionType.STORAGE,
                    PermissionHelper.PermissionType.CAMERA
                )
            )
        ) {
            // 已有所有权限，直接执行
            performActionWithPermission()
        } else {
            // 直接请求权限
            PermissionHelper.requestPermissions(
                permissionLauncher,
                this,
                PermissionHelper.PermissionType.STORAGE,
                PermissionHelper.PermissionType.CAMERA
            )
        }
    }

    private fun performActionWithPermission() {
        // TODO: 执行需要权限的操作
    }
}
