/*
 * Shows a grid of scanned clothing images and lets the user select them, flatten them, cancel or
 * retry scans, and then add the selection to the closet, with an option to open try-on as well.
 * Arguments set by newInstance or newInstanceLegacy are read lazily, and they decide which factory
 * builds the ScanImageSelectViewModel. The fragment forwards every click to the view model.
 * observeState redraws the list, the column count and the button states from each emitted state.
 * observeEvents turns one-off events into app-bus broadcasts, toasts, navigation or a membership
 * dialog. Leaving the page by the back button or by system back needs a confirmed discard dialog
 * first.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClothesItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.FragmentScanImageSelectBinding
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.outfittryon.MemberAuthDialogFragment
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.WindowInsetsHelper
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 扫描图片选择Fragment
 * 支持传入 List<ClothesItem>（新）和兼容旧的 List<Uri> / List<String>
 */
class ScanImageSelectFragment : Fragment() {

    /**
     * The binding is set only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentScanImageSelectBinding? = null
    /**
     * This throws NullPointerException if read before onCreateView or after onDestroyView, so only
     * view-scoped code may use it.
     */
    private val binding get() = _binding!!

    // ========== 新版参数（ClothesItem列表 + 业务参数） ==========

    /** ClothesItem 列表（新版入口使用） */
    private val clothesList: List<ClothesItem>? by lazy {
        // If the JSON fails to parse, the error is logged and the list becomes null. The view
        // model factory then falls back to the legacy Uri/URL path.
        clothesJson?.let {
            try {
                Gson().fromJson(it, object : TypeToken<List<ClothesItem>>() {}.type)
            } catch (e: Exception) {
                Log.e(TAG, "解析衣服数据失败", e)
                null
            }
        }
    }

    /** 上传的 uploadKey 列表（新版入口使用） */
    private val uploadKeys: List<String>? by lazy {
        // This is null when newInstance got no upload keys. The factory replaces that null with an
        // empty list.
        arguments?.getStringArrayList(ARG_UPLOAD_KEYS)?.toList()
    }

    /** 是否显示「试穿并加入衣橱」按钮 */
    private val showTryOnAndAdd: Boolean by lazy {
        // This is false for legacy instances, because newInstanceLegacy never puts this key.
        arguments?.getBoolean(ARG_SHOW_TRY_ON_AND_ADD, false) ?: false
    }

    /** 埋点用的上传类型 */
    private val trackingUploadType: String by lazy {
        arguments?.getString(ARG_TRACKING_UPLOAD_TYPE, "") ?: ""
    }

    /** 埋点用的入口类型 */
    private val trackingEntrance: String by lazy {
        arguments?.getString(ARG_TRACKING_ENTRANCE, "") ?: ""
    }

    /**
     * This is declared after clothesList, which reads it. That still works because both are lazy
     * and are resolved at first access.
     */
    private val clothesJson: String? by lazy {
        arguments?.getString(ARG_CLOTHES_JSON)
    }

    // ========== ViewModel ==========

    private val viewModel: ScanImageSelectViewModel by viewModels {
        // A non-empty parsed list picks ClothesFactory. A null or empty list picks the legacy
        // Factory. For example, newInstance with "[]" ends up in the legacy Factory with two empty
        // lists.
        val clothes = clothesList
        if (!clothes.isNullOrEmpty()) {
            ScanImageSelectViewModel.ClothesFactory(
                clothesList = clothes,
                uploadKeys = uploadKeys ?: emptyList()
            )
        } else {
            // This uses the deprecated untyped getParcelableArrayList, so the warning is
            // suppressed. A missing key becomes an empty list.
            @Suppress("DEPRECATION")
            val uris = arguments?.getParcelableArrayList<Uri>(ARG_IMAGE_URIS) ?: emptyList()
            val urls = arguments?.getStringArrayList(ARG_IMAGE_URLS) ?: emptyList()
            ScanImageSelectViewModel.Factory(uris, urls)
        }
    }

    /**
     * adapter and gridLayoutManager are assigned in setupRecyclerView. They must exist before
     * observeState first touches them.
     */
    private lateinit var adapter: ScanImageSelectAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * This starts at two columns to match the GridLayoutManager built in setupRecyclerView, so
     * updateSpanCount compares against the real current value.
     */
    private var currentSpanCount: Int = SPAN_COUNT_DOUBLE

