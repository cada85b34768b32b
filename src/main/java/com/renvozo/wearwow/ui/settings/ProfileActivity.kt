/*
 * Shows the user's profile as a list of labelled rows, and each row opens the edit screen with a
 * key naming its field. initView sets up edge-to-edge layout and fills the rows with a "not set"
 * placeholder. initData then combines the view model's profile state with the config center's
 * config and rewrites the rows whenever a successful profile arrives. Loading and error states
 * leave the rows as they are, and onResume asks the view model to refresh each time the screen
 * comes back to the front.
 */
package com.renvozo.wearwow.ui.settings

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ConfigInfo
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.remote.ConfigCenterManager
import com.renvozo.wearwow.databinding.ActivityProfileBinding
import com.renvozo.wearwow.databinding.ItemProfileRowBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class ProfileActivity : BaseActivity<ActivityProfileBinding>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ProfileActivity::class.java))
        }
    }

    /**
     * Built on first access through ProfileViewModel.Factory and kept in this activity's
     * ViewModelStore, so it survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ProfileViewModel.Factory)[ProfileViewModel::class.java]
    }
    private val configCenter: ConfigCenterManager by lazy {
        // Looked up from Koin's root scope on first use rather than injected through the
        // constructor.
        GlobalContext.get().scopeRegistry.rootScope.get<ConfigCenterManager>()
    }

    override fun createBinding(inflater: LayoutInflater) = ActivityProfileBinding.inflate(inflater)

    override fun initView() {
        // Drawing behind the status bar means the root must pad itself, which the insets listener
        // below does.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = getColor(R.color.background)
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true
        // Only the top padding is set, from the status bar inset. The insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(0, statusBars.top, 0, 0)
            insets
        }
        // Forces a fresh inset dispatch so the listener runs even if insets were already applied
        // before it was attached.
        binding.root.requestApplyInsets()

        setupTitleHeader()

        // The photos row stays hidden. updateRowValues still binds its text and click handler but
        // never changes its visibility.
        binding.itemPhotos.root.visibility = View.GONE

        setupProfileRows()
    }

    override fun initData() {
        lifecycleScope.launch {
            // Collection stops when the activity goes below STARTED and restarts on return, so the
            // rows are rebuilt from the flows' current values each time.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits nothing until both flows have produced a value. After that, every
                // emission from either flow yields a new pair, and collectLatest drops unfinished
                // work for an older pair.
                combine(viewModel.profileState, configCenter.configInfo) { ps, config -> ps to config }
                    .collectLatest { (profileState, config) ->
                        when (profileState) {
                            is UiState.Success -> {
                                val user = profileState.data
                                updateRowValues(user, config)
                            }
                            is UiState.Loading -> { }
                            is UiState.Error -> { }
                        }
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when the edit screen closes, so edited values can reach
        // profileState.
        viewModel.refresh()
    }

    private fun setupTitleHeader() {
        binding.titleHeader.setTitle(R.string.profile_title)
        binding.titleHeader.setOnBackClickListener { finish() }
    }

    /**
     * Rebinds every row with text derived from the user. Only the style row also uses config,
     * which may be null.
     */
    private fun updateRowValues(user: UserInfo, config: ConfigInfo?) {
        // 从用户数据派生的展示文本取单一来源（ProfileDisplayHelper）
        setupRow(binding.itemPhotos.root, R.string.profile_photos, getString(R.string.profile_photos_subtitle)) {
            ProfileEditActivity.start(this, "add_photo")
        }
        setupRow(binding.itemGender.root, R.string.profile_gender, ProfileDisplayHelper.genderDisplay(this, user)) {
            ProfileEditActivity.start(this, "gender")
        }
        setupRow(binding.itemApparelType.root, R.string.profile_apparel_type, ProfileDisplayHelper.apparelTypeDisplay(this, user)) {
            ProfileEditActivity.start(this, "clothing")
        }
        setupRow(binding.itemHeight.root, R.string.profile_height, ProfileDisplayHelper.heightDisplay(this, user)) {
            ProfileEditActivity.start(this, "height")
        }
        setupRow(binding.itemBodySize.root, R.string.profile_body_size, ProfileDisplayHelper.bodySizeDisplay(this, user)) {
            ProfileEditActivity.start(this, "size")
        }
        setupRow(binding.itemBodyShape.root, R.string.profile_body_shape, ProfileDisplayHelper.bodyShapeDisplay(this, user)) {
            ProfileEditActivity.start(this, "body_type")
        }
        setupRow(binding.itemStylePreference.root, R.string.profile_style_preference, ProfileDisplayHelper.stylePreferenceDisplay(this, user, config)) {
            ProfileEditActivity.start(this, "style")
        }
        setupRow(binding.itemPriceRange.root, R.string.profile_price_range, ProfileDisplayHelper.priceRangeDisplay(this, user)) {
            ProfileEditActivity.start(this, "price_range")
        }
    }

    private fun setupProfileRows() {
        // Placeholder shown until the first successful profile state replaces it in
        // updateRowValues.
        val notSet = getString(R.string.profile_not_set)
        setupRow(binding.itemGender.root, R.string.profile_gender, notSet) {
            ProfileEditActivity.start(this, "gender")
        }
        setupRow(binding.itemApparelType.root, R.string.profile_apparel_type, notSet) {
            ProfileEditActivity.start(this, "clothing")
        }
        setupRow(binding.itemHeight.root, R.string.profile_height, notSet) {
            ProfileEditActivity.start(this, "height")
        }
        setupRow(binding.itemBodySize.root, R.string.profile_body_size, notSet) {
            ProfileEditActivity.start(this, "size")
        }
        setupRow(binding.itemBodyShape.root, R.string.profile_body_shape, notSet) {
            ProfileEditActivity.start(this, "body_type")
        }
        setupRow(binding.itemStylePreference.root, R.string.profile_style_preference, notSet) {
            ProfileEditActivity.start(this, "style")
        }
        setupRow(binding.itemPriceRange.root, R.string.profile_price_range, notSet) {
            ProfileEditActivity.start(this, "price_range")
        }
    }

    /**
     * Called both for placeholders and for real values on the same row views. Setting the click
     * listener again replaces the earlier one, so repeated calls never stack handlers.
     */
    private fun setupRow(rowRoot: View, labelResId: Int, value: String, onClick: () -> Unit) {
        // Binds to the already-inflated included row rather than inflating a new view.
        val binding = ItemProfileRowBinding.bind(rowRoot)
        binding.tvLabel.setText(labelResId)
        binding.tvValue.text = value
        rowRoot.setOnClickListener { onClick() }
    }
}
