/*
 * Builds the settings screen: an edge-to-edge layout padded below the status bar, a title header
 * whose back action closes the screen, and a list of setting rows. Each row is filled in by one
 * extension on the row binding. Most rows open another screen or flow when tapped, while two rows
 * host switches backed by values in PreferenceManager. Turning the privacy switch off opens a
 * confirmation dialog and flips the switch back on. Only the dialog's disagree button clears
 * consent and finishes the app's activities.
 */
package com.renvozo.wearwow.ui.settings

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.library.account.open.MTAccount
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivitySettingsBinding
import com.renvozo.wearwow.databinding.ItemSettingBinding
import com.renvozo.wearwow.ui.about.AboutActivity
import com.renvozo.wearwow.ui.dialog.AgreementDialogFragment
import com.renvozo.wearwow.ui.terms.TermsOfServiceActivity
import com.renvozo.wearwow.ui.webview.WebViewHelper
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.MarketUtil
import com.renvozo.wearwow.utils.PreferenceManager
import com.renvozo.wearwow.utils.TermsUrlManager

/**
 * 设置界面
 *
 * 提供应用设置项。
 */
class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {

    /**
     * Lazy, so the singleton is looked up on first use, by which point the activity can serve as
     * its Context.
     */
    private val preferenceManager by lazy { PreferenceManager.getInstance(this) }