    companion object {
        private const val TAG = "ScanImageSelectFragment"

        private const val ARG_IMAGE_URIS = "image_uris"
        private const val ARG_IMAGE_URLS = "image_urls"
        private const val ARG_CLOTHES_JSON = "clothes_json"
        private const val ARG_UPLOAD_KEYS = "upload_keys"
        private const val ARG_SHOW_TRY_ON_AND_ADD = "show_try_on_and_add"
        private const val ARG_TRACKING_UPLOAD_TYPE = "tracking_upload_type"
        private const val ARG_TRACKING_ENTRANCE = "tracking_entrance"

        /**
         * 动态 spanCount 阈值：图片数量 <= 此值时使用1列，> 此值时使用2列
         */
        private const val THRESHOLD_FOR_DOUBLE_SPAN = 3
        private const val SPAN_COUNT_SINGLE = 1
        private const val SPAN_COUNT_DOUBLE = 2

        /**
         * 新版入口（ClothesItem 列表）
         */
        fun newInstance(
            clothesJson: String,
            uploadKeys: List<String>? = null,
            showTryOnAndAdd: Boolean = false,
            trackingUploadType: String = "",
            trackingEntrance: String = ""
        ): ScanImageSelectFragment {
            // Tracking strings default to empty, and the try-on button is hidden unless the caller
            // asks for it.
            return ScanImageSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CLOTHES_JSON, clothesJson)
                    // When uploadKeys is null the key is left out, instead of storing an empty
                    // list.
                    uploadKeys?.let { putStringArrayList(ARG_UPLOAD_KEYS, ArrayList(it)) }
                    putBoolean(ARG_SHOW_TRY_ON_AND_ADD, showTryOnAndAdd)
                    putString(ARG_TRACKING_UPLOAD_TYPE, trackingUploadType)
                    putString(ARG_TRACKING_ENTRANCE, trackingEntrance)
                }
            }
        }

        /**
         * 兼容旧版入口（本地 Uri / URL）
         */
        fun newInstanceLegacy(
            imageUris: List<Uri>? = null,
            imageUrls: List<String>? = null
        ): ScanImageSelectFragment {
            return ScanImageSelectFragment().apply {
                arguments = Bundle().apply {
                    // No clothes JSON is stored here, so clothesList stays null and the view model
                    // is always built by the legacy Factory.
                    imageUris?.let { putParcelableArrayList(ARG_IMAGE_URIS, ArrayList(it)) }
                    imageUrls?.let { putStringArrayList(ARG_IMAGE_URLS, ArrayList(it)) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentScanImageSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MainReporter.trackPageStart("12")

        // setupRecyclerView must run before observeState, because the state collector uses the
        // lateinit adapter and grid manager. Otherwise the first emission would throw
        // UninitializedPropertyAccessException.
        hideBottomNavigation()
        setupWindowInsets()
        setupBackPressWithConfirm()
        setupRecyclerView()
        setupClickListeners()
        observeState()
        observeEvents()

        // 页面曝光
        val allClothesIds = viewModel.getAllClothesIds()
        // The exposure event is sent once per view creation and carries every clothes id the view
        // model holds, not just the selected ones.
        MainReporter.trackUploadResultPageExp(allClothesIds, trackingUploadType, trackingEntrance)
    }

    private fun setupWindowInsets() {
        val container = binding.container
        WindowInsetsHelper.applyStatusBarPadding(container)
        // 请求重新应用 insets
        binding.root.requestApplyInsets()
    }

    /**
     * 系统/手势返回时，弹出放弃上传确认弹窗
     */
    private fun setupBackPressWithConfirm() {
        // The callback is always enabled, so system back never pops directly. It always goes
        // through the confirm dialog.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showDiscardUploadConfirmDialog {
                    // Only confirming pops the activity's fragment back stack. Dismissing the
                    // dialog leaves the page as it is.
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
        }
        // Because it is tied to viewLifecycleOwner, the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    /**
     * 显示放弃上传/处理的确认弹窗
     */
    private fun showDiscardUploadConfirmDialog(onConfirm: () -> Unit) {
        // The dialog is hosted in childFragmentManager. No cancel action is passed, so only
        // confirm runs onConfirm.
        DeleteConfirmDialogFragment.show(
            childFragmentManager,
            getString(R.string.scan_result_discard_upload_title),
            null,
            getString(R.string.dialog_confirm_delete),
            onConfirm,
            null
        )
    }

    /**
     * The safe cast makes this do nothing when the host activity is not MainActivity.
     */
    private fun hideBottomNavigation() {
        (activity as? MainActivity)?.hideBottomNavigation()
    }

    private fun showBottomNavigation() {
        (activity as? MainActivity)?.showBottomNavigation()
    }

    private fun setupRecyclerView() {
        // Each adapter callback just forwards the tapped item to the view model. List contents
        // change only through the state flow.
        adapter = ScanImageSelectAdapter(
            onItemClick = { item ->
                viewModel.toggleSelection(item)
            },
            onCancelScan = { item ->
                viewModel.cancelScan(item)
            },
            onRetry = { item ->
                viewModel.retryScan(item)
            },
            onFlattenToggleClick = { item ->
                MainReporter.trackUploadResultPageClick(viewModel.state.value.items.size, trackingUploadType, trackingEntrance, "变平铺")
                viewModel.toggleFlattenOrRequest(item)
            },
            onCancelFlattenClick = { item ->
                viewModel.cancelFlattenRequest(item)
            }
        )

        // The grid starts with two columns. The first state emission may switch it to one.
        gridLayoutManager = GridLayoutManager(context, SPAN_COUNT_DOUBLE)
        binding.rvImages.apply {
            layoutManager = gridLayoutManager
            adapter = this@ScanImageSelectFragment.adapter
            // 禁用item动画
            itemAnimator = null
        }
    }

    /**
     * 根据图片数量动态更新spanCount
     */
    private fun updateSpanCount(itemCount: Int) {
        // Up to three images use one column, and four or more use two. For example, 3 items gives
        // 1 column, 4 items gives 2, and an empty list gives 1.
        val newSpanCount = if (itemCount <= THRESHOLD_FOR_DOUBLE_SPAN) {
            SPAN_COUNT_SINGLE
        } else {
            SPAN_COUNT_DOUBLE
        }

        // The layout manager is changed only when the count really changes, so repeated states
        // with the same size do not reset the span count.
        if (currentSpanCount != newSpanCount) {
            currentSpanCount = newSpanCount
            gridLayoutManager.spanCount = newSpanCount
            Log.d(TAG, "更新列数: $newSpanCount (图片数量: $itemCount)")
        }
    }

    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            // The on-screen back button uses the same discard confirmation as system back.
            showDiscardUploadConfirmDialog {
                requireActivity().supportFragmentManager.popBackStack()
            }
        }

        binding.btnSelectAll.setOnClickListener {
            viewModel.toggleSelectAll()
        }

        binding.btnAddToCloset.setOnClickListener {
            // As with flatten, the reported count is the total number of items shown.
            val clothesCount = viewModel.state.value.items.size
            MainReporter.trackUploadResultPageClick(clothesCount, trackingUploadType, trackingEntrance, "加入衣橱")
            viewModel.addToCloset()
        }

        // 「试穿并加入衣橱」按钮：仅新版入口显示
        binding.btnTryOnAndAdd.visibility = if (showTryOnAndAdd) View.VISIBLE else View.GONE
        binding.spacerTryOnAdd.visibility = if (showTryOnAndAdd) View.VISIBLE else View.GONE

        binding.btnTryOnAndAdd.setOnClickListener {
            val clothesCount = viewModel.state.value.items.size
            MainReporter.trackUploadResultPageClick(clothesCount, trackingUploadType, trackingEntrance, "试穿并加入衣橱")
            viewModel.tryOnAndAddToCloset()
        }
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // This collector is tied to the view lifecycle scope, so it stops when the view is
            // destroyed and does not touch the binding after it is cleared.
            viewModel.state.collectLatest { state ->
                binding.progressLoading.visibility = if (state.isLoading) View.VISIBLE else View.GONE

                // The span count is updated before submitList, so the new list is laid out with
                // the right number of columns.
                updateSpanCount(state.items.size)
                adapter.submitList(state.items)

                // The label shows "deselect all" when every item is selected, and "select all"
                // otherwise.
                binding.btnSelectAll.text = if (state.isAllSelected) {
                    getString(R.string.scan_deselect_all)
                } else {
                    getString(R.string.try_on_records_select_all)
                }

                updateBottomButtons(state)
            }
        }
    }

    private fun updateBottomButtons(state: ScanImageSelectState) {
        // A flatten request in progress on any single item blocks both add buttons and select all.
        val anyFlattenLoading = state.items.any { it.isLoadingFlatten }
        // Worked example: canAddToCloset is true and isLoading is false, but one item has
        // isLoadingFlatten set, so canProceed is false.
        val canProceed = state.canAddToCloset && !state.isLoading && !anyFlattenLoading

        // 反选全选：加载中/变平铺加载中时禁用
        val canToggleSelect = !state.isLoading && !anyFlattenLoading
        binding.btnSelectAll.apply {
            isEnabled = canToggleSelect
            // The button is dimmed to 40% opacity while disabled.
            alpha = if (canToggleSelect) 1.0f else 0.4f
        }

        // 加入衣橱按钮样式
        binding.btnAddToCloset.apply {
            isEnabled = canProceed
            if (canProceed) {
                setBackgroundResource(R.drawable.bg_button_secondary_enabled)
                setTextColor(resources.getColor(R.color.white, null))
            } else {
                setBackgroundResource(R.drawable.bg_button_secondary_disabled)
                setTextColor(resources.getColor(R.color.text_tertiary, null))
            }
        }

        // 试穿并加入衣橱按钮样式：仅新版入口需要更新
        if (showTryOnAndAdd) {
            binding.btnTryOnAndAdd.apply {
                isEnabled = canProceed
                if (canProceed) {
                    setBackgroundResource(R.drawable.bg_button_outline)
                    setTextColor(resources.getColor(R.color.text_primary, null))
                } else {
                    setBackgroundResource(R.drawable.bg_button_secondary_disabled)
                    setTextColor(resources.getColor(R.color.text_tertiary, null))
                }
            }
        }
    }

    private fun observeEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collectLatest { event ->
                when (event) {
                    is ScanImageSelectEvent.AddToClosetSuccess -> {
                        // The fragment itself does not navigate here. It only broadcasts the added
                        // count and items on the app event bus.
                        AppEventBus.emit(AppEvent.ClothesAddedToCloset(event.count, event.items))
                    }

                    is ScanImageSelectEvent.AddToClosetAndNavigateToTryOn -> {
                        // 直接跳转试穿页面
                        context?.let { ctx ->
                            OutfitTryOnActivity.showForSingleItem(
                                context = ctx,
                                clothesId = event.lastClothesId,
                                source = TryOnSourceType.CLOSET
                            )
                        }
                        // This is broadcast after the try-on activity is started, with the same
                        // count and items as a plain add.
                        AppEventBus.emit(AppEvent.ClothesAddedToCloset(event.count, event.items))
                    }

                    is ScanImageSelectEvent.NavigateToTryOn -> {
                        // 无需处理
                    }

                    is ScanImageSelectEvent.ShowError -> {
                        // The message comes from the view model and is shown as a short toast.
                        Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                    }

                    is ScanImageSelectEvent.ShowFlattenVipAuth -> {
                        // The dialog is shown on the activity's fragment manager, not on the child
                        // manager used for the discard dialog.
                        val activity = requireActivity() as? FragmentActivity ?: return@collectLatest
                        MemberAuthDialogFragment.show(
                            fragmentManager = activity.supportFragmentManager,
                            totalNum = event.totalNum,
                            vipGuideLocation = "6",
                            vipGuideFunctionId = "脱衣",
                            onOpenVip = {
                                SubscribeHelper.showMTPayWindow(
                                    activity,
                                    "scan_result_flatten_auth",
                                    null,
                                    null,
                                    object : SubscribeHelper.PayResultCallBack {
                                        // After a successful payment, the view model resends the
                                        // flatten request that needed membership.
                                        override fun onPayResult(data: PayResultData) {
                                            // 重新请求变平铺
                                            viewModel.retryFlattenAfterAuth()
                                        }
                                        // Cancelling payment does nothing, so the blocked flatten
                                        // request is not retried.
                                        override fun onPayCancel() {}
                                    },
                                    false
                                )
                            },
                            onDismiss = null
                        )
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
}
