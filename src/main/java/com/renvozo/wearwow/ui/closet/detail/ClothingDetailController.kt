/*
 * Drives the single-clothing detail screen. It wires the binding's buttons, tabs and field list to
 * a ClothingDetailViewModel, opens edit dialogs whose confirmations call the view model's save
 * methods, and renders each emitted ClothesDetailData into image, status, price, wear, cost and
 * detail rows. init must be called once after construction: it registers the permission launcher
 * and creates the more-menu controller, then installs views, listeners and flow collectors that
 * run in the lifecycle owner's lifecycleScope. Features that need a FragmentManager or an activity
 * result work only when the owner is a FragmentActivity; otherwise those paths return early. The
 * save-image path shares pendingSaveImageUrl between the click handler and the permission
 * callback.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.ActivityClothingDetailBinding
import com.renvozo.wearwow.ui.aimatch.AiMatchActivity
import com.renvozo.wearwow.ui.closet.detail.adapter.DetailFieldAdapter
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.dialog.ColorSelectDialogFragment
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.ui.dialog.InputContentDialogFragment
import com.renvozo.wearwow.ui.dialog.SeasonSelectDialogFragment
import com.renvozo.wearwow.ui.dialog.WheelPickerDialogFragment
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionHintOverlayManager
import com.renvozo.wearwow.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

/**
 * 单件衣服详情页控制器
 * 负责管理UI、弹窗、事件处理和数据绑定
 */
