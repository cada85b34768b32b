/*
 * Hosts the main screen: a tab host, two floating buttons, and a fullscreen fragment container
 * that sits over the tabs. initView sets up the album-to-closet flow, back handling, event
 * collection, the upgrade check and the button listeners, then applies any tab target carried by
 * the launching intent; onNewIntent repeats that last step. The tab bar and both buttons are
 * recomputed from the fragment back stack, the current tab destination and the closet view model's
 * single-item edit flag. App events that arrive while the activity is below STARTED are held in
 * boolean flags and replayed in onStart. The suppress flag links the paths that open fullscreen
 * pages to the back-stack pass that decides whether the add sheet reappears.
 */
package com.renvozo.wearwow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.addCallback
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.Gson
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.VersionUpgradeInfo
import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.data.repository.UpgradeRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.ActivityMainBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlow
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.closet.ClosetFragment
import com.renvozo.wearwow.ui.closet.ClosetViewModel
import com.renvozo.wearwow.ui.closet.model.ClosetTabType
import com.renvozo.wearwow.ui.dialog.VersionUpdateDialogFragment
import com.renvozo.wearwow.ui.home.HomeAddBottomSheetFragment
import com.renvozo.wearwow.ui.home.HomeFragment
import com.renvozo.wearwow.ui.imagescan.ImageScanFragment
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.mixmatch.MixMatchEntrySource
import com.renvozo.wearwow.ui.mixmatch.startMixMatch
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AccountChangeRefreshPending
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PreferenceManager
import com.renvozo.wearwow.utils.VersionUpdateHelper
import com.renvozo.wearwow.utils.WindowInsetsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.inject