    override fun createBinding(inflater: LayoutInflater): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(inflater)
    }

    override fun initView() {
        MainReporter.trackPageStart("6")
        
        // 设置状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Because the decor no longer fits system windows, content draws under the status bar;
        // light-status-bar appearance switches to dark icons that show against the background
        // colour.
        window.statusBarColor = getColor(R.color.background)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        
        // Only the top inset is applied and the other sides are set to zero, so nothing is padded
        // for the navigation bar. The insets are returned unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(0, insets.top, 0, 0)
            windowInsets
        }
        // Asks for a fresh insets pass so the listener runs even if insets were dispatched before
        // it was attached.
        binding.root.requestApplyInsets()

        setupTitleHeader()
        setupSettingItems()
    }
    
    private fun setupTitleHeader() {
        binding.titleHeader.setTitle(R.string.settings)
        binding.titleHeader.setOnBackClickListener {
            finish()
        }
    }

    private fun setupSettingItems() {
        // 编辑资料
        binding.itemEditProfile.setupSettingItem(
            iconRes = R.drawable.ic_pen_square,
            titleRes = R.string.edit_profile,
            showArrow = true,
            showSwitch = false,
            onClick = {
                ProfileActivity.start(this)
            }
        )

        // 账号与安全
        binding.itemAccountSecurity.setupSettingItem(
            iconRes = R.drawable.ic_user_circle,
            titleRes = R.string.account_security,
            showArrow = true,
            showSwitch = false,
            onClick = {
                if (LoginUtil.isLogin()) {
                    // A logged-in user goes straight to the account and security flow; otherwise
                    // the login flow opens and no account screen follows from this tap.
                    MTAccount.startAccountAndSecurityActivity(this)
                } else {
                    LoginUtil.login(this, false)
                }
            }
        )

        // 服务条款
        binding.itemTerms.setupSettingItem(
            iconRes = R.drawable.ic_file,
            titleRes = R.string.terms_of_service,
            showArrow = true,
            showSwitch = false,
            onClick = {
                TermsOfServiceActivity.start(this)
            }
        )

        // 系统权限
        binding.itemSystemPermission.setupSettingItem(
            iconRes = R.drawable.ic_lock,
            titleRes = R.string.settings_system_permission,
            showArrow = true,
            showSwitch = false,
            onClick = {
                SystemPermissionActivity.start(this)
            }
        )

        // 关于我们
        binding.itemAbout.setupSettingItem(
            iconRes = R.drawable.ic_info_circle,
            titleRes = R.string.about_wearwow,
            showArrow = true,
            showSwitch = false,
            onClick = {
                AboutActivity.start(this)
            }
        )

        // 联系我们
        binding.itemContact.setupSettingItem(
            iconRes = R.drawable.ic_customer_service,
            titleRes = R.string.contact_us,
            showArrow = true,
            showSwitch = false,
            onClick = {
                WebViewHelper.openH5(this, getString(R.string.contact_us), TermsUrlManager.getFeedbackUrl())
            }
        )

        // 隐私授权
        binding.itemPrivacy.setupSettingItem(
            iconRes = R.drawable.ic_lock,
            titleRes = R.string.privacy_authorization,
            showArrow = false,
            showSwitch = true,
            onClick = {
                // Switch 的点击由 setupPrivacySwitch 处理
            }
        )
        // Runs after setupSettingItem so the row click listener set here replaces the one that
        // ignores taps on switch rows.
        setupPrivacySwitch(binding.itemPrivacy)

        // 个性化推荐
        binding.itemCustomRecommendSwitch.setupSettingItem(
            iconRes = R.drawable.ic_heart_outline,
            titleRes = R.string.personalized_recommendation,
            showArrow = false,
            showSwitch = true,
            onClick = {
                // Switch 的点击由 setupCustomRecommendSwitch 处理
            }
        )
        // Must likewise stay after setupSettingItem, or row taps on this item would do nothing.
        setupCustomRecommendSwitch(binding.itemCustomRecommendSwitch)

        // 推荐我们
        binding.itemRecommend.setupSettingItem(
            iconRes = R.drawable.ic_recommend,
            titleRes = R.string.recommend,
            showArrow = true,
            showSwitch = false,
            onClick = {
                MarketUtil.go2Market(this, packageName, true)
            }
        )
    }

    /**
     * 设置条目的图标、标题、箭头与开关显示；带开关的条目点击时不触发 onClick
     */
    private fun ItemSettingBinding.setupSettingItem(
        iconRes: Int,
        titleRes: Int,
        showArrow: Boolean = true,
        showSwitch: Boolean = false,
        onClick: () -> Unit
    ) {
        ivIcon.setImageResource(iconRes)
        tvTitle.setText(titleRes)
        ivArrow.visibility = if (showArrow) View.VISIBLE else View.GONE
        switchToggle.visibility = if (!showSwitch) View.GONE else View.VISIBLE
        // For switch rows this listener ignores taps, so any row that should react must set its
        // own listener after this call.
        root.setOnClickListener {
            if (!showSwitch) {
                onClick()
            }
        }
    }

    /**
     * 隐私授权开关设置
     * - 开启开关：记录已同意隐私协议，无弹窗
     * - 关闭开关：弹出隐私协议弹窗（询问是否继续），开关随即恢复开启；选择关闭授权则记录未同意并退出应用
     */
    private fun setupPrivacySwitch(itemBinding: ItemSettingBinding) {
        val switchView = itemBinding.switchToggle
        // 初始状态：如果已同意隐私协议，开关为开启状态
        switchView.isChecked = preferenceManager.hasUserAgreementAccepted()
        
        // Attached after the initial isChecked is set, so loading the stored value neither writes
        // the preference nor opens the dialog.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // 开启隐私授权：记录已同意
                preferenceManager.setUserAgreementAccepted(true)
            } else {
                // 关闭隐私授权：弹出隐私协议弹窗（询问模式）
                AgreementDialogFragment.show(
                    fm = supportFragmentManager,
                    title = getString(R.string.dialog_agreement_close_hint),
                    btnAgreeText = getString(R.string.dialog_agreement_continue),
                    btnDisagreeText = getString(R.string.dialog_agreement_close_auth),
                    onAgree = {},
                    onDisagree = {
                        // 用户点击"关闭授权"：记录未同意，然后退出应用
                        preferenceManager.setUserAgreementAccepted(false)
                        finishAffinity()
                    }
                )
                // 立即恢复开关显示（等待用户选择）
                switchView.post {
                    // Posting delays the reset until the current change callback has returned.
                    // Setting true runs this listener again with isChecked true, which writes
                    // consent as accepted while the dialog is still open. Only choosing disagree
                    // then stores false and calls finishAffinity.
                    switchView.isChecked = true
                }
            }
        }
        
        // 点击整个条目也可以切换开关
        itemBinding.root.setOnClickListener {
            // Toggling through isChecked fires the same change listener as tapping the switch
            // itself, so a row tap also goes through the dialog path.
            switchView.isChecked = !switchView.isChecked
        }
    }

    /**
     * 个性化推荐开关设置
     */
    private fun setupCustomRecommendSwitch(itemBinding: ItemSettingBinding) {
        val switchView = itemBinding.switchToggle
        // Detaching first keeps the seeding step from firing an earlier listener and writing the
        // stored value back.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = preferenceManager.isPersonalizedRecommendationEnabled()
        
        // Each change is saved at once; there is no confirmation step as there is for privacy.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            preferenceManager.setPersonalizedRecommendationEnabled(isChecked)
        }
        
        // 点击整个条目也可以切换开关
        itemBinding.root.setOnClickListener {
            // Like the privacy row, a tap anywhere on the row flips the switch and so runs the
            // listener above.
            switchView.isChecked = !switchView.isChecked
        }
    }

}
