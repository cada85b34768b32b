/*
 * Shows the app's version on an about screen whose title header closes it on back. initView draws
 * edge to edge with dark status-bar icons and pads the root by the status-bar height. It then
 * fills the header and the version text. The version comes from the package manager and falls back
 * to "1.0".
 */
package com.renvozo.wearwow.ui.about

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityAboutBinding

/**
 * 关于页面
 * 展示应用版本号
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>() {
    
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, AboutActivity::class.java)
            activity.startActivity(intent)
        }
    }
    
    override fun createBinding(inflater: LayoutInflater): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(inflater)
    }
    
    override fun initView() {
        // Content now draws under the status bar, so the inset listener below has to add the top
        // padding back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = getColor(R.color.background)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Only the top is padded, and the other three sides are reset to zero on each inset
            // pass.
            v.setPadding(0, statusBarInsets.top, 0, 0)
            insets
        }
        // Requests a fresh inset pass so the listener runs even if insets were dispatched before
        // it was set.
        binding.root.requestApplyInsets()
        setupTitleHeader()
        setupContent()
    }
    
    private fun setupTitleHeader() {
        binding.titleHeader.setTitle(R.string.about_wearwow)
        binding.titleHeader.setOnBackClickListener {
            finish()
        }
    }
    
    private fun setupContent() {
        // 设置版本号
        val versionName = getAppVersionName()
        // For example, versionName "2.3.1" shows "v2.3.1", and the fallback shows "v1.0".
        binding.tvVersion.text = "v$versionName"
    }

    private fun getAppVersionName(): String {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName gets the same fallback as a failed lookup.
            packageInfo.versionName ?: "1.0"
        } catch (e: PackageManager.NameNotFoundException) {
            "1.0"
        }
    }
}
