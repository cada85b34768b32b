/*
 * Builds the personal page from several sources: the account SDK and server user info fill the
 * header, VIP info drives the subscription card, and entry cards show model and schedule
 * thumbnails. A two-tab pager holds try-on records and favorites, with a select/delete bar
 * underneath. initView sets up click handlers and collectors on view-model flows. Each view
 * resume, account-change event and page-refresh event reloads user info, schedule thumbnail and
 * VIP info. Events that arrive while the view is below STARTED are kept in pending flags and run
 * at the next onStart. Bottom bar state lives in a second view model that this fragment reads and
 * sends requests to.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnLoginInfoCallback
import com.renvozo.library.analytics.sdk.observer.param.EventParam
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseFragment
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForSchedulePin
import com.renvozo.wearwow.databinding.FragmentMineBinding
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.subscribe.VipDisplayHelper
import com.renvozo.wearwow.ui.mine.mymodels.MyModelsActivity
import com.renvozo.wearwow.ui.schedule.ScheduleActivity
import com.renvozo.wearwow.ui.settings.SettingsActivity
import com.renvozo.wearwow.ui.subscribe.ProBenefitsActivity
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.SPMManager
import com.renvozo.wearwow.utils.TopCropTransformation
import com.renvozo.wearwow.utils.WindowInsetsHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MineFragment : BaseFragment<FragmentMineBinding, MineViewModel>() {

    /**
     * Supplies the view model that BaseFragment expects; it is built through MineViewModel.Factory
     * and scoped to this fragment.
     */
    override val viewModel: MineViewModel by viewModels {
        MineViewModel.Factory
    }

    /** 底部全选/删除栏状态 */
    private val barViewModel: TryOnRecordsBarViewModel by viewModels {
        TryOnRecordsBarViewModel.Factory
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reports a page start on every resume, not only the first one.
        MainReporter.trackPageStart("8")
    }

    /**
     * Header text is filled right away from the SDK; the server loads start only from the
     * ON_RESUME observer below, so the first display runs the SDK fill twice.
     */
    override fun initView() {
        WindowInsetsHelper.applyStatusBarPadding(binding.root)
        observeBottomBarState()
        setupBottomBarClicks()
        setupSettingsButton()
        setupProSubscriptionCard()
        setupMineEntryRow()
        setupUserHeaderClick()
        setupTryOnSectionViewPager()
        observeUserInfo()
        observeScheduleThumbnail()
        observeVipInfo()
        observeAccountRefresh()
        observeMinePageRefresh()
        MainReporter.trackMinePageTabShow("我的模特")
        MainReporter.trackMinePageTabShow("穿搭日程")

        fillUserDataByAccountSDK()
        // Fires on every ON_RESUME of the view lifecycle, including the first one after initView,
        // so returning to the page always reloads all three data sources.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                fillUserDataByAccountSDK()
                viewModel.loadUserInfo()
                viewModel.loadScheduleThumbnail()
                viewModel.loadVipInfo(requireContext())
            }
        })
    }

    /**
     * 按账号 SDK 填充用户名与头像：未登录时显示登录提示，已登录时用 SDK 信息填充。
     */
    private fun fillUserDataByAccountSDK() {
        // When logged out, the SDK is not queried; the header shows the login prompt and the
        // avatar is cleared.
        if (!LoginUtil.isLogin()) {
            binding.tvUsername.text = getString(R.string.login_now)
            binding.ivAvatar.setImageDrawable(null)
            return
        }
        MTAccount.getLoginUserInfo(object : OnLoginInfoCallback {
            override fun onLoginInfoSuccess(bean: AccountSdkLoginSuccessBean) {
                // The callback can arrive after the view is destroyed, and touching binding then
                // would fail, so it returns early; if the bean has no user, the header is left
                // unchanged.
                if (view == null) return
                bean.user?.let { user ->
                    binding.tvUsername.text = user.screenName?.takeIf { it.isNotEmpty() }
                        ?: getString(R.string.login_now)
                    val avatarUrl = user.avatar
                    // A missing avatar clears the image instead of keeping one loaded earlier,
                    // such as a previous account's.
                    if (!avatarUrl.isNullOrEmpty()) {
                        Glide.with(this@MineFragment)
                            .load(avatarUrl)
                            .circleCrop()
                            .placeholder(android.R.color.darker_gray)
                            .error(android.R.color.darker_gray)
                            .into(binding.ivAvatar)
                    } else {
                        binding.ivAvatar.setImageDrawable(null)
                    }
                }
            }
        })
    }

    private fun setupUserHeaderClick() {
        binding.layoutUserInfoLeft.setOnClickListener {
            // Login state is read at click time, so the same header opens either the profile page
            // or the login flow.
            if (LoginUtil.isLogin()) {
                MTAccount.startAccountProfileActivity(requireActivity())
            } else {
                LoginUtil.login(requireContext(), false)
            }
        }
    }

    private fun setupSettingsButton() {
        binding.btnSettings.setOnClickListener {
            MainReporter.trackPersonalPageTabClick("设置")
            startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    private fun setupMineEntryRow() {
        binding.includeMineEntryRow.cardMyModels.setOnClickListener {
            MainReporter.trackMinePageTabClick("我的模特")
            startActivity(Intent(requireContext(), MyModelsActivity::class.java))
        }
        binding.includeMineEntryRow.cardSchedule.setOnClickListener {
            MainReporter.trackMinePageTabClick("穿搭日程")
            startActivity(Intent(requireContext(), ScheduleActivity::class.java))
        }
    }

    /** 显示支付半弹窗；支付成功后刷新 VIP 信息。 */
    private fun showSubscribeHalfWindow() {
        // Returns without showing the window when the fragment is not attached to an activity.
        val activity = activity as? FragmentActivity ?: return
        SubscribeHelper.showMTPayWindow(
            activity,
            "mine",
            payResultCallBack = object : SubscribeHelper.PayResultCallBack {
                override fun onPayResult(data: PayResultData) {
                    // Only a successful payment reloads VIP info; failures and cancels change
                    // nothing on this page.
                    if (data.isSucceed) {
                        viewModel.loadVipInfo(requireContext())
                    }
                }
                override fun onPayCancel() {}
            }
        )
    }

    /** 账号切换后刷新个人页内容与订阅信息（仅当可见时）。 */
    private var pendingAccountChangeRefresh = false

    private fun observeAccountRefresh() {
        // This collector runs for the whole view lifetime and is not paused when stopped, so it
        // checks the state itself to decide between refreshing now and deferring.
        viewLifecycleOwner.lifecycleScope.launch {
            AppEventBus.accountChangedEvents.collect {
                if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    pendingAccountChangeRefresh = false
                    performAccountChangeRefresh()
                } else {
                    pendingAccountChangeRefresh = true
                }
            }
        }
        // Runs the deferred refresh when the view becomes visible again and clears the flag first,
        // so it runs once.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (pendingAccountChangeRefresh) {
                    pendingAccountChangeRefresh = false
                    performAccountChangeRefresh()
                }
            }
        })
    }

    /** 收到个人页刷新事件时，仅当可见时刷新。 */
    private var pendingMinePageRefresh = false

    private fun observeMinePageRefresh() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Only MinePageRefreshRequested acts here; every other event on the shared bus is
            // ignored.
            AppEventBus.events.collect { event ->
                if (event is AppEvent.MinePageRefreshRequested) {
                    if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        pendingMinePageRefresh = false
                        performMinePageRefresh()
                    } else {
                        pendingMinePageRefresh = true
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (pendingMinePageRefresh) {
                    pendingMinePageRefresh = false
                    performMinePageRefresh()
                }
            }
        })
    }

    /** 防重复刷新：刷新事件可能短时间内连续触发 */
    private var lastMinePageRefreshTs = 0L

    private fun performMinePageRefresh() {
        val now = System.currentTimeMillis()
        // 1000ms 内重复触发则跳过
        if (now - lastMinePageRefreshTs < 1000) return
        // Example: calls at 5000 and 5600 ms run once, because 600 < 1000; a call at 6100 runs,
        // since 6100 - 5000 = 1100. Skipped calls do not move the timestamp.
        lastMinePageRefreshTs = now
        viewModel.loadUserInfo()
        viewModel.loadScheduleThumbnail()
        viewModel.loadVipInfo(requireContext())
    }

    /**
     * Not throttled, unlike performMinePageRefresh. VIP info is cleared before the reload, and the
     * header is refilled from the SDK for the new account.
     */
    private fun performAccountChangeRefresh() {
        viewModel.clearVipInfo()
        fillUserDataByAccountSDK()
        viewModel.loadUserInfo()
        viewModel.loadScheduleThumbnail()
        viewModel.loadVipInfo(requireContext())
    }

    /** 观察 VIP 信息并更新「解锁无限灵感」与订阅按钮文案 */
    private fun observeVipInfo() {
        // Launched in the fragment's scope, but repeatOnLifecycle ties collection to the view
        // lifecycle, so it stops below STARTED and restarts, receiving the latest value again, on
        // each start.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.vipInfoData.collect { vipData ->
                    val ctx = requireContext()
                    // A null from the helper falls back to the default unlock text.
                    val unlockText = VipDisplayHelper.formatForSubscriptionCard(ctx, vipData)
                        ?: getString(R.string.unlock_infinite_inspiration)
                    binding.layoutProSubscription.tvUnlockText.text = unlockText
                    // Button text is chosen only by expiry: expired data shows the renew label,
                    // anything else shows subscribe now.
                    binding.layoutProSubscription.btnSubscribe.text = if (VipDisplayHelper.isVipExpired(vipData)) {
                        getString(R.string.renew_vip)
                    } else {
                        getString(R.string.subscribe_now)
                    }
                }
            }
        }
    }

    private fun setupProSubscriptionCard() {
        binding.layoutProSubscription.btnSubscribe.setOnClickListener {
            MainReporter.trackSubscribeButtonClick()
            // is_vip is "1" only when VIP data exists and is_vip is true; null data reports "0".
            val faceParams = arrayListOf(
                EventParam.Param("is_vip", if (viewModel.vipInfoData.value?.is_vip == true) "1" else "0"),
                EventParam.Param("is_login", if (LoginUtil.isLogin()) "1" else "0")
            )
            SPMManager.trackEvent("whee_mine_vip_banner_click", null, null, 1, 0, 0L, 1, faceParams)
            // Reloads start before the window opens and are not awaited, so the card may update
            // while the window is showing.
            viewModel.loadUserInfo()
            viewModel.loadVipInfo(requireContext())
            showSubscribeHalfWindow()
        }
        binding.layoutProSubscription.ivChevron.setOnClickListener {
            ProBenefitsActivity.start(requireActivity())
        }
    }

    private fun setupTryOnSectionViewPager() {
        val tabTitles = listOf(getString(R.string.try_on_records), getString(R.string.my_favorites))
        val magicIndicator = binding.magicIndicatorTryOnSection
        val viewPager = binding.viewPagerTryOnSection
        // The adapter belongs to this fragment, so the pages are its child fragments; position 0
        // is records and 1 is favorites, and the else branch cannot be reached with a count of 2.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> TryOnRecordsFragment()
                1 -> MyFavoritesFragment()
                else -> TryOnRecordsFragment()
            }
        }
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = tabTitles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    text = tabTitles[index]
                    normalColor = Color.parseColor("#999999")
                    selectedColor = Color.parseColor("#222326")
                    // Tapping a title scrolls the pager with animation; the indicator then follows
                    // through the page-change callback below.
                    setOnClickListener { viewPager.setCurrentItem(index, true) }
                }
            }
            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    setColors(Color.parseColor("#222326"))
                }
            }
        }
        magicIndicator.navigator = commonNavigator
        // The pager and the indicator are not linked, so this callback passes every select and
        // scroll event from the pager to the indicator.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                magicIndicator.onPageSelected(position)
                // A scroll at offset 0 after selection moves the indicator line fully onto the
                // selected tab.
                magicIndicator.onPageScrolled(position, 0f, 0)
                onTryOnSectionPageChanged(position)
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
        // Marks the first tab as selected, matching the pager's starting position.
        magicIndicator.onPageSelected(0)
    }

    private fun observeBottomBarState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view scope without a lifecycle gate, so bar visibility also updates
            // while the page is stopped.
            barViewModel.bottomBarVisible.collectLatest { visible ->
                binding.layoutBottomBar.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            barViewModel.selectAllChecked.collectLatest { checked ->
                binding.checkboxSelectAll.setOnCheckedChangeListener(null)
                binding.checkboxSelectAll.isChecked = checked
                // Only user changes reach here: checked asks the bar model to select all,
                // unchecked to deselect all.
                binding.checkboxSelectAll.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) barViewModel.requestSelectAll() else barViewModel.requestDeselectAll()
                }
            }
        }
    }

    private fun setupBottomBarClicks() {
        binding.tvSelectAll.setOnClickListener {
            // The label toggles the checkbox, which sends the request through the listener
            // installed by observeBottomBarState.
            binding.checkboxSelectAll.isChecked = !binding.checkboxSelectAll.isChecked
        }
        binding.btnDelete.setOnClickListener {
            barViewModel.requestDelete()
        }
    }

    /**
     * 试穿记录/我的收藏 Tab 切换时调用。仅在试穿记录 Tab 展示底部删除栏。
     */
    private fun onTryOnSectionPageChanged(position: Int) {
        // Leaving tab 0 hides the bar; going back to tab 0 does not show it here, because that
        // depends on the bar model.
        if (position != 0) {
            barViewModel.setBottomBarVisible(false)
        }
        if (position == 1) {
            MainReporter.trackPersonalPageTabClick("心愿单")
        }
    }

    /** 观察穿搭日程缩略图，有则占位区展示图，无则显示箭头；需要时用穿搭 Pin 渲染，否则用图片。 */
    private fun observeScheduleThumbnail() {
        // Same scope pattern as observeVipInfo: collection runs only while the view is at least
        // STARTED.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.scheduleThumbnailOutfit.collect { scheduleItem ->
                    binding.includeMineEntryRow.run {
                        if (scheduleItem != null) {
                            layoutScheduleThumb.visibility = View.VISIBLE
                            ivScheduleChevron.visibility = View.GONE
                            // Suit-pin items are drawn by the pin view and hide the plain image;
                            // other items use a loaded image.
                            if (scheduleItem.shouldUseScheduleSuitPin()) {
                                ivScheduleThumb.visibility = View.GONE
                                suitPinScheduleThumb.visibility = View.VISIBLE
                                // Cancels any Glide request on the hidden image view, so an
                                // earlier load does not finish into it.
                                com.bumptech.glide.Glide.with(this@MineFragment).clear(ivScheduleThumb)
                                suitPinScheduleThumb.updateWith(scheduleItem.toPersonalWardrobeItemForSchedulePin())
                            } else {
                                suitPinScheduleThumb.visibility = View.GONE
                                ivScheduleThumb.visibility = View.VISIBLE
                                val thumbUrl = scheduleItem.scheduleListDisplayImageUrl()
                                // An empty URL leaves whatever the image view already shows.
                                if (thumbUrl.isNotEmpty()) {
                                    Glide.with(this@MineFragment)
                                        .load(Constants.ensureImageUrl(thumbUrl))
                                        .fitCenter()
                                        .into(ivScheduleThumb)
                                }
                            }
                        } else {
                            layoutScheduleThumb.visibility = View.GONE
                            ivScheduleChevron.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /** 观察用户信息，更新顶部昵称、头像与我的模特缩略图；空错时用账号 SDK 填充 */
    private fun observeUserInfo() {
        // Collects for the view lifetime; Loading leaves the header and thumbnails as they are.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.userInfoState.collect { state ->
                when (state) {
                    is UiState.Loading -> {}
                    is UiState.Success -> updateUserInfo(state.data)
                    is UiState.Error -> {
                        // The SDK supplies the header on error; updateUserInfo(null) changes
                        // nothing, because its body runs only for a non-null value.
                        fillUserDataByAccountSDK()
                        updateUserInfo(null)
                    }
                }
            }
        }
    }

    /** 使用接口返回的昵称、头像与我的模特缩略图更新界面 */
    private fun updateUserInfo(userInfo: UserInfo?) {
        // Each field updates the view only when present, so missing values keep what the SDK fill
        // or a previous load set.
        userInfo?.let {
            it.nickname?.takeIf { name -> name.isNotEmpty() }?.let { name ->
                binding.tvUsername.text = name
            }
            it.avatar?.takeIf { url -> url.isNotEmpty() }?.let { url ->
                Glide.with(this)
                    .load(url)
                    .circleCrop()
                    .placeholder(android.R.color.darker_gray)
                    .error(android.R.color.darker_gray)
                    .into(binding.ivAvatar)
            }
            // Keeps entries with at least one URL; at load time showUrl is preferred over url.
            val items = it.modelImgs.orEmpty().filter { item -> item.url != null || item.showUrl != null }
            binding.includeMineEntryRow.run {
                if (items.isEmpty()) {
                    layoutMyModelsThumbs.visibility = View.GONE
                    ivMyModelsChevron.visibility = View.VISIBLE
                } else {
                    layoutMyModelsThumbs.visibility = View.VISIBLE
                    ivMyModelsChevron.visibility = View.GONE
                    // The second thumbnail card is shown only when two or more usable entries
                    // exist.
                    cardMyModelsThumb1.visibility = if (items.size >= 2) View.VISIBLE else View.GONE
                    val imageViews = listOf(ivMyModelsThumb0, ivMyModelsThumb1)
                    items.take(2).forEachIndexed { index, item ->
                        (item.showUrl ?: item.url)?.let { url ->
                            Glide.with(this@MineFragment)
                                .load(url)
                                .transform(TopCropTransformation())
                                .into(imageViews[index])
                        }
                    }
                    // Clears leftover image views past the item count: with 1 item the range is
                    // 1..1 and the second view is cleared; with 2 or more the range is empty.
                    for (i in items.size..1) {
                        imageViews.getOrNull(i)?.setImageDrawable(null)
                    }
                }
            }
        }
    }
}
