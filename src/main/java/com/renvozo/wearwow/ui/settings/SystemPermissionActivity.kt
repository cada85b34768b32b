/*
 * Shows the album, camera and location permissions with their current on or off state, and sends
 * the user to the system's app settings screen to change any of them. initView lays the page out
 * edge to edge, fills the header and the three rows through setupPermissionRow, then writes the
 * status texts. onResume runs refreshPermissionStatuses again, so the states are read anew each
 * time the page returns to the front, such as after coming back from system settings.
 */
package com.renvozo.wearwow.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivitySystemPermissionBinding
import com.renvozo.wearwow.databinding.ItemSettingBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.webview.WebViewHelper
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.TermsUrlManager

class SystemPermissionActivity : BaseActivity<ActivitySystemPermissionBinding>() {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, SystemPermissionActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivitySystemPermissionBinding {
        return ActivitySystemPermissionBinding.inflate(inflater)
    }

    override fun initView() {
        // 设置沉浸式状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = getColor(R.color.background)
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.isAppearanceLightStatusBars = true // 设置状态栏图标为深色

        // 处理 WindowInsets 为状态栏留出空间
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top is padded; left, right and bottom are set to zero, which replaces any
            // padding the layout gave the root.
            view.setPadding(0, statusBarInsets.top, 0, 0)
            // Returning the insets unconsumed lets child views still receive them.
            windowInsets
        }
        // Requests a fresh insets pass so the listener runs even if insets were dispatched before
        // it was set.
        binding.root.requestApplyInsets()

        // 设置标题
        binding.titleHeader.setTitle(R.string.settings_system_permission)
        binding.titleHeader.setOnBackClickListener {
            finish()
        }

        // 配置顶部说明项
        binding.itemPermissionDesc.apply {
            ivIcon.gone()
            tvTitle.text = getString(R.string.system_permission_hint)
            root.setOnBlockClick {
                // 跳转到系统权限说明页面
                WebViewHelper.openH5(
                    this@SystemPermissionActivity,
                    "",
                    TermsUrlManager.getPermissionUseInfoUrl()
                )
            }
        }

        // 配置各项权限
        setupPermissionRow(
            itemView = binding.itemPermissionAlbum,
            titleRes = R.string.permission_row_album,
            bottomDescRes = R.string.permission_row_album_sub
        )

        setupPermissionRow(
            itemView = binding.itemPermissionCamera,
            titleRes = R.string.permission_row_camera,
            bottomDescRes = R.string.permission_row_camera_sub
        )

        setupPermissionRow(
            itemView = binding.itemPermissionLocation,
            titleRes = R.string.permission_row_location,
            bottomDescRes = R.string.permission_row_location_sub
        )

        // 刷新权限状态
        refreshPermissionStatuses()
    }

    /**
     * Turns a shared setting row into a permission row. The sub description becomes the slot for
     * the on or off text written later by refreshPermissionStatuses, and the bottom text holds the
     * explanation. The arrow replaces the switch because the row only navigates: every row opens
     * the same app settings screen instead of requesting its permission.
     */
    private fun setupPermissionRow(
        itemView: ItemSettingBinding,
        titleRes: Int,
        bottomDescRes: Int
    ) {
        itemView.apply {
            ivIcon.visibility = View.GONE
            tvTitle.setText(titleRes)
            tvSubDesc.visibility = View.VISIBLE
            tvBottomDesc.setText(bottomDescRes)
            tvBottomDesc.visibility = View.VISIBLE
            ivArrow.visibility = View.VISIBLE
            switchToggle.visibility = View.GONE

            root.setOnBlockClick {
                openSystemAppSettings()
            }
        }
    }

    /**
     * Permission changes happen outside the app, so statuses are read again on every resume
     * instead of being kept.
     */
    override fun onResume() {
        super.onResume()
        refreshPermissionStatuses()
    }

    /**
     * Reads each permission at call time and writes the matching string into that row's sub
     * description. The color is the same tertiary gray whether the permission is granted or not,
     * so only the wording tells the two states apart.
     */
    private fun refreshPermissionStatuses() {
        val on = getString(R.string.permission_status_on)
        val off = getString(R.string.permission_status_off)
        val gray = getColor(R.color.text_tertiary)

        // 相册权限
        val hasAlbum = PermissionHelper.isPermissionGranted(
            this,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                PermissionHelper.PermissionType.MEDIA_IMAGES
            else
                PermissionHelper.PermissionType.STORAGE
        )
        // On Android 13 (TIRAMISU) and above, the album state comes from the media images
        // permission; below that it comes from storage, since image access moved to its own
        // permission on that release. For example, on API 34 only MEDIA_IMAGES decides whether
        // "on" is shown.
        binding.itemPermissionAlbum.tvSubDesc.text = if (hasAlbum) on else off
        binding.itemPermissionAlbum.tvSubDesc.setTextColor(gray)

        // 摄像头权限
        val hasCamera = PermissionHelper.isPermissionGranted(
            this,
            PermissionHelper.PermissionType.CAMERA
        )
        binding.itemPermissionCamera.tvSubDesc.text = if (hasCamera) on else off
        binding.itemPermissionCamera.tvSubDesc.setTextColor(gray)

        // 位置权限
        val hasLocation = PermissionHelper.isPermissionGranted(
            this,
            PermissionHelper.PermissionType.LOCATION
        )
        binding.itemPermissionLocation.tvSubDesc.text = if (hasLocation) on else off
        binding.itemPermissionLocation.tvSubDesc.setTextColor(gray)
    }

    private fun openSystemAppSettings() {
        PermissionHelper.openAppSettings(this)
    }
}