/**
 * 主 Activity：承载底部 Tab、浮动按钮与全屏 Fragment 容器。
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), AddClothesFromAlbumFlowProvider,
    OnInspoScanResultListener {

    /** 相册选图 + 入衣橱流程 */
    private lateinit var _addClothesFromAlbumFlow: AddClothesFromAlbumFlow
    /**
     * Satisfies AddClothesFromAlbumFlowProvider; reading it before initView assigns the lateinit
     * backing field throws UninitializedPropertyAccessException.
     */
    override val addClothesFromAlbumFlow: AddClothesFromAlbumFlow
        get() = _addClothesFromAlbumFlow

    // ================== Repository（通过依赖注入）==================

    private val categoryRepository: CategoryRepository by inject()

    /**
     * Used only by fetchUserInfoAndUpdateCacheInternal to load the profile that is stored in
     * UserInfoManager.
     */
    private val userRepository: UserRepository by inject()
    /**
     * Queried only by checkUpgrade, at most once per activity instance.
     */
    private val upgradeRepository: UpgradeRepository by inject()

    // ================== ViewModel ==================
    
    /**
     * 衣橱ViewModel
     * 通过 Koin 注入，在 MainActivity 中用于：
     * 1. 账号切换时通知刷新
     * 2. 根据单品编辑状态控制浮动按钮的显示/隐藏
     */
    private val closetViewModel: ClosetViewModel by viewModel()

    /**
     * Guards checkUpgrade so the request runs once per instance; it is a plain field, so a
     * recreated activity starts at false and checks again.
     */
    private var hasCheckedUpgrade = false

    // ================== 事件处理标志位 ==================

    // 延迟事件处理标志位（用于处理 Activity 在后台时收到的事件）
    private var pendingAccountChangeRefresh = false
    /**
     * Each pending flag is raised when its event arrives below STARTED, and cleared when the event
     * is handled at once or replayed in onStart; several events of one kind while stopped collapse
     * into a single replay.
     */
    private var pendingTokenInvalid = false
    private var pendingLoggedOutRefresh = false
    private var pendingUserInfoUpdated = false
    /**
     * When true, the next back-stack pass that finds the fullscreen container empty skips
     * reopening the add sheet. updateBottomNavigationVisibility resets it after every such pass,
     * so it covers one close only. Scan success, add-to-closet success and the home top upload
     * card set it; openImageScanForInspo clears it.
     */
    private var suppressHomeAddSheetOnNextFullscreenClose = false

    companion object {
        private const val TAG = "MainActivity"
        /** 切到衣橱页并选中穿搭子 Tab */
        const val EXTRA_SELECT_CLOSET_OUTFIT_TAB = "extra_select_closet_outfit_tab"
        /** 目标穿搭场景 RID */
        const val EXTRA_TARGET_OUTFIT_SCENE_RID = "extra_target_outfit_scene_rid"
        /** 目标穿搭场景名称 */
        const val EXTRA_TARGET_OUTFIT_SCENE_NAME = "extra_target_outfit_scene_name"
        /** 切回首页 Tab */
        const val EXTRA_SELECT_HOME_TAB = "extra_select_home_tab"

        @Volatile
        private var pendingOpenClosetOutfitAndRefresh = false

        /**
         * 标记在下次 onResume 时切到衣橱穿搭 Tab 并刷新。
         */
        @JvmStatic
        fun setPendingOpenClosetOutfitAndRefresh(value: Boolean) {
            pendingOpenClosetOutfitAndRefresh = value
        }

        /**
         * Starts with a plain intent that carries no extras, so applyLaunchTargetFromIntent leaves
         * the current tab as it is.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    override fun initView() {
        // The flow is built and prepared first so that its album picker is ready when the add
        // sheet or home cards call it; its two callbacks drive the suppress flag.
        _addClothesFromAlbumFlow = AddClothesFromAlbumFlow(this).apply {
            prepare()
            // Closes any open add sheet before the scan opens. Suppression is set only for the
            // home top upload card; every other entry source resets it to false, so the sheet may
            // come back when the scan closes.
            onAboutToOpenScan = { fromHomeUploadCard, entrySource ->
                dismissHomeAddBottomSheetIfShowing()
                // 从首页顶部上传卡片进入时，关闭全屏后不再弹出底部菜单
                suppressHomeAddSheetOnNextFullscreenClose =
                    entrySource == AddClothesFromAlbumFlow.EntrySource.HOME_TOP_UPLOAD_CARD
            }
            // popBackStack with a null name and INCLUSIVE removes every entry. The suppress flag
            // is set just before, so the back-stack change this triggers does not reopen the
            // sheet.
            onAddClothesSuccess = { _, _ ->
                // 入衣橱成功：关闭全屏后不弹底部菜单，清空返回栈并切到衣橱 Tab
                suppressHomeAddSheetOnNextFullscreenClose = true
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                val inCloset = binding.mainTabHost.currentDestinationId == R.id.closetFragment
                if (!inCloset) {
                    // The tab is switched only when closet is not already the current destination.
                    binding.mainTabHost.setSelectedTab(R.id.closetFragment)
                }
            }
        }
        preloadCategoryData()
        // 获取用户信息并缓存（仅在无缓存时）
        fetchUserInfo()

        // 启用全面屏模式
        WindowInsetsHelper.enableEdgeToEdge(this)
        // Pads the tab bar by the navigation bar inset, which is left uncovered once edge-to-edge
        // drawing is on.
        WindowInsetsHelper.applyNavigationBarPadding(binding.mainTabHost.tabBar)
        
        // 处理返回键：有 back stack 时先 pop（关闭全屏 Fragment），否则退到后台
        onBackPressedDispatcher.addCallback(this) {
            // Back pops one entry at a time, so a fullscreen page closes before anything else.
            // With an empty stack the task is moved to the back rather than the activity being
            // finished, so the activity stays alive.
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                moveTaskToBack(true)
            }
        }

        // 监听 Fragment 变化，控制底部导航栏显示/隐藏
        setupFullscreenFragmentListener()

        // 检查应用升级
        checkUpgrade()

        // 观察 AppEventBus 事件
        observeEvents()

        // btnAdd 首页/衣橱：统一用 Sheet
        binding.btnAdd.setOnBlockClick {
            // The destination at click time decides both the tracking call and the fromCloset flag
            // passed to the sheet.
            val isFromCloset = binding.mainTabHost.currentDestinationId == R.id.closetFragment
            if (isFromCloset) {
                MainReporter.trackWardrobePageButtonClick("上传穿搭")
            }
            showHomeAddBottomSheet(isFromCloset)
        }

        // btnClosetFreeMatch：自由搭配
        binding.btnClosetFreeMatch.setOnBlockClick {
            MainReporter.trackWardrobePageButtonClick("自由搭配")
            // Looks the closet fragment up by its tab tag; if that tab has not been created the
            // safe cast yields null and the click does nothing.
            val closetFragment = supportFragmentManager.findFragmentByTag(
                "main_tab_closet"
            ) as? ClosetFragment
            closetFragment?.onClosetFreeMatchButtonClick()
        }

        // Tab 切换时同步按钮显示状态
        binding.mainTabHost.onTabChangedListener = { destId ->
            // 更新按钮显示状态（包括搭配按钮）
            updateFloatingActionButtonsVisibility(destId)
        }

        // 初始化时根据当前选中的Tab更新按钮显示状态
        binding.root.post {
            // Posted so the first visibility pass runs after the tab host has settled on its
            // starting destination.
            updateFloatingActionButtonsVisibility(binding.mainTabHost.currentDestinationId)
        }

        // 观察单品编辑状态变化
        lifecycleScope.launch {
            // Each emitted edit-mode value reruns the visibility rules for the current tab;
            // collection stops below STARTED and resumes on return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                closetViewModel.singleItemEditMode.collect {
                    // 编辑状态变化时，更新按钮显示状态
                    updateFloatingActionButtonsVisibility(binding.mainTabHost.currentDestinationId)
                }
            }
        }

        // Applied last so the tab host and all listeners are in place before a launch extra
        // switches tabs.
        applyLaunchTargetFromIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent, so later reads see the extras
        // that are removed below.
        setIntent(intent)
        applyLaunchTargetFromIntent(intent)
    }

    private fun applyLaunchTargetFromIntent(intent: Intent?) {
        if (intent == null) return
        // The closet-outfit extra takes priority; if both booleans are set, only the closet branch
        // runs.
        if (intent.getBooleanExtra(EXTRA_SELECT_CLOSET_OUTFIT_TAB, false)) {
            // hasExtra tells an absent RID (null) apart from a sent one; without it a missing
            // extra would read as 0L. Example: extras {select=true, rid=42} give rid 42 and
            // sceneName null.
            val rid = if (intent.hasExtra(EXTRA_TARGET_OUTFIT_SCENE_RID)) {
                intent.getLongExtra(EXTRA_TARGET_OUTFIT_SCENE_RID, 0L)
            } else {
                null
            }
            val sceneName = intent.getStringExtra(EXTRA_TARGET_OUTFIT_SCENE_NAME)
            // Consumed extras are removed, so a second call with this same intent object does not
            // switch tabs again.
            intent.removeExtra(EXTRA_SELECT_CLOSET_OUTFIT_TAB)
            intent.removeExtra(EXTRA_TARGET_OUTFIT_SCENE_RID)
            intent.removeExtra(EXTRA_TARGET_OUTFIT_SCENE_NAME)
            // The target reaches ClosetFragment through its static pending setter, called before
            // the tab switch.
            ClosetFragment.setPendingSelectOutfitTabAndRefresh(true, rid, sceneName)
            binding.mainTabHost.setSelectedTab(R.id.closetFragment)
        } else if (intent.getBooleanExtra(EXTRA_SELECT_HOME_TAB, false)) {
            intent.removeExtra(EXTRA_SELECT_HOME_TAB)
            switchToHomeTab()
        }
    }

    /**
     * 统一管理两颗浮动按钮的显隐。
     *
     * 显隐规则（优先级自上而下）：
     *   1. 全屏是否覆盖：有全屏 → 两颗 gone
     *   2. 是否在衣橱单品编辑：是 → 两颗 gone
     *   3. 衣橱 Tab：搭配按钮 visible；上传按钮按衣橱子 Tab 决定（单品页 visible，非单品页 gone）
     *   4. 首页：搭配 gone，上传按钮 visible；其他 Tab（如我的）：两颗 gone
     */
    internal fun updateFloatingActionButtonsVisibility(mainTabDestId: Int) {
        // A fragment in the fullscreen container overrides every later rule.
        val hasFullscreen = supportFragmentManager.findFragmentById(R.id.fragment_container_fullscreen) != null
        if (hasFullscreen) {
            binding.btnClosetFreeMatch.isVisible = false
            binding.btnAdd.isVisible = false
            return
        }

        // Edit mode hides the buttons only on the closet tab; on any other tab the edit flag is
        // ignored.
        val isClosetSingleItemEditing = mainTabDestId == R.id.closetFragment && closetViewModel.singleItemEditMode.value
        if (isClosetSingleItemEditing) {
            binding.btnClosetFreeMatch.isVisible = false
            binding.btnAdd.isVisible = false
            return
        }

        binding.btnClosetFreeMatch.isVisible = mainTabDestId == R.id.closetFragment
        // On the closet tab the add button also depends on the closet fragment's sub-tab. A
        // missing fragment turns the check into null == SINGLE_ITEM, which is false, so the button
        // hides. Example: closet tab with the outfit sub-tab shows only the free-match button.
        binding.btnAdd.isVisible = when (mainTabDestId) {
            R.id.homeFragment -> true
            R.id.mineFragment -> false
            R.id.closetFragment -> {
                val closet = supportFragmentManager.findFragmentByTag("main_tab_closet") as? ClosetFragment
                closet?.currentTab == ClosetTabType.SINGLE_ITEM
            }
            else -> false
        }
    }

    /**
     * 衣橱内切换子 Tab 后，补跑一次上传/搭配显隐（当前不在衣橱 Tab 时直接返回）。
     */
    fun onClosetSubTabChanged(@Suppress("UNUSED_PARAMETER") tab: ClosetTabType) {
        // The tab argument is not used; the visibility method rereads the closet fragment's
        // currentTab.
        if (binding.mainTabHost.currentDestinationId != R.id.closetFragment) return
        updateFloatingActionButtonsVisibility(R.id.closetFragment)
    }

    /**
     * 切回首页 Tab
     */
    fun switchToHomeTab() {
        binding.mainTabHost.setSelectedTab(R.id.homeFragment)
    }

    // ==================== 图片扫描回调 ====================

    /**
     * 图片扫描（试穿同款）成功：关闭扫描页并进入单品试穿
     */
    override fun onInspoScanSuccess(clothItem: ClosetClothItem) {
        // Set before the pop so that the back-stack pass does not reopen the add sheet while the
        // try-on screen starts.
        suppressHomeAddSheetOnNextFullscreenClose = true
        // Pops by name with INCLUSIVE, removing the scan entry and anything above it. The
        // container is hidden here directly, and also by the one-shot listener from
        // openImageScanForInspo.
        supportFragmentManager.popBackStack("image_scan_inspo", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        binding.fragmentContainerFullscreen.visibility = View.GONE
        // The scanned item is passed as Gson JSON, and no inspiration image URL is given.
        OutfitTryOnActivity.showForSingleItem(
            context = this,
            clothesId = clothItem.displayId,
            source = TryOnSourceType.UP_INSPO,
            inspoImgUrl = null,
            pendingInspoClothJson = Gson().toJson(clothItem),
        )
    }

    /**
     * 图片扫描取消：关闭扫描页
     */
    override fun onInspoScanCancelled() {
        // Cancel leaves the suppress flag as openImageScanForInspo set it (false), so closing may
        // reopen the add sheet when the add button is visible.
        supportFragmentManager.popBackStack("image_scan_inspo", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        binding.fragmentContainerFullscreen.visibility = View.GONE
    }

    // ========== 首页底部「+」：试穿同款 / 混搭 ==========

    private fun openHomeTrySameStylePicker() {
        // The scan opens only when the picker returns an image.
        addClothesFromAlbumFlow.openAlbumPickerSingle { uri ->
            openImageScanForInspo(uri)
        }
    }

    /**
     * 试穿同款：在全屏容器中打开图片扫描页，扫描页关闭后隐藏全屏容器。
     */
    private fun openImageScanForInspo(imageUri: Uri) {
        dismissHomeAddBottomSheetIfShowing()
        // Reset so that a scan closed without success lets the sheet come back on a tab where the
        // add button shows.
        suppressHomeAddSheetOnNextFullscreenClose = false
        // The container is made visible before the replace so the scan fragment has a visible
        // host.
        binding.fragmentContainerFullscreen.visibility = View.VISIBLE
        val fragment = ImageScanFragment.newInstanceForInspo(
            imageUri = imageUri,
            trackingEntrance = "首页上传试穿同款按钮",
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_fullscreen, fragment)
            .addToBackStack("image_scan_inspo")
            .commit()
        // One-shot listener: on each back-stack change it checks the fullscreen container, and
        // once that is empty it hides the container and removes itself. Each call registers its
        // own listener.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                val stillExists = supportFragmentManager.findFragmentById(R.id.fragment_container_fullscreen) != null
                if (!stillExists) {
                    binding.fragmentContainerFullscreen.visibility = View.GONE
                    supportFragmentManager.removeOnBackStackChangedListener(this)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Consume-and-clear: the flag is reset before the switch, so one set leads to one switch.
        // Here ClosetFragment receives no scene RID or name.
        if (pendingOpenClosetOutfitAndRefresh) {
            pendingOpenClosetOutfitAndRefresh = false
            ClosetFragment.setPendingSelectOutfitTabAndRefresh(true)
            binding.mainTabHost.setSelectedTab(R.id.closetFragment)
        }
    }

    /**
     * 观察 AppEventBus 事件
     */
    private fun observeEvents() {
        // Both collectors run in lifecycleScope, so they keep collecting while the activity is
        // stopped and are cancelled only on destroy; that is why each handler checks the lifecycle
        // state itself.
        lifecycleScope.launch {
            launch {
                AppEventBus.accountChangedEvents.collect {
                    // At STARTED or above the refresh runs at once; otherwise only the flag is
                    // raised, to be replayed in onStart.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        pendingAccountChangeRefresh = false
                        performAccountChangeRefresh()
                    } else {
                        pendingAccountChangeRefresh = true
                    }
                }
            }
            launch {
                AppEventBus.events.collect { event ->
                    when (event) {
                        is AppEvent.TokenInvalid -> {
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                pendingTokenInvalid = false
                                handleTokenInvalid()
                            } else {
                                pendingTokenInvalid = true
                            }
                        }
                        is AppEvent.LoggedOut -> {
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                pendingLoggedOutRefresh = false
                                performLoggedOutRefresh()
                            } else {
                                pendingLoggedOutRefresh = true
                            }
                        }
                        is AppEvent.UserInfoUpdated -> {
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                                pendingUserInfoUpdated = false
                                performUserInfoUpdatedRefresh()
                            } else {
                                pendingUserInfoUpdated = true
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }

        // 监听 lifecycle 变化，处理延迟事件
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Replays in a fixed order: account change, logout, token invalid, user info. A logout
            // replay calls finish, and the later checks in this pass still run after it.
            override fun onStart(owner: LifecycleOwner) {
                if (pendingAccountChangeRefresh) {
                    pendingAccountChangeRefresh = false
                    performAccountChangeRefresh()
                }
                if (pendingLoggedOutRefresh) {
                    pendingLoggedOutRefresh = false
                    performLoggedOutRefresh()
                }
                if (pendingTokenInvalid) {
                    pendingTokenInvalid = false
                    handleTokenInvalid()
                }
                if (pendingUserInfoUpdated) {
                    pendingUserInfoUpdated = false
                    performUserInfoUpdatedRefresh()
                }
            }
        })
    }

    /**
     * 账号信息更新后的刷新：重新拉取用户信息并刷新首页
     */
    private fun performUserInfoUpdatedRefresh() {
        // Fetches without the cache check because the cached profile is stale after an update; the
        // home refresh is called straight away and does not wait for the fetch.
        fetchUserInfoAndUpdateCache()
        val homeFragment = supportFragmentManager.findFragmentByTag("main_tab_home") as? HomeFragment
        homeFragment?.refreshAfterProfileUpdated()
    }

    private fun performAccountChangeRefresh() {
        // Clears the app-wide pending marker first, then notifies the closet view model and the
        // home fragment.
        AccountChangeRefreshPending.clear()
        closetViewModel.onAccountChanged()

        // 刷新首页
        val homeFragment = supportFragmentManager.findFragmentByTag("main_tab_home") as? HomeFragment
        homeFragment?.refreshAfterAccountChange()


        // The cache is cleared before fetchUserInfo so that its empty-cache check passes and the
        // new account's profile is requested.
        UserInfoManager.clear()
        fetchUserInfo()
    }

    /**
     * 执行登出后的刷新：跳转登录页并关闭当前页
     */
    private fun performLoggedOutRefresh() {
        // Opens login with true as the second argument, then finishes so the main screen does not
        // remain behind the login page.
        LoginUtil.login(this, true)
        finish()
    }

    /**
     * 处理 Token 失效事件
     */
    private fun handleTokenInvalid() {
        // Returns early when not logged in, so repeated token-invalid events after logout show no
        // second toast or login screen.
        if (!LoginUtil.isLogin()) return
        Toast.makeText(this, getString(R.string.token_expired_please_relogin), Toast.LENGTH_SHORT).show()
        UserInfoManager.clear()
        // Unlike the logged-out path, this path does not finish the activity.
        LoginUtil.logout()
        LoginUtil.login(this, true)
    }

    /**
     * 检查应用升级信息。
     */
    private fun checkUpgrade() {
        if (hasCheckedUpgrade) return
        hasCheckedUpgrade = true
        lifecycleScope.launch {
            // versionName can be null; orEmpty turns that into an empty string for both version
            // checks.
            val currentVersionName = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
            val response = upgradeRepository.checkUpgrade()
            // A failed response or null data ends the check without any dialog.
            if (!response.isSuccess || response.data == null) {
                return@launch
            }
            val upgradeList = response.data
            // A force update takes priority and returns, so an alert dialog is never shown after
            // it.
            if (upgradeList.isForceUpdate(currentVersionName)) {
                withContext(Dispatchers.Main) {
                    showVersionUpdateDialog(upgradeList, isForceUpdate = true)
                }
                return@launch
            }

            if (upgradeList.isAlertUpdate(currentVersionName)) {
                val preferenceManager = PreferenceManager.getInstance(this@MainActivity)
                // The alert is skipped when the stored ignored version equals alertVersion; a
                // newer alertVersion differs from the stored one and shows again.
                if (preferenceManager.getUpgradeIgnoredVersion() == upgradeList.alertVersion) {
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    showVersionUpdateDialog(upgradeList, isForceUpdate = false)
                }
            }
        }
    }

    /**
     * 显示统一的版本升级弹窗对话框。
     */
    private fun showVersionUpdateDialog(upgradeList: VersionUpgradeInfo, isForceUpdate: Boolean) {
        // In force mode, cancel text and cancel callback are null, which leaves confirm as the
        // only choice. In alert mode, cancel stores alertVersion as ignored, and checkUpgrade
        // reads it on later checks.
        VersionUpdateDialogFragment.show(
            fm = supportFragmentManager,
            title = getString(R.string.version_update_title),
            message = getString(R.string.version_update_message),
            cancelText = if (isForceUpdate) null else getString(R.string.version_update_ignore),
            confirmText = getString(R.string.version_update_confirm),
            forceUpdate = isForceUpdate,
            onConfirm = {
                VersionUpdateHelper.handleUpdate(this, upgradeList)
            },
            onCancel = if (isForceUpdate) null else {
                {
                    PreferenceManager.getInstance(this).setUpgradeIgnoredVersion(upgradeList.alertVersion)
                }
            }
        )
    }

    /**
     * 设置全屏 Fragment 监听器，控制底部导航栏显示/隐藏
     */
    private fun setupFullscreenFragmentListener() {
        // Runs on every back-stack change, alongside any one-shot listener added by
        // openImageScanForInspo.
        supportFragmentManager.addOnBackStackChangedListener {
            // 延迟一下，确保 Fragment 状态已更新
            binding.root.post {
                updateBottomNavigationVisibility()
            }
        }
    }

    /**
     * Finds the sheet by its tag; when none is showing the call does nothing.
     */
    private fun dismissHomeAddBottomSheetIfShowing() {
        (supportFragmentManager.findFragmentByTag("HomeAddBottomSheet") as? HomeAddBottomSheetFragment)
            ?.dismiss()
    }

    private fun showHomeAddBottomSheet(isFromCloset: Boolean) {
        // Both menu actions call back into this activity; fromCloset records where the sheet was
        // opened from.
        HomeAddBottomSheetFragment.show(
            fm = supportFragmentManager,
            onTrySameStyleClick = { openHomeTrySameStylePicker() },
            onFreeMatchClick = { openMixMatchFromHomeAddSheet() },
            fromCloset = isFromCloset,
        )
    }

    private fun openMixMatchFromHomeAddSheet() {
        startMixMatch(MixMatchEntrySource.HomeAddSheet)
    }

    /**
     * 统一处理底部相关视图的显隐：
     *   - 有全屏时 → 隐藏底部 Tab 栏与两颗浮动按钮
     *   - 无全屏时 → 显示 Tab 栏并交给 [updateFloatingActionButtonsVisibility] 判定按钮显隐；
     *     若上传按钮可见且未被 [suppressHomeAddSheetOnNextFullscreenClose] 抑制，则弹出底部菜单
     */
    private fun updateBottomNavigationVisibility() {
        // Example: after a scan is cancelled on home, hasFullscreen is false, btnAdd is visible
        // and suppress is false, so the sheet reopens. After an add-to-closet success, the same
        // pass skips the sheet and resets the flag.
        val hasFullscreen = supportFragmentManager.findFragmentById(R.id.fragment_container_fullscreen) != null
        binding.mainTabHost.setTabBarVisibility(if (hasFullscreen) View.GONE else View.VISIBLE)

        if (!hasFullscreen) {
            updateFloatingActionButtonsVisibility(binding.mainTabHost.currentDestinationId)
            if (binding.btnAdd.isVisible &&
                !suppressHomeAddSheetOnNextFullscreenClose
            ) {
                // Posted so the sheet opens after this back-stack pass; the current tab is read
                // again when the posted block runs.
                binding.root.post {
                    val inCloset = binding.mainTabHost.currentDestinationId == R.id.closetFragment
                    showHomeAddBottomSheet(inCloset)
                }
            }
            // Reset on every pass with no fullscreen page, whether or not the sheet was shown, so
            // suppression lasts for one close only.
            suppressHomeAddSheetOnNextFullscreenClose = false
            return
        }

        binding.btnClosetFreeMatch.isVisible = false
        binding.btnAdd.isVisible = false
    }

    /**
     * 显示底部导航栏
     * 可供其他组件调用以显示底部导航栏
     */
    fun showBottomNavigation() {
        // Only the tab bar changes; the next back-stack pass in updateBottomNavigationVisibility
        // sets it again from the fullscreen state.
        binding.mainTabHost.setTabBarVisibility(View.VISIBLE)
    }

    /**
     * 隐藏底部导航栏
     * 可供其他组件调用以隐藏底部导航栏
     */
    fun hideBottomNavigation() {
        // A tab bar hidden here is shown again by the next back-stack pass whenever no fullscreen
        // fragment is present.
        binding.mainTabHost.setTabBarVisibility(View.GONE)
    }
    
    /**
     * 预加载分类数据
     * 在应用启动时调用
     */
    private fun preloadCategoryData() {
        lifecycleScope.launch {
            categoryRepository.preload()
        }
    }

    /**
     * 获取用户信息并缓存
     * 仅在 UserInfoManager 中无数据时请求
     */
    private fun fetchUserInfo() {
        // UserInfoManager 已有缓存数据时不重复请求
        if (UserInfoManager.getUserInfo() != null) {
            // A cached profile means no request, so this path never refreshes existing data.
            return
        }
        lifecycleScope.launch {
            fetchUserInfoAndUpdateCacheInternal()
        }
    }

    /**
     * 获取用户信息并更新缓存
     * 不检查已有缓存，直接拉取
     */
    private fun fetchUserInfoAndUpdateCache() {
        lifecycleScope.launch {
            fetchUserInfoAndUpdateCacheInternal()
        }
    }

    /**
     * Shared by both fetch paths. The cache is updated only on success with non-null data;
     * failures and exceptions are only logged and leave the cache as it was.
     */
    private suspend fun fetchUserInfoAndUpdateCacheInternal() {
        try {
            val response = userRepository.getUserInfo()
            if (response.isSuccess && response.data != null) {
                // 更新缓存
                UserInfoManager.updateUserInfo(response.data)
                Log.d(TAG, "获取用户信息成功: ${response.data}")
            } else {
                Log.w(TAG, "获取用户信息失败: ${response.messageText}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取用户信息异常", e)
        }
    }
}