class ClothingDetailController(
    internal val binding: ActivityClothingDetailBinding,
    internal val viewModel: ClothingDetailViewModel,
    private val lifecycleOwner: LifecycleOwner,
    internal val onBackClick: () -> Unit,
    /** 点击「帮我搭配」时的回调。不传则使用 AiMatchActivity.start 进入 AI Match。 */
    private val onStartAiMatch: ((Context, String, String) -> Unit)? = null
) {
    
    // 状态选择弹窗
    private var statusPopup: android.widget.PopupWindow? = null

    /**
     * Created in setupViews, so it stays null until init runs; updateUI and setLoadingPlaceholder
     * use safe calls and skip list updates before then.
     */
    private var detailAdapter: DetailFieldAdapter? = null

    /**
     * Set only when the lifecycle owner is a FragmentActivity. With any other owner the save-image
     * flow shows no hint and ends with the storage-permission error toast.
     */
    private var permissionHintOverlay: PermissionHintOverlayManager? = null
    /**
     * Registered inside init, so init must run before the activity reaches STARTED, because
     * AndroidX throws if registerForActivityResult is called later.
     */
    private var savePermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /** 待保存的图片URL，权限通过后执行保存 */
    private var pendingSaveImageUrl: String? = null

    /**
     * Owns the more-button popup; its save and delete callbacks route back into onMoreSaveClick
     * and onMoreDeleteClick.
     */
    private var moreController: ClothingDetailMoreController? = null

    /**
     * 初始化控制器
     */
    fun init() {
        // 初始化权限提示管理器与保存图片权限回调
        (lifecycleOwner as? FragmentActivity)?.let { activity ->
            permissionHintOverlay = PermissionHintOverlayManager()
            // The result callback dismisses the hint overlay first, then saves only if a URL is
            // pending. The pending URL is cleared after the save so a later grant does not save it
            // again.
            savePermissionLauncher = activity.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissions ->
                permissionHintOverlay?.dismiss()
                // Any single grant is enough, so a partial grant of the requested permissions
                // still triggers the save. On denial pendingSaveImageUrl stays set until the next
                // save click overwrites it.
                if (permissions.values.any { granted -> granted }) {
                    pendingSaveImageUrl?.let { imageUrl ->
                        performSaveImageToGallery(imageUrl)
                        pendingSaveImageUrl = null
                    }
                }
            }
        }
        // 初始化更多按钮弹窗控制器
        moreController = ClothingDetailMoreController(
            binding = binding,
            onSaveClick = { onMoreSaveClick() },
            onDeleteClick = { onMoreDeleteClick() }
        ).also { it.init() }
        
        // Order matters: setupViews creates detailAdapter before observeData can deliver data to
        // updateUI. Each observe call launches its own coroutine, so the flows are collected
        // independently.
        setupViews()
        setupClickListeners()
        observeData()
        observeLoadError()
        observeSaveError()
        observeFlattenLoading()
        observeDeleteSuccess()
        observeFlattenVipDialog()
        observeAiMatchVipDialog()
    }
    
    /**
     * 设置视图
     */
    private fun setupViews() {
        // 初始化详情字段列表
        detailAdapter = DetailFieldAdapter { index, fieldInfo ->
            onDetailFieldClick(index, fieldInfo)
        }
        // Vertical list; its contents come only from submitList calls in updateUI and
        // setLoadingPlaceholder.
        binding.rvDetailFields.apply {
            layoutManager = LinearLayoutManager(binding.root.context)
            adapter = detailAdapter
        }
        
        // 为 "AI 帮我搭配" 文字设置渐变效果
        setupAiMatchTextGradient()
    }
    
    /**
     * Tab 栏穿搭方案子 Tab：初始化一次 ViewPager2（我的穿搭 / 搭配方案_AI帮我搭）与标签样式
     */
    private var outfitTabSetupDone = false

    /**
     * 设置"AI 帮我搭配"文字的渐变效果
     * 在布局测量完成后应用渐变，避免 getWidth() 返回 0
     * 使用 Shader 实现渐变
     */
    private fun setupAiMatchTextGradient() {
        val context = binding.root.context
        // The gradient spans exactly the measured text width. For example, text 120px wide puts
        // the colour stops at 0, 60 and 120px, and CLAMP extends the end colours beyond that. The
        // width is measured once, so later text changes keep the old span.
        val textView = binding.tvAiMatch
        
        // 使用 post 确保在布局完成后执行
        textView.post {
            // 获取文本宽度作为渐变宽度
            val textWidth = textView.paint.measureText(textView.text.toString())
            
            // 设置渐变
            val gradient = android.graphics.LinearGradient(
                0f, 0f, textWidth, 0f,
                intArrayOf(
                    ContextCompat.getColor(context, R.color.ai_match_text_start),
                    ContextCompat.getColor(context, R.color.ai_match_text_mid),
                    ContextCompat.getColor(context, R.color.ai_match_text_end)
                ),
                floatArrayOf(0f, 0.5f, 1f),
                android.graphics.Shader.TileMode.CLAMP
            )
            
            // 直接设置 Shader
            textView.paint.shader = gradient
            
            // 强制刷新
            textView.invalidate()
        }
    }
    
    /**
     * 设置点击监听
     */
    private fun setupClickListeners() {
        // 返回按钮
        binding.btnBack.setOnClickListener { onBackClick() }

        // The status, price and wear summary cells each open their own editor; the status popup is
        // rebuilt from scratch on every click.
        binding.btnStatus.setOnClickListener { showStatusPopup() }

        binding.layoutPrice.setOnClickListener { showPriceDialog() }
        // Wear opens the wear calendar rather than a number input; the new count comes back
        // through onWearCountUpdated.
        binding.layoutWear.setOnClickListener { showWearCountDialog() }

        // The tracked label follows the current display: imgChooseType 2 reports the
        // original-image label, and any other value or null data reports the flattened label.
        // Whether to toggle or to request flattening is decided inside the view model.
        binding.btnLayout.setOnClickListener {
            val data = viewModel.detailData.value
            val clothesId = data?.id?.toString() ?: ""
            val isOriginal = data?.imgChooseType == 2
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = if (isOriginal) "原图" else "平铺"
            )
            viewModel.toggleFlattenOrRequest()
        }

        // 试穿按钮（单品详情：传单品模式）
        binding.btnTryOn.setOnClickListener {
            val data = viewModel.detailData.value
            val clothesId = data?.id?.toString()
            // A null detail gives a null id, so try-on shows the loading toast instead of
            // navigating.
            if (!clothesId.isNullOrEmpty()) {
                MainReporter.trackClothesInfoPageButtonClick(
                    clothesType = "single",
                    clothesId = clothesId,
                    sourcePage = "4",
                    buttonName = "试穿"
                )
                // rid 只在 >0 时传递
                val clothesRid = data?.tags?.rid?.takeIf { it > 0 }
                // 仅在 rid 有效时传递完整服装数据给 TryOn
                val prefetchedClothesJson = if (clothesRid != null && data != null) {
                    // The item is serialized with Gson as a ClosetClothesItem only when rid is
                    // positive. For example, rid 0 or a negative rid sends both clothesRid and the
                    // prefetched JSON as null.
                    Gson().toJson(data.toClosetClothesItem())
                } else null
                // initialIsCollected is true only when isCollected equals 1; null data also yields
                // false.
                OutfitTryOnActivity.showForSingleItem(
                    binding.root.context,
                    clothesId,
                    TryOnSourceType.SINGLE_DETAIL,
                    clothesRid,
                    initialIsCollected = data?.isCollected == 1,
                    pendingFirstClothForCategoryJson = prefetchedClothesJson
                )
            } else {
                ToastUtil.showTop(R.string.error_data_loading)
            }
        }

        // 帮我搭配按钮（使用 AI Match 页）
        binding.btnAiMatch.setOnClickListener {
            val data = viewModel.detailData.value
            val clothesId = data?.id?.toString()
            // isNullOrEmpty covers both missing data and a missing id, so the tracking calls below
            // always receive a non-empty id.
            if (clothesId.isNullOrEmpty()) {
                ToastUtil.showTop(R.string.error_data_loading)
                return@setOnClickListener
            }
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = "帮我搭配"
            )
            // Two events are sent for one click: the generic button-click track and the AI match
            // entry track with its page label.
            MainReporter.trackAiMatchClick("衣橱单品详情页")
            // Both the injected callback and AiMatchActivity.start receive "" when imgUrl is null.
            if (onStartAiMatch != null) {
                // onStartAiMatch is a private val, so the null check smart-casts it. A supplied
                // callback fully replaces AiMatchActivity.start, including the auth scene string
                // passed there.
                onStartAiMatch.invoke(binding.root.context, clothesId, data?.imgUrl ?: "")
            } else {
                AiMatchActivity.start(
                    binding.root.context,
                    clothesId,
                    data?.imgUrl ?: "",
                    "single_item_outfit_ai_match_auth"
                )
            }
        }

        // 自由搭配按钮
        binding.tvMixMatch.setOnClickListener {
            val data = viewModel.detailData.value
            // Unlike try-on and AI match, free mix-and-match needs only non-null data, not a
            // non-empty id.
            if (data == null) {
                ToastUtil.showTop(R.string.error_data_loading)
                return@setOnClickListener
            }
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = data.id.toString(),
                sourcePage = "4",
                buttonName = "自由搭配"
            )
            // The whole detail object is handed to ClothingDetailMixMatchEntry.start.
            ClothingDetailMixMatchEntry.start(binding.root.context, data)
        }

        // 单品详情 Tab 点击
        binding.tabDetailContainer.setOnClickListener {
            // Tab switching is local only: it swaps visibility, colours and indicators and never
            // reloads data.
            switchToDetailTab()
        }

        // 搭配方案 Tab 点击
        binding.tabOutfit.setOnClickListener {
            switchToOutfitTab()
        }
    }
    
    /**
     * 判断价格是否在 [0, 10000000]（一千万）范围内，含边界
     */
    private fun isPriceInRange(priceStr: String): Boolean {
        // Whitespace is trimmed before parsing, and a non-numeric string returns false. For
        // example, " 99.5 " passes, "-1" and "10000001" fail, and "1e3" parses as 1000 and passes.
        val value = priceStr.trim().toFloatOrNull() ?: return false
        // The comparison is done in Float, so values near the upper bound are rounded first; for
        // example, 10000000.4 becomes 10000000f and passes.
        return value in 0f..10_000_000f
    }

    /** 价格弹窗：使用 InputContentDialogFragment 输入价格 */
    private fun showPriceDialog() {
        // Returns without a dialog when the owner is not a FragmentActivity.
        val fm = (lifecycleOwner as? FragmentActivity)?.supportFragmentManager ?: return
        val currentPrice = viewModel.detailData.value?.price?.trim().orEmpty()
        // A blank, non-numeric or non-positive stored price opens the dialog empty. For example,
        // "0" or "abc" show an empty field, while "59" is prefilled.
        val displayedValue = if (currentPrice.isBlank() || (currentPrice.toFloatOrNull() ?: 0f) <= 0f) "" else currentPrice
        InputContentDialogFragment.show(
            fm = fm,
            title = binding.root.context.getString(R.string.clothing_edit_price),
            initialValue = displayedValue,
            hint = binding.root.context.getString(R.string.clothing_edit_price_hint),
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            onConfirm = { value ->
                if (!isPriceInRange(value)) {
                    // Out-of-range input stops here with a toast and never reaches the view model.
                    // A valid value is passed to savePrice as typed, without trimming.
                    ToastUtil.showTop(R.string.error_price_range)
                } else {
                    viewModel.savePrice(value)
                }
            },
            onCancel = { }
        )
    }

    /** 打开穿搭日历弹窗，穿着次数更新后同步到本地详情 */
    private fun showWearCountDialog() {
        val fm = (lifecycleOwner as? FragmentActivity)?.supportFragmentManager ?: return
        // Nothing opens until detail data has loaded.
        val data = viewModel.detailData.value ?: return
        val clothesId = data.id.toString()
        MainReporter.trackClothesInfoPageButtonClick(
            clothesType = "single",
            clothesId = clothesId,
            sourcePage = "4",
            buttonName = "加入日程"
        )
        val pendingUrl = data.imgUrl
        val cloudImgKey = data.imgKey.ifBlank { "" }
        WearCalendarDialogFragment.newInstance(
            clothesId = clothesId,
            imgUrl = pendingUrl,
            imgKey = cloudImgKey,
            wearCount = data.wearCount
        ).apply {
            // The callback is assigned before show, so counts changed in the calendar flow back as
            // a local wear-count update in the view model.
            onWearCountUpdated = { newWearCount -> viewModel.updateWearCountLocally(newWearCount) }
            show(fm, "WearCalendarDialog")
        }
    }
    
    /**
     * 详情字段点击处理：按字段类型打开对应的编辑弹窗
     */
    private fun onDetailFieldClick(index: Int, fieldInfo: ClosetCategoryInfo) {
        // Tracking runs before the FragmentManager check, so a click is reported even when no
        // dialog can be shown.
        val data = viewModel.detailData.value
        val clothesId = data?.id?.toString() ?: ""
        MainReporter.trackClothesInfoPageButtonClick(
            clothesType = "single",
            clothesId = clothesId,
            sourcePage = "4",
            buttonName = "衣服编辑"
        )
        val fm = (lifecycleOwner as? FragmentActivity)?.supportFragmentManager ?: return
        // Dispatch is by the row's type string. The three rows appended in updateUI (brand,
        // storage_location, purchase_date) open text or date editors right away. Tag-based rows
        // first fetch options in lifecycleScope and show a toast when none exist.
        when (fieldInfo.type) {
            "purchase_date" -> {
                // The date is read fresh from detailData rather than from fieldInfo; an empty
                // string is passed when none is set.
                val initial = viewModel.detailData.value?.purchaseDate ?: ""
                WheelPickerDialogFragment.showDatePicker(
                    fm = fm,
                    title = binding.root.context.getString(R.string.clothing_edit_purchase_time),
                    initialDate = initial,
                    onConfirm = { date -> viewModel.savePurchaseDate(date) },
                    onCancel = { }
                )
            }
            "storage_location" -> {
                val current = viewModel.detailData.value?.storageLocation ?: ""
                InputContentDialogFragment.show(
                    fm = fm,
                    title = binding.root.context.getString(R.string.clothing_edit_location),
                    initialValue = current,
                    hint = binding.root.context.getString(R.string.clothing_edit_location_hint),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    onConfirm = { newValue -> viewModel.saveStorageLocation(newValue) },
                    onCancel = { }
                )
            }
            "season" -> {
                // getOptionsForTag suspends, so the dialog opens only after options arrive. The
                // FragmentManager captured before launch is reused.
                lifecycleOwner.lifecycleScope.launch {
                    val options = viewModel.getOptionsForTag(fieldInfo)
                    if (options.isEmpty()) {
                        ToastUtil.showTop(R.string.error_no_options)
                        return@launch
                    }
                    // The preselected values are the rids of the row's current children.
                    // Confirming saves the chosen list as the new children of the row at this
                    // index.
                    val preSelectedIds = fieldInfo.children?.map { it.rid } ?: emptyList()
                    SeasonSelectDialogFragment.show(
                        fm = fm,
                        title = fieldInfo.name,
                        options = options,
                        selectedRids = preSelectedIds,
                        onConfirm = { selected -> viewModel.saveDetailFieldChildren(index, selected) },
                        onCancel = { }
                    )
                }
            }
            "color" -> {
                // Same flow as season, with the colour selector in place of the season selector.
                lifecycleOwner.lifecycleScope.launch {
                    val options = viewModel.getOptionsForTag(fieldInfo)
                    if (options.isEmpty()) {
                        ToastUtil.showTop(R.string.error_no_options)
                        return@launch
                    }
                    val preSelectedIds = fieldInfo.children?.map { it.rid } ?: emptyList()
                    ColorSelectDialogFragment.show(
                        fm = fm,
                        title = fieldInfo.name,
                        options = options,
                        selectedRids = preSelectedIds,
                        onConfirm = { selected -> viewModel.saveDetailFieldChildren(index, selected) },
                        onCancel = { }
                    )
                }
            }
            "brand" -> {
                val current = viewModel.detailData.value?.brand ?: ""
                InputContentDialogFragment.show(
                    fm = fm,
                    title = binding.root.context.getString(R.string.clothing_edit_brand),
                    initialValue = current,
                    hint = binding.root.context.getString(R.string.clothing_edit_brand_hint),
                    inputType = InputType.TYPE_CLASS_TEXT,
                    onConfirm = { newValue -> viewModel.saveBrand(newValue) },
                    onCancel = { }
                )
            }
            "category" -> {
                // Category uses a two-column wheel: column 1 holds the option roots, and column 2
                // holds the category children of whichever root is selected.
                lifecycleOwner.lifecycleScope.launch {
                    val roots = viewModel.getOptionsForTag(fieldInfo)
                    if (roots.isEmpty()) {
                        ToastUtil.showTop(R.string.error_no_options)
                        return@launch
                    }
                    // topTree is the first current child, and deepest is the end of the last-child
                    // chain; together they decide which root and leaf start selected.
                    val topTree = fieldInfo.children?.firstOrNull()
                    val deepest = getDeepestSelectedChild(fieldInfo.children)
                    // Root lookup order: a root whose rid equals topTree's rid, then a root with a
                    // direct child of that rid, then any root containing that rid anywhere in its
                    // subtree.
                    var initialRoot = topTree?.let { t ->
                        roots.firstOrNull { it.rid == t.rid }
                            ?: roots.firstOrNull { root -> root.children?.any { it.rid == t.rid } == true }
                            ?: findRootContainingRid(roots, t.rid)
                    }
                    // If topTree matched nothing, the fallback is the root containing the deepest
                    // selected rid, then the first root.
                    if (initialRoot == null) {
                        initialRoot = deepest?.let { findRootContainingRid(roots, it.rid) }
                            ?: roots.firstOrNull()
                    }
                    // Example: roots A (rid 1) and B (rid 2), with current children B→21. topTree
                    // B matches root B, list2 becomes B's category children, and 21 is preselected
                    // if it appears there; otherwise the first entry is.
                    val list2 = initialRoot?.let { findCategoryChildren(it) } ?: emptyList()
                    val initialValue2 = deepest?.let { list2.find { x -> x.rid == it.rid } }
                        ?: list2.firstOrNull()
                    // 0L is passed for a column whose root or leaf could not be resolved.
                    // Confirming saves both chosen nodes, in column order, as the row's children.
                    WheelPickerDialogFragment.showDualForCategory(
                        fm = fm,
                        title = fieldInfo.name,
                        column1 = roots,
                        column2Provider = { findCategoryChildren(it) },
                        selected1Rid = initialRoot?.rid ?: 0L,
                        selected2Rid = initialValue2?.rid ?: 0L,
                        onConfirm = { v1, v2 -> viewModel.saveDetailFieldChildren(index, listOf(v1, v2)) },
                        onCancel = { }
                    )
                }
            }
            else -> {
                // Any other type gets a single-choice wheel preselected with the first child's
                // rid, or 0L when the row has no children. The choice is saved as a one-element
                // list.
                lifecycleOwner.lifecycleScope.launch {
                    val options = viewModel.getOptionsForTag(fieldInfo)
                    if (options.isEmpty()) {
                        ToastUtil.showTop(R.string.error_no_options)
                        return@launch
                    }
                    val initialRid = fieldInfo.children?.firstOrNull()?.rid ?: 0L
                    WheelPickerDialogFragment.showSingleForCategory(
                        fm = fm,
                        title = fieldInfo.name,
                        options = options,
                        selectedRid = initialRid,
                        onConfirm = { chosen -> viewModel.saveDetailFieldChildren(index, listOf(chosen)) },
                        onCancel = { }
                    )
                }
            }
        }
    }

    /**
     * Depth-first search for the first node of type "category", returning that node's children. At
     * each level a direct category child wins; otherwise children are searched in order and the
     * first non-empty result is returned. Example: root→X(size)→Y(category)→[a, b] gives [a, b]. A
     * category child with null or empty children returns an empty list for its level, so the
     * calling level moves on to the next sibling.
     */
    private fun findCategoryChildren(node: ClosetCategoryInfo): List<ClosetCategoryInfo> {
        val categoryChild = node.children?.firstOrNull { it.type == "category" }
        if (categoryChild != null) return categoryChild.children ?: emptyList()
        for (child in node.children ?: emptyList()) {
            val result = findCategoryChildren(child)
            if (result.isNotEmpty()) return result
        }
        return emptyList()
    }

    /** 顺着 children 链（每层取最后一个）到最深层；链止于无 children 的节点时返回该节点 */
    private fun getDeepestSelectedChild(children: List<ClosetCategoryInfo>?): ClosetCategoryInfo? {
        // Follows last-child links; null or empty input returns null. Example: [A, B→[C, D]] where
        // D has no children returns D.
        var node = children?.lastOrNull() ?: return null
        while (true) {
            val next = node.children?.lastOrNull() ?: return node
            node = next
        }
    }

    /**
     * Returns the first root in list order whose own rid, or any descendant's rid, equals
     * targetRid; returns null when none matches.
     */
    private fun findRootContainingRid(roots: List<ClosetCategoryInfo>, targetRid: Long): ClosetCategoryInfo? {
        for (root in roots) {
            if (root.rid == targetRid) return root
            if (containsRidInSubtree(root, targetRid)) return root
        }
        return null
    }

    /**
     * Recursive pre-order check that uses one stack frame per tree level; it stops at the first
     * match.
     */
    private fun containsRidInSubtree(node: ClosetCategoryInfo, targetRid: Long): Boolean {
        if (node.rid == targetRid) return true
        for (child in node.children ?: emptyList()) {
            if (containsRidInSubtree(child, targetRid)) return true
        }
        return false
    }

    /** 成本弹窗：输入后保存平均成本 */
    private fun showCostDialog() {
        // The current cost is prefilled only when non-blank, and the input is plain text handed
        // straight to saveAvgCost.
        val fm = (lifecycleOwner as? FragmentActivity)?.supportFragmentManager ?: return
        val current = viewModel.detailData.value?.avgCost?.takeIf { it.isNotBlank() } ?: ""
        InputContentDialogFragment.show(
            fm = fm,
            title = binding.root.context.getString(R.string.clothing_edit_cost),
            initialValue = current,
            hint = binding.root.context.getString(R.string.clothing_edit_cost_hint),
            inputType = InputType.TYPE_CLASS_TEXT,
            onConfirm = { newValue -> viewModel.saveAvgCost(newValue) },
            onCancel = { }
        )
    }
    
    /**
     * 显示状态选择弹窗
     */
    private fun showStatusPopup() {
        val context = binding.root.context
        // A new content view and PopupWindow are created on every click, and statusPopup is
        // replaced with the new one.
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.popup_clothing_status, null)
        // 强制宽度为156dp
        val width = (156 * context.resources.displayMetrics.density).toInt()
        // Width is 156dp in px; for example, density 3.0 gives 468px. The focusable flag together
        // with the background and isOutsideTouchable lets a tap outside dismiss the popup.
        statusPopup = android.widget.PopupWindow(
            contentView,
            width,
            // 高度为WRAP_CONTENT，让弹窗根据内容自动调整高度
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        statusPopup?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_popup_window_transparent))
        statusPopup?.isOutsideTouchable = true
        
        // 显示当前状态的选中标记
        // 1=正常, 3=闲置, 4=丢弃
        val currentStatus = viewModel.detailData.value?.usageStatus ?: 1
        // Null data counts as status 1, and any status other than 3 or 4 shows the normal check,
        // so exactly one check mark is visible.
        val ivCheckNormal = contentView.findViewById<android.view.View>(R.id.iv_check_normal)
        val ivCheckIdle = contentView.findViewById<android.view.View>(R.id.iv_check_idle)
        val ivCheckDiscard = contentView.findViewById<android.view.View>(R.id.iv_check_discard)
        
        when (currentStatus) {
            1 -> {
                ivCheckNormal.visibility = android.view.View.VISIBLE
                ivCheckIdle.visibility = android.view.View.INVISIBLE
                ivCheckDiscard.visibility = android.view.View.INVISIBLE
            }
            3 -> {
                ivCheckNormal.visibility = android.view.View.INVISIBLE
                ivCheckIdle.visibility = android.view.View.VISIBLE
                ivCheckDiscard.visibility = android.view.View.INVISIBLE
            }
            4 -> {
                ivCheckNormal.visibility = android.view.View.INVISIBLE
                ivCheckIdle.visibility = android.view.View.INVISIBLE
                ivCheckDiscard.visibility = android.view.View.VISIBLE
            }
            else -> {
                ivCheckNormal.visibility = android.view.View.VISIBLE
                ivCheckIdle.visibility = android.view.View.INVISIBLE
                ivCheckDiscard.visibility = android.view.View.INVISIBLE
            }
        }
        
        // The id is captured once when the popup opens, so all three items report that id.
        val clothesId = viewModel.detailData.value?.id?.toString() ?: ""
        // 正常
        contentView.findViewById<android.view.View>(R.id.item_normal).setOnClickListener {
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = "状态_正常"
            )
            // Each item saves its status code through the view model, then closes the popup.
            viewModel.saveStatus(1)
            statusPopup?.dismiss()
        }
        
        // 闲置 -> usageStatus = 3
        contentView.findViewById<android.view.View>(R.id.item_idle).setOnClickListener {
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = "状态_闲置"
            )
            viewModel.saveStatus(3)
            statusPopup?.dismiss()
        }
        
        // 丢弃 -> usageStatus = 4
        contentView.findViewById<android.view.View>(R.id.item_discard).setOnClickListener {
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = "状态_丢弃"
            )
            viewModel.saveStatus(4)
            statusPopup?.dismiss()
        }
        
        // 测量内容视图以获取实际高度
        contentView.measure(
            android.view.View.MeasureSpec.UNSPECIFIED,
            android.view.View.MeasureSpec.UNSPECIFIED
        )
        
        // 显示在状态标签下方，宽度156dp，高度自适应
        statusPopup?.showAsDropDown(
            binding.btnStatus,
            0,
            4
        )
    }
    
    /**
     * 切换到单品详情 Tab
     */
    private fun switchToDetailTab() {
        val data = viewModel.detailData.value
        val clothesId = data?.id?.toString() ?: ""
        MainReporter.trackClothesInfoPageButtonClick(
            clothesType = "single",
            clothesId = clothesId,
            sourcePage = "4",
            buttonName = "单品详情"
        )
        // 显示单品详情列表
        binding.rvDetailFields.visibility = android.view.View.VISIBLE
        // Only visibility changes; the outfit pager keeps its page between switches because it is
        // set up only once.
        binding.layoutOutfitPlaceholder.visibility = android.view.View.GONE
        
        // Tab 颜色切换：使用黑色表示 Tab 激活
        binding.tabDetail.setTextColor(ContextCompat.getColor(binding.root.context, android.R.color.black))
        binding.tvTabOutfitText.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))

        // 指示器动画切换
        animateIndicator(binding.indicatorDetail, binding.indicatorOutfit)
    }
    
    /**
     * 切换到搭配方案 Tab
     */
    private fun switchToOutfitTab() {
        val data = viewModel.detailData.value
        val clothesId = data?.id?.toString() ?: ""
        MainReporter.trackClothesInfoPageButtonClick(
            clothesType = "single",
            clothesId = clothesId,
            sourcePage = "4",
            buttonName = "搭配方案"
        )
        // 隐藏单品详情列表，显示穿搭搭配内容
        binding.rvDetailFields.visibility = android.view.View.GONE
        binding.layoutOutfitPlaceholder.visibility = android.view.View.VISIBLE
        
        // Tab 颜色切换：统一使用黑色表示激活，其他为灰色
        binding.tvTabOutfitText.setTextColor(ContextCompat.getColor(binding.root.context, android.R.color.black))

        binding.tabDetail.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))


        // 指示器动画切换
        animateIndicator(binding.indicatorOutfit, binding.indicatorDetail)
        // 首次切换：初始化 ViewPager2（我的穿搭 / 搭配方案_AI帮我搭）与子 Tab 联动
        setupOutfitTabOnce()
        // 将穿搭内容容器的高度设置为 NestedScrollView 视口高度
        binding.layoutOutfitPlaceholder.post {
            // Runs after layout so the NestedScrollView has a measured height. A height of 0
            // leaves the container unchanged; for example, a 1500px viewport makes the outfit
            // container exactly 1500px tall.
            val viewportHeight = binding.nestedScrollDetail.height
            if (viewportHeight > 0) {
                (binding.layoutOutfitPlaceholder.layoutParams as? LinearLayout.LayoutParams)?.apply {
                    height = viewportHeight
                    // The params are reassigned to request a new layout; changing the object alone
                    // would not trigger one.
                    binding.layoutOutfitPlaceholder.layoutParams = this
                }
            }
        }
    }

    /**
     * 搭配方案页首次展示时：为 ViewPager2 设置 Adapter、与「我的穿搭 / 搭配方案_AI帮我搭」子 Tab 联动。
     * 只执行一次，避免重复 setAdapter。
     */
    private fun setupOutfitTabOnce() {
        // Any missing owner, child, pager or sub-tab returns without setting outfitTabSetupDone,
        // so the next switch to this tab retries the setup.
        if (outfitTabSetupDone) return
        val activity = lifecycleOwner as? FragmentActivity ?: return
        val contentRoot = binding.layoutOutfitPlaceholder
        if (contentRoot.childCount == 0) return
        // The sub-tab layout must be the placeholder's first child; the pager and buttons are
        // looked up beneath it by id.
        val tabLayout = contentRoot.getChildAt(0) as? android.view.ViewGroup ?: return
        val viewPager = tabLayout.findViewById<ViewPager2?>(R.id.view_pager_outfit_match) ?: return
        val btnMy = tabLayout.findViewById<View?>(R.id.btn_outfit_sub_my) ?: return
        val btnAi = tabLayout.findViewById<View?>(R.id.btn_outfit_sub_ai) ?: return

        // The adapter is built from the activity. User swiping is disabled below, so pages change
        // only through the two sub-tab buttons.
        viewPager.adapter = OutfitMatchPagerAdapter(activity)
        viewPager.offscreenPageLimit = 1
        viewPager.isUserInputEnabled = false
        // Button styling follows page changes, and updateOutfitSubTabStyle is also called directly
        // for page 0 so the styling is correct right away.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateOutfitSubTabStyle(tabLayout, position)
            }
        })
        updateOutfitSubTabStyle(tabLayout, 0)
        btnMy.setOnClickListener {
            val data = viewModel.detailData.value
            val clothesId = data?.id?.toString() ?: ""
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = "我的穿搭"
            )
            // Switches without smooth scrolling; onPageSelected then restyles the buttons.
            viewPager.setCurrentItem(0, false)
        }
        btnAi.setOnClickListener {
            val data = viewModel.detailData.value
            val clothesId = data?.id?.toString() ?: ""
            MainReporter.trackClothesInfoPageButtonClick(
                clothesType = "single",
                clothesId = clothesId,
                sourcePage = "4",
                buttonName = "搭配方案_AI帮我搭"
            )
            viewPager.setCurrentItem(1, false)
        }
        outfitTabSetupDone = true
    }

    /**
     * Does nothing unless both sub-tab views exist and are TextViews. Index 0 highlights the first
     * button, and any other index highlights the second.
     */
    private fun updateOutfitSubTabStyle(contentRoot: android.view.ViewGroup, selectedIndex: Int) {
        val btnMy = contentRoot.findViewById<View?>(R.id.btn_outfit_sub_my) ?: return
        val btnAi = contentRoot.findViewById<View?>(R.id.btn_outfit_sub_ai) ?: return
        val ctx = contentRoot.context
        if (btnMy !is TextView || btnAi !is TextView) return
        if (selectedIndex == 0) {
            btnMy.setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
            btnMy.setBackgroundResource(R.drawable.bg_outfit_sub_tab_selected)
            btnAi.setTextColor(ContextCompat.getColor(ctx, R.color.text_secondary))
            btnAi.setBackgroundResource(android.R.color.transparent)
        } else {
            btnMy.setTextColor(ContextCompat.getColor(ctx, R.color.text_secondary))
            btnMy.setBackgroundResource(android.R.color.transparent)
            btnAi.setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
            btnAi.setBackgroundResource(R.drawable.bg_outfit_sub_tab_selected)
        }
    }

    /**
     * 执行指示器动画切换
     */
    private fun animateIndicator(show: android.view.View, hide: android.view.View) {
        // The fade-in and fade-out both run for 200ms at the same time. The shown indicator is
        // made visible at alpha 0 before fading in.
        show.visibility = android.view.View.VISIBLE
        show.alpha = 0f
        ObjectAnimator.ofFloat(show, android.view.View.ALPHA, 0f, 1f)
            .setDuration(200)
            .start()
        
        ObjectAnimator.ofFloat(hide, android.view.View.ALPHA, 1f, 0f)
            .setDuration(200)
            .apply {
                // AnimateIndicatorEndListener receives the fading indicator and reacts when its
                // fade-out ends.
                addListener(AnimateIndicatorEndListener(hide))
            }
            .start()
    }
    
    /**
     * 观察数据变化
     */
    private fun observeData() {
        // collectLatest cancels a handler still running when newer data arrives. Each emission
        // builds a fresh ClothesDetailHandler bound to this controller and invokes it.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.detailData.collectLatest { data ->
                ClothesDetailHandler(this@ClothingDetailController)(data)
            }
        }
    }

    /**
     * 设置平铺与试穿按钮是否可用
     */
    internal fun setLayoutAndTryOnButtonsEnabled(enabled: Boolean) {
        // One flag drives both buttons; a disabled button ignores its click listener.
        binding.btnLayout.isEnabled = enabled
        binding.btnTryOn.isEnabled = enabled
    }

    /** 根据数据初始化「平铺/原图」按钮：haveAuth==3 隐藏；未默认选中原图则显示 Pro 标，默认原图不显示 Pro */
    internal fun updateFlattenButton(data: ClothesDetailData) {
        // The button is hidden when haveAuth is 3, and also when there is neither a matting URL
        // nor an original URL. Otherwise imgChooseType 2 shows the original label without the Pro
        // mark, and any other value shows the flattened label with the Pro mark.
        if (data.haveAuth == 3) {
            binding.btnLayout.visibility = android.view.View.GONE
            return
        }
        if (data.imgMattingUrl.isNullOrEmpty() && data.imgUrl.isNullOrEmpty()) {
            binding.btnLayout.visibility = android.view.View.GONE
            return
        }
        binding.btnLayout.visibility = android.view.View.VISIBLE
        val isShowingOriginal = data.imgChooseType == 2
        binding.tvBtnLayout.text = if (isShowingOriginal) {
            binding.root.context.getString(R.string.clothing_detail_original)
        } else {
            binding.root.context.getString(R.string.clothing_detail_flattened)
        }
        // 默认是原图时按钮上不显示 Pro 标，未默认选中原图才显示
        binding.ivBtnLayoutPro.visibility = if (isShowingOriginal) android.view.View.GONE else android.view.View.VISIBLE
    }

    /** 加载中占位：状态显示为正常，价格、穿着、成本显示 "-"，隐藏穿搭角标并清空详情字段 */
    internal fun setLoadingPlaceholder() {
        val context = binding.root.context
        binding.tvStatus.text = context.getString(R.string.clothing_status_normal)
        // formatPriceWithRmb("-") returns a plain "-", because "-" does not parse as a number.
        // Emptying the list removes rows left over from earlier data.
        binding.tvPriceValue.text = formatPriceWithRmb("-")
        binding.tvWearValue.text = "-"
        binding.tvWearUnit.visibility = View.GONE
        binding.tvCostValue.text = "-"
        binding.tvOutfitBadge.visibility = android.view.View.GONE
        detailAdapter?.submitList(emptyList())
    }

    /** 观察加载错误 */
    private fun observeLoadError() {
        lifecycleOwner.lifecycleScope.launch {
            // Each error value goes to a new LoadErrorHandler; collectLatest cancels a previous
            // handler that is still suspended.
            viewModel.loadError.collectLatest { LoadErrorHandler(this@ClothingDetailController)(it) }
        }
    }

    /** 观察保存错误 */
    private fun observeSaveError() {
        lifecycleOwner.lifecycleScope.launch {
            viewModel.saveError.collectLatest { SaveErrorHandler(this@ClothingDetailController)(it) }
        }
    }

    /** 观察详情加载、平铺、删除与保存的加载状态 */
    private fun observeFlattenLoading() {
        lifecycleOwner.lifecycleScope.launch {
            // combine emits once all four flows have emitted and again whenever any of them
            // changes. It folds the four flags with FlattenLoadingCombiner and hands the result to
            // FlattenLoadingVisibility.
            combine(
                viewModel.isLoadingDetail,
                viewModel.isLoadingFlatten,
                viewModel.isDeleting,
                viewModel.isSavingDetail
            ) { isLoadingDetail, isLoadingFlatten, isDeleting, isSavingDetail ->
                FlattenLoadingCombiner()(isLoadingDetail, isLoadingFlatten, isDeleting, isSavingDetail)
            }.collectLatest { FlattenLoadingVisibility(this@ClothingDetailController)(it) }
        }
    }

    /** 观察删除成功 */
    private fun observeDeleteSuccess() {
        lifecycleOwner.lifecycleScope.launch {
            // The emitted value is ignored; each emission just runs a new DeleteSuccessHandler.
            viewModel.deleteSuccess.collectLatest { DeleteSuccessHandler(this@ClothingDetailController)() }
        }
    }

    /** 观察平铺权益 VIP 弹窗 */
    private fun observeFlattenVipDialog() {
        // Without a FragmentActivity owner this observer never starts, so VIP dialog requests are
        // not collected.
        val activity = lifecycleOwner as? FragmentActivity ?: return
        lifecycleOwner.lifecycleScope.launch {
            viewModel.showFlattenVipDialog.collectLatest { FlattenVipDialogObserver(this@ClothingDetailController, activity)(it) }
        }
    }

    /** 观察 AI 搭配权益 VIP 弹窗 */
    private fun observeAiMatchVipDialog() {
        val activity = lifecycleOwner as? FragmentActivity ?: return
        lifecycleOwner.lifecycleScope.launch {
            viewModel.showAiMatchVipDialog.collectLatest { AiMatchVipDialogObserver(this@ClothingDetailController, activity)(it) }
        }
    }

    // region 更多按钮：保存与删除（UI 弹窗由 ClothingDetailMoreController 管理）

    /** 保存图片按钮点击：已有权限时直接保存到相册，否则先申请权限，授权后再保存 */
    private fun onMoreSaveClick() {
        // Tracking runs first, then the URL is chosen by getDisplayImageUrl.
        val data = viewModel.detailData.value
        val clothesId = data?.id?.toString() ?: ""
        MainReporter.trackClothesInfoPageButtonClick(
            clothesType = "single",
            clothesId = clothesId,
            sourcePage = "4",
            buttonName = "保存图片"
        )
        val imageUrl = getDisplayImageUrl()
        if (imageUrl == null) {
            ToastUtil.showTop(R.string.error_no_image)
            return
        }
        val context = binding.root.context
        // From TIRAMISU on, the media-images permission is checked; older versions check storage.
        // The same split picks the type requested below.
        val isGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.MEDIA_IMAGES)
        } else {
            PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.STORAGE)
        }
        if (isGranted) {
            performSaveImageToGallery(imageUrl)
            return
        }
        // The URL is stored before the request so the launcher callback registered in init can
        // save it after a grant.
        pendingSaveImageUrl = imageUrl
        (context as? FragmentActivity)?.let { permissionHintOverlay?.show(it, it.getString(R.string.permission_storage_toast_message)) }
        // With no launcher (owner not a FragmentActivity) the overlay was not shown either, so the
        // error toast is the only result and pendingSaveImageUrl stays set.
        val launcher = savePermissionLauncher ?: run {
            ToastUtil.showTop(R.string.error_storage_permission)
            return
        }
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PermissionHelper.PermissionType.MEDIA_IMAGES else PermissionHelper.PermissionType.STORAGE
        PermissionHelper.requestPermissions(launcher, context, type)
    }

    /** 执行保存图片到相册并弹窗提示 */
    private fun performSaveImageToGallery(imageUrl: String) {
        // The save runs on Dispatchers.IO and the toast on the lifecycleScope main dispatcher. If
        // the owner is destroyed first, the coroutine is cancelled and no toast appears.
        lifecycleOwner.lifecycleScope.launch {
            val context = binding.root.context
            val success = withContext(Dispatchers.IO) {
                // saveImageWithShareCard returns the success flag that picks the toast text.
                saveImageWithShareCard(context, imageUrl)
            }
            ToastUtil.showTop(
                context.getString(if (success) R.string.profile_save_success else R.string.error_save_retry)
            )
        }
    }

    /** 获取当前展示的图片 URL（与 updateUI 一致：平铺时优先 imgTryoffUrl，原图时优先 imgMattingUrl/imgUrl） */
    private fun getDisplayImageUrl(): String? {
        // Mirrors updateUI's choice, but returns null instead of falling back to an empty imgUrl.
        // Example: imgChooseType 2 with an empty imgTryoffUrl and a matting URL returns the
        // matting URL.
        val data = viewModel.detailData.value ?: return null
        val isShowingTryoff = data.imgChooseType == 2 && !data.imgTryoffUrl.isNullOrEmpty()
        return when {
            isShowingTryoff -> data.imgTryoffUrl
            !data.imgMattingUrl.isNullOrEmpty() -> data.imgMattingUrl
            !data.imgUrl.isNullOrEmpty() -> data.imgUrl
            else -> null
        }
    }

    /** 删除按钮点击：弹出确认删除弹窗，确认后调用删除 */
    private fun onMoreDeleteClick() {
        val data = viewModel.detailData.value
        val clothesId = data?.id?.toString() ?: ""
        MainReporter.trackClothesInfoPageButtonClick(
            clothesType = "single",
            clothesId = clothesId,
            sourcePage = "4",
            buttonName = "删除"
        )
        // Deletion happens only in the confirm callback; the screen reacts later through
        // deleteSuccess.
        val fm = (lifecycleOwner as? FragmentActivity)?.supportFragmentManager ?: return
        DeleteConfirmDialogFragment.show(
            fragmentManager = fm,
            title = binding.root.context.getString(R.string.clothing_delete_confirm),
            message = binding.root.context.getString(R.string.clothing_delete_desc),
            onConfirm = { viewModel.deleteClothing() },
            onCancel = null
        )
    }

    // endregion

    /**
     * 更新UI
     */
    internal fun updateUI(data: ClothesDetailData) {
        // 图片区优先展示平铺图（imgChooseType==2 且 imgTryoffUrl 非空），否则原图（去底图/原图）
        val imageUrl = when {
            // Priority: the try-off image when imgChooseType is 2 and that URL exists, then the
            // matting image, then imgUrl even if it is empty.
            data.imgChooseType == 2 && !data.imgTryoffUrl.isNullOrEmpty() -> data.imgTryoffUrl
            !data.imgMattingUrl.isNullOrEmpty() -> data.imgMattingUrl
            else -> data.imgUrl
        }
        val context = binding.root.context
        
        // A blank URL skips Glide, leaving whatever the ImageView already showed.
        if (!imageUrl.isNullOrBlank()) {
            // 按 400dp（至少 360px）的尺寸加载并居中显示
            val flattenSizePx = (400 * context.resources.displayMetrics.density).toInt().coerceAtLeast(360)
            Glide.with(context)
                .load(imageUrl)
                .override(flattenSizePx)
                .centerInside()
                .into(binding.ivImage)
        }
        // 预加载平铺图（仅当与当前显示的 URL 不同时预加载）
        if (!data.imgTryoffUrl.isNullOrEmpty() && data.imgTryoffUrl != imageUrl) {
            // Warms Glide's cache with the try-off image when it is not the one displayed, so a
            // later switch can load it from cache at the same size.
            val preloadSizePx = (400 * context.resources.displayMetrics.density).toInt().coerceAtLeast(360)
            Glide.with(context)
                .load(data.imgTryoffUrl)
                .override(preloadSizePx)
                .preload(preloadSizePx, preloadSizePx)
        }
        // 状态
        binding.tvStatus.text = binding.root.context.getString(data.statusTextResId)
        // 价格（带 ¥ 且仅 ¥ 号变小）、穿着次数、成本（穿着≤0 显示 "-"）
        binding.tvPriceValue.text = formatPriceWithRmb(data.price)
        // Wear and cost are derived from the raw price string and the wear count in
        // formatWearAndCost.
        formatWearAndCost(data.price, data.wearCount)
        // 穿搭：数字 + 穿搭角标；>0 显示，=0 不显示
        binding.tvOutfitBadge.text = data.outfitCount.toString()
        binding.tvOutfitBadge.visibility = if (data.outfitCount > 0) android.view.View.VISIBLE else android.view.View.GONE
        // 详情字段：过滤掉品牌、保存位置和购买日期（在列表末尾统一追加）
        val filteredFields = data.detailFields.filter {
            // These three types are removed from detailFields and rebuilt below, so each appears
            // once at the end, in the order brand, storage location, purchase date.
            it.type !in listOf("brand", "storage_location", "purchase_date")
        }
        // 设置 rootTagsName
        detailAdapter?.rootTagsName = data.tags?.name
        
        // 构建基础信息字段数据（统一使用 children 格式）
        val brandName = context.getString(R.string.clothing_detail_brand)
        // Each built row wraps its single text as one child whose name and value are equal, giving
        // it the same children shape as tag rows.
        val brandChildren = listOf(ClosetCategoryInfo(name = data.brand, value = data.brand))
        // The negative rids -3, -1 and -2 tag these built rows; onDetailFieldClick dispatches them
        // by type, not rid.
        val brandField = ClosetCategoryInfo(rid = -3, name = brandName, type = "brand", children = brandChildren)
        
        val locationName = context.getString(R.string.clothing_detail_storage_location)
        val locationChildren = listOf(ClosetCategoryInfo(name = data.storageLocation, value = data.storageLocation))
        val locationField = ClosetCategoryInfo(rid = -1, name = locationName, type = "storage_location", children = locationChildren)
        
        val purchaseDateName = context.getString(R.string.clothing_detail_purchase_date)
        val purchaseDateChildren = listOf(ClosetCategoryInfo(name = data.purchaseDate, value = data.purchaseDate))
        val purchaseDateField = ClosetCategoryInfo(rid = -2, name = purchaseDateName, type = "purchase_date", children = purchaseDateChildren)
        
        // 合并详情字段和基础信息字段
        val allFields = filteredFields + brandField + locationField + purchaseDateField
        // Even when detailFields is empty, the submitted list still holds the three built rows.
        detailAdapter?.submitList(allFields)
    }
    
    /** 穿着次数、成本：穿着≤0 时两处均显示 "-"；否则成本 = 价格÷穿着，非整数时精确到 2 位小数 */
    private fun formatWearAndCost(price: String, wearCount: Int) {
        // A wear count of 0 or below shows "-" for both wear and cost and hides the unit.
        if (wearCount <= 0) {
            binding.tvWearValue.text = "-"
            binding.tvWearUnit.visibility = View.GONE
            binding.tvCostValue.text = "-"
            return
        }
        binding.tvWearValue.text = wearCount.toString()
        binding.tvWearUnit.visibility = View.VISIBLE
        formatCost(price, wearCount)
    }

    /** 格式化成本：超过 4 个字符时只截取前 4 个字符并接省略后缀，否则接每次成本后缀；价格≤0 或穿着≤0 显示 "-" */
    private fun formatCost(price: String, wearCount: Int) {
        // A non-numeric price parses to 0 and shows "-".
        val priceValue = price.trim().toFloatOrNull() ?: 0f
        if (priceValue <= 0f || wearCount <= 0) {
            binding.tvCostValue.text = "-"
            return
        }
        val costValue = priceValue / wearCount
        // Whole results print without decimals and others with two. For example, 300/3 gives "100"
        // and 100/3 gives "33.33". String.format uses the default locale, so some locales print a
        // comma as the decimal separator.
        val costText = if (costValue == costValue.toLong().toFloat()) {
            costValue.toLong().toString()
        } else {
            String.format("%.2f", costValue)
        }
        val fullText = "¥$costText"
        val displayText = binding.root.context.getString(R.string.clothing_detail_cost_per_wear_ellipsis)
        val suffix = binding.root.context.getString(R.string.clothing_detail_cost_per_wear)
        // Text longer than 4 characters is cut to 4 and gets the ellipsis string; shorter text
        // gets the per-wear suffix. Example: "¥100" is exactly 4 characters and keeps the suffix,
        // while "¥33.33" becomes "¥33." plus the ellipsis string.
        val costDisplay = if (fullText.length > 4) fullText.take(4) + displayText else fullText + suffix
        val spannable = SpannableString(costDisplay)
        if (costDisplay.startsWith("¥")) {
            // The ¥ at index 0 is drawn at 70% size.
            spannable.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Everything from the first '/' to the end is also drawn at 70%. If the appended string
        // contains no '/', only the ¥ shrinks.
        val slashIndex = costDisplay.indexOf('/')
        if (slashIndex >= 0) {
            spannable.setSpan(RelativeSizeSpan(0.7f), slashIndex, costDisplay.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvCostValue.text = spannable
    }

    /** 格式化价格：带 ¥ 符号，仅 ¥ 号变小（与 formatCost 一致）；价格为空或≤0 显示 "-" */
    private fun formatPriceWithRmb(price: String): CharSequence {
        val trimmed = price.trim()
        // A blank or non-positive price shows a plain "-" without ¥.
        if (trimmed.isBlank()) return "-"
        val value = trimmed.toFloatOrNull() ?: 0f
        if (value <= 0f) return "-"
        // The trimmed string is shown as typed, with no number formatting; for example, "059" is
        // displayed as ¥059.
        val fullText = "¥$trimmed"
        val spannable = SpannableString(fullText)
        spannable.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }
}
