/*
 * Shows PermissionHelper used from a Fragment with four request paths: storage plus camera,
 * storage only, camera only, and image reading only. Every path shares one launcher and one
 * callback registered as a field. Each checks its types first, then either runs the action at once
 * or launches a request for the missing strings. The shared callback cannot tell which path
 * started a request, so a grant always leads to the same action and a denial to a toast naming the
 * denied permissions.
 */
package com.renvozo.wearwow.utils

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.renvozo.wearwow.R

/**
 * PermissionHelper 使用示例（Fragment版本）
 * 
 * 此文件仅作为参考示例，展示如何在Fragment中使用PermissionHelper
 */
class PermissionHelperExampleFragment : Fragment() {

    // 注册权限请求 Launcher
    private val permissionLauncher = PermissionHelper.registerPermissionLauncher(
        this,
        object : PermissionHelper.PermissionCallback {
            // The callback only sees the strings that were still missing at launch, so allGranted
            // refers to those and not to every requested type.
            override fun onPermissionResult(
                allGranted: Boolean,
                grantedPermissions: List<String>,
                deniedPermissions: List<String>
            ) {
                if (allGranted) {
                    Toast.makeText(context, R.string.permission_granted, Toast.LENGTH_SHORT).show()
                    performActionWithPermission()
                } else {
                    // 处理权限被拒绝的情况
                    val deniedNames = deniedPermissions.joinToString(", ") {
                        PermissionHelper.getPermissionFriendlyName(it)
                    }
                    Toast.makeText(
                        context,
                        "以下权限被拒绝：$deniedNames",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    )

    private fun performActionWithPermission() {
        // TODO: 执行需要权限的操作
    }

    // 示例1：同时请求存储和相机权限
    fun requestStorageAndCamera() {
        // requireContext throws IllegalStateException when the fragment is not attached, so these
        // request functions must be called while it is attached.
        val ctx = requireContext()
        if (PermissionHelper.arePermissionsGranted(
                ctx,
                listOf(
                    PermissionHelper.PermissionType.STORAGE,
                    PermissionHelper.PermissionType.CAMERA
                )
            )
        ) {
            // 已有所有权限，直接执行
            performActionWithPermission()
        } else {
            // On API 33 and above, this launches up to three media permissions plus CAMERA, minus
            // any already granted.
            PermissionHelper.requestPermissions(
                permissionLauncher,
                ctx,
                PermissionHelper.PermissionType.STORAGE,
                PermissionHelper.PermissionType.CAMERA
            )
        }
    }

    // 示例2：只请求存储权限
    fun requestStorageOnly() {
        val ctx = requireContext()
        // STORAGE counts as granted only when all of its SDK-dependent strings are, for example
        // all three media permissions on API 33.
        if (PermissionHelper.isPermissionGranted(ctx, PermissionHelper.PermissionType.STORAGE)) {
            performActionWithPermission()
        } else {
            PermissionHelper.requestPermissions(
                permissionLauncher,
                ctx,
                PermissionHelper.PermissionType.STORAGE
            )
        }
    }

    // 示例3：只请求相机权限
    fun requestCameraOnly() {
        val ctx = requireContext()
        // CAMERA expands to a single string on every SDK level, so this check and the launched
        // request cover exactly that one permission.
        if (PermissionHelper.isPermissionGranted(ctx, PermissionHelper.PermissionType.CAMERA)) {
            performActionWithPermission()
        } else {
            PermissionHelper.requestPermissions(
                permissionLauncher,
                ctx,
                PermissionHelper.PermissionType.CAMERA
            )
        }
    }

    // 示例4：只请求图片读取权限
    fun requestImageReadOnly() {
        val ctx = requireContext()
        // On API 33 and above this needs only READ_MEDIA_IMAGES. Below that it needs
        // READ_EXTERNAL_STORAGE, the same read string that STORAGE and MEDIA_READ check there.
        if (PermissionHelper.isPermissionGranted(ctx, PermissionHelper.PermissionType.MEDIA_IMAGES)) {
            performActionWithPermission()
        } else {
            PermissionHelper.requestPermissions(
                permissionLauncher,
                ctx,
                PermissionHelper.PermissionType.MEDIA_IMAGES
            )
        }
    }
}
