/*
 * Shows a bottom picker with two paged carousels of try-on models: preset models taken from the
 * stored user info's sysModelImgs, and custom models from modelImgs with anything that matches a
 * preset by key or url removed. When the view is created it sets up the adapters and pagers, the
 * tab and button listeners and a fragment-result listener. loadData then picks the starting tab
 * and records the initially selected key/url pair. Confirm and dismiss both turn an adapter item
 * into a key/url pair and call onModelConfirmSelected only when that pair differs from the
 * recorded initial one. The host receives every outcome through callback properties assigned in
 * newInstance.
 */
package com.renvozo.wearwow.ui.outfittryon.modelselect

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.SysModelImg
import com.renvozo.wearwow.data.model.UserModelImg
import com.renvozo.wearwow.databinding.FragmentModelSelectBinding
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.utils.getDp
import kotlin.math.abs

/**
 * Not a DialogFragment: its own dismiss() never removes the fragment, so the host must do that
 * from onDismiss.
 */
class ModelSelectFragment : Fragment() {

    companion object {
        const val TAG = "ModelSelectFragment"
        /**
         * Bundle key for the new model's key in the result read by setupFragmentResultListener;
         * the url travels under the literal "new_model_url".
         */
        const val KEY_NEW_MODEL_KEY = "new_model_key"

        /**
         * Copies each lambda onto the matching property. All default to null, and every call site
         * uses ?.invoke, so a missing callback is simply skipped.
         */
        fun newInstance(
            onModelConfirmSelected: ((modelKey: String, modelUrl: String) -> Unit)? = null,
            onModelSelected: ((modelName: String) -> Unit)? = null,
            onCreateModelClick: (() -> Unit)? = null,
            onDeleteModel: ((model: UserModelImg, callback: (success: Boolean) -> Unit) -> Unit)? = null,
            onDismiss: (() -> Unit)? = null
        ): ModelSelectFragment {
            return ModelSelectFragment().apply {
                this.onModelConfirmSelected = onModelConfirmSelected
                this.onModelSelected = onModelSelected
                this.onCreateModelClick = onCreateModelClick
                this.onDeleteModel = onDeleteModel
                this.onDismiss = onDismiss
            }
        }
    }

    private var _binding: FragmentModelSelectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!


    private lateinit var presetAdapter: PresetModelPagerAdapter
    private lateinit var customAdapter: CustomModelPagerAdapter

    /**
     * 0 means the preset tab; every when/else in this class treats any other value as the custom
     * tab.
     */
    private var currentTabIndex = 0
    /**
     * Set after a refresh or a successful delete and read only by dismiss(); nothing resets it to
     * false.
     */
    private var customModelDataChanged = false
    private var isInitiallyUsingCustomModel = false  // 记录初始是否使用自定义模特
    private var initialModelKey: String? = null  // 记录初始选中的模特key
    private var initialModelUrl: String? = null  // 记录初始选中的模特url
    /**
     * Set by the confirm button just before it calls dismiss(), so dismiss() does not report a
     * second selection.
     */
    private var isConfirmDismiss = false  // 标记是否是通过确定按钮关闭
    /**
     * Captured in onStart and written back in onStop.
     */
    private var originalNavigationBarColor = 0  // 记录原始导航栏颜色
    
    /**
     * 判断选中的模特是否与初始模特相同
     * @param modelKey 选中的模特key
     * @param modelUrl 选中的模特url
     * @return 如果与初始模特相同返回true，否则返回false
     */
    private fun isSameAsInitialModel(modelKey: String?, modelUrl: String?): Boolean {
        // 选中的模特信息为空时，视为与初始模特相同
        if (modelKey.isNullOrEmpty() && modelUrl.isNullOrEmpty()) {
            return true
        }
        if (initialModelKey.isNullOrEmpty() && initialModelUrl.isNullOrEmpty()) {
            return false  // 初始没有模特，选中的是新模特
        }
        
        // 优先比较key和url
        if (!modelKey.isNullOrEmpty() && !initialModelKey.isNullOrEmpty() && modelKey == initialModelKey) {
            return true
        }
        // A single matching field is enough. With an initial pair ("k1","u1"), a selection
        // ("k2","u1") matches on url and returns true, so no callback fires.
        if (!modelUrl.isNullOrEmpty() && !initialModelUrl.isNullOrEmpty() && modelUrl == initialModelUrl) {
            return true
        }
        
        // 如果key和url都不匹配，返回false
        return false
    }
    // 外部回调
    var onModelConfirmSelected: ((modelKey: String, modelUrl: String) -> Unit)? = null
    var onModelSelected: ((modelName: String) -> Unit)? = null
    var onCreateModelClick: (() -> Unit)? = null
    var onDeleteModel: ((model: UserModelImg, callback: (success: Boolean) -> Unit) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentModelSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters: the adapters must exist before the pagers attach them, and loadData runs last
     * because it submits lists and sets the current items on pagers that already have adapters.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapters()
        setupViewPagers()
        setupTabClickListeners()
        setupClickListeners()
        setupFragmentResultListener()
        loadData()
    }

    /**
     * 设置 Fragment Result 监听器
     * 监听新模特创建完成后返回的结果
     */
    private fun setupFragmentResultListener() {
        // Tied to viewLifecycleOwner, so results arrive only while the view is at least started,
        // and the listener goes away with the view. The sender must post
        // "upload_prompt_crop_result" on this same parent FragmentManager. Either string may be
        // null; refresh then reloads without reordering.
        parentFragmentManager.setFragmentResultListener(
            "upload_prompt_crop_result",
            viewLifecycleOwner
        ) { _, bundle ->
            val newModelUrl = bundle.getString("new_model_url")
            val newModelKey = bundle.getString(KEY_NEW_MODEL_KEY)
            refreshCustomModelListOnly(newModelUrl, newModelKey)
        }
    }

    /**
     * The color is saved on every start, so onStop puts back whatever the window had before this
     * fragment started. The draw-system-bar-backgrounds flag is added here but not cleared in
     * onStop.
     */
    override fun onStart() {
        super.onStart()
        // 保存原始导航栏颜色并设置为白色
        activity?.window?.apply {
            originalNavigationBarColor = navigationBarColor
            // 允许窗口绘制系统栏背景
            addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor = Color.WHITE
        }
    }

    override fun onStop() {
        // 恢复原始导航栏颜色
        activity?.window?.navigationBarColor = originalNavigationBarColor
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    /**
     * 设置 Adapter
     */
    private fun setupAdapters() {
        presetAdapter = PresetModelPagerAdapter()
        // The adapter reports delete taps with the model and its position, and both go to the
        // confirmation dialog.
        customAdapter = CustomModelPagerAdapter { model, position ->
            showDeleteConfirmDialog(model, position)
        }
    }

    /**
     * 设置 ViewPager
     */
    private fun setupViewPagers() {
        val sidePadding = resources.displayMetrics.widthPixels * 2 / 9

        binding.vpPresetModel.apply {
            adapter = presetAdapter
            // Keeps three pages on each side bound, and with clipping turned off the scaled
            // neighbour pages can draw outside the page bounds so they stay visible.
            offscreenPageLimit = 3
            clipToPadding = false
            clipChildren = false
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER

            // position is 0 for the centred page and ±1 for its neighbours. At position 1 the page
            // shrinks to 0.85 and moves 120dp toward the centre. At 0.5 the scale is 0.925 and the
            // shift is 60dp.
            setPageTransformer { page, position ->
                page.apply {
                    val absPosition = abs(position)
                    scaleX = 1f - 0.15f * absPosition
                    scaleY = 1f - 0.15f * absPosition
                    translationX = -position * getDp(120)
                }
            }

            // Fires on swipes and on setCurrentItem calls that change the page, so the adapter's
            // selection and the body-shape/size tags follow the visible page.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    presetAdapter.selectedPosition = position
                    presetAdapter.getSelectedItem()?.let { updatePresetModelTags(it) }
                }
            })
        }

        binding.vpCustomModel.apply {
            adapter = customAdapter
            offscreenPageLimit = 3
            clipToPadding = false
            clipChildren = false
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER

            setPageTransformer { page, position ->
                page.apply {
                    val absPosition = abs(position)
                    scaleX = 1f - 0.15f * absPosition
                    scaleY = 1f - 0.15f * absPosition
                    // Same curve as the preset pager but with a 90dp shift, so custom neighbours
                    // are pulled less toward the centre.
                    translationX = -position * getDp(90)
                }
            }

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Only the selection is tracked here; custom models have no tags to update.
                    customAdapter.selectedPosition = position
                }
            })
        }
    }

    /**
     * 设置 ViewPager 内部 RecyclerView 的 padding
     */
    private fun setupRecyclerViewPadding(viewPager: ViewPager2, padding: Int) {
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0. The paddingLeft check
        // skips the work when that padding is already applied.
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView
        recyclerView?.let {
            if (it.paddingLeft != padding) {
                it.setPadding(padding, 0, padding, 0)
                it.clipToPadding = false
                it.clipChildren = false
                it.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
    }

    /**
     * 设置顶部 Tab 点击事件
     */
    private fun setupTabClickListeners() {
        // Changes only the style and which views are visible; the pagers keep their selected
        // items.
        binding.tvTabPreset.setOnClickListener { switchTab(0) }
        binding.tvTabCustom.setOnClickListener { switchTab(1) }
    }

    /**
     * 设置按钮点击事件
     */
    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener { dismiss() }

        // Takes the selected item of the current tab. The key falls back to url, and the url
        // prefers showUrl: an item with key null, url "a" and showUrl "b" yields ("a","b"). The
        // callback fires only if both are non-empty and differ from the initial pair.
        binding.btnConfirm.setOnClickListener {
            // 获取选中的模特信息
            val (modelKey, modelUrl) = when {
                currentTabIndex == 0 -> {
                    // 预设模特
                    val selectedItem = presetAdapter.getSelectedItem()
                    if (selectedItem != null) {
                        val key = selectedItem.key ?: selectedItem.url
                        val url = selectedItem.showUrl ?: selectedItem.url
                        key to url
                    } else {
                        null to null
                    }
                }
                else -> {
                    // 自定义模特
                    val selectedItem = customAdapter.getSelectedItem()
                    if (selectedItem != null) {
                        val key = selectedItem.key ?: selectedItem.url
                        val url = selectedItem.showUrl ?: selectedItem.url
                        key to url
                    } else {
                        null to null
                    }
                }
            }
            
            // 触发回调通知外部选中了哪个模特（仅当选中的模特与初始不同时才回调）
            if (!modelKey.isNullOrEmpty() && !modelUrl.isNullOrEmpty()) {
                if (!isSameAsInitialModel(modelKey, modelUrl)) {
                    onModelConfirmSelected?.invoke(modelKey, modelUrl)
                }
            }
            
            // Must be set before dismiss() so that its unsaved-change path is skipped.
            isConfirmDismiss = true
            dismiss()
        }

        // Both create buttons share one callback; the created model comes back later through the
        // fragment result handled in setupFragmentResultListener.
        binding.emptyStateCustomModel.setOnButtonClickListener { onCreateModelClick?.invoke() }

        binding.llAddModel.setOnClickListener { onCreateModelClick?.invoke() }
    }

    /**
     * 刷新自定义模特列表
     * @param newModelUrl 新创建的模特URL
     * @param newModelKey 新创建的模特key（用于精确查找）
     */
    fun refreshCustomModelListOnly(newModelUrl: String? = null, newModelKey: String? = null) {
        // Set first, so dismiss() later reports the head of the custom list even if user info
        // turns out to be missing below.
        customModelDataChanged = true

        // Without user info the adapter and tabs are left unchanged.
        val userInfo = UserInfoManager.getUserInfo() ?: return
        val userModels = userInfo.modelImgs ?: emptyList()
        val presetModels = userInfo.sysModelImgs ?: emptyList()

        // 过滤掉预设模特
        var customModels = filterOutPresetModels(userModels, presetModels)

        // 如果有新创建的模特：优先使用 key 查找（更精确），否则使用 url
        if (!newModelKey.isNullOrEmpty() || !newModelUrl.isNullOrEmpty()) {
            // The key is checked first, then url or showUrl against newModelUrl; the first custom
            // model that passes either check is taken.
            val newModel = customModels.firstOrNull { model ->
                // 优先使用 key 匹配
                if (!newModelKey.isNullOrEmpty() && model.key == newModelKey) {
                    return@firstOrNull true
                }
                // 如果 key 不匹配或 key 为空，使用 url 匹配
                if (!newModelUrl.isNullOrEmpty() && (model.url == newModelUrl || model.showUrl == newModelUrl)) {
                    return@firstOrNull true
                }
                false
            }

            // If the new model is not in the stored list yet, the list is submitted in its stored
            // order with no reordering.
            if (newModel != null) {
                // 直接构建排序：新模特放在第一位，旧列表保持顺序（自然去重：移除新模特在原列表中的位置）
                val sorted = mutableListOf<UserModelImg>().apply {
                    add(newModel) // 新模特放在第一位
                    // The !== test skips only the found instance. Copies that are equal but
                    // separate stay until distinctBy, which keeps the first occurrence, so the new
                    // model wins. Items whose key, url and showUrl are all null share the id "",
                    // so only the first of them survives.
                    customModels.forEach { item -> if (item !== newModel) add(item) } // 保留其他项，移除原位置的新模特
                }
                // 按唯一标识去重（防止 key/url 重复）
                customModels =
                    sorted.distinctBy { it.key ?: it.url ?: it.showUrl ?: "" }
            }
        }

        customAdapter.submitList(customModels)

        // 更新到自定义模特 Tab
        switchTab(1)
        // Called explicitly because switchTab returns early when tab 1 is already showing, yet the
        // empty state and pager visibility must follow the new list.
        updateTabContent()

        // 等待 ViewPager 布局完成后再滚动并重置选中位置到第一个
        binding.vpCustomModel.apply {
            // Detaching and reattaching the adapter makes the pager rebuild its pages from the
            // list just submitted.
            adapter = null
            adapter = customAdapter
            requestLayout()

            // Because requestLayout was just called, isLayoutRequested is normally true here, so
            // the layout-listener branch is the usual path.
            if (isLaidOut && !isLayoutRequested) {
                (getChildAt(0) as? RecyclerView)?.let { recyclerView ->
                    (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                        0,
                        0
                    )
                    // Both the inner RecyclerView and the pager are moved to page 0 so they agree.
                    // selectedPosition is set directly because onPageSelected fires only when the
                    // page changes.
                    setCurrentItem(0, false)
                    customAdapter.selectedPosition = 0
                }
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removes itself first, so the reset runs on the next layout pass only; v
                        // is the custom pager itself.
                        v?.removeOnLayoutChangeListener(this)
                        (getChildAt(0) as? RecyclerView)?.let { recyclerView ->
                            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                                0,
                                0
                            )
                            setCurrentItem(0, false)
                            customAdapter.selectedPosition = 0
                        }
                    }
                })
            }
        }
    }

    /**
     * 过滤掉预设模特，只保留用户自定义的模特
     * @param userModels 用户所有模特列表
     * @param presetModels 预设模特列表
     * @return 过滤后的自定义模特列表
     */
    private fun filterOutPresetModels(
        userModels: List<UserModelImg>,
        presetModels: List<SysModelImg>
    ): List<UserModelImg> {
        // 如果没有预设模特，直接返回
        if (presetModels.isEmpty()) {
            // With no presets there is nothing to match against, and the same list is returned.
            return userModels
        }

        // 收集所有预设模特的 key 和 url（包括 url 和 showUrl 两种情况）
        val presetKeys = presetModels.mapNotNull { it.key }.toSet()
        // urls and showUrls share one set, so a user model whose url equals a preset's showUrl (or
        // the reverse) is also dropped.
        val presetUrls = presetModels.flatMap { preset ->
            listOfNotNull(preset.url, preset.showUrl)
        }.toSet()

        // 过滤掉 key 或 url 与预设模特匹配的项
        return userModels.filter { userModel ->
            // 如果 key 存在且在预设模特的 key 列表中，则排除
            val isKeyMatched = !userModel.key.isNullOrEmpty() && presetKeys.contains(userModel.key)

            // 如果 url 或 showUrl 在预设模特的 url 列表中，则排除
            val isUrlMatched = (userModel.url != null && presetUrls.contains(userModel.url)) ||
                    (userModel.showUrl != null && presetUrls.contains(userModel.showUrl))

            // 只有当 key 和 url 都不匹配时，才保留
            !isKeyMatched && !isUrlMatched
        }
    }

    /**
     * preserveTab is true after a delete, which keeps the current tab and the recorded initial
     * pair unchanged.
     */
    private fun loadData(preserveTab: Boolean = false) {
        val userInfo = UserInfoManager.getUserInfo()
        val presetModels = userInfo?.sysModelImgs ?: emptyList()
        val userModels = userInfo?.modelImgs ?: emptyList()

        val customModels = filterOutPresetModels(userModels, presetModels)

        presetAdapter.submitList(presetModels)
        customAdapter.submitList(customModels)

        if (!preserveTab) {
            // A null selected flag counts as false, so the custom tab opens only when a custom
            // model is explicitly marked selected.
            val hasSelectedCustomModel = customModels.any { it.selected == true }
            isInitiallyUsingCustomModel = hasSelectedCustomModel
            currentTabIndex = if (hasSelectedCustomModel) 1 else 0
        }

        // Called directly rather than through switchTab, which would return early when the index
        // did not change.
        updateTabStyle()
        updateTabContent()

        if (presetModels.isNotEmpty()) {
            // Moves the pager to the position the adapter reports as selected.
            binding.vpPresetModel.setCurrentItem(presetAdapter.selectedPosition, false)
            // The tags are refreshed here because onPageSelected does not fire when the page stays
            // the same.
            presetAdapter.getSelectedItem()?.let { updatePresetModelTags(it) }
        }

        if (customModels.isNotEmpty()) {
            binding.vpCustomModel.setCurrentItem(customAdapter.selectedPosition, false)
        }
        
        // 记录初始选中的模特信息（仅在首次加载时）
        if (!preserveTab) {
            // Uses the same key/url derivation as the confirm button and dismiss(), so
            // isSameAsInitialModel compares like with like.
            val (initialKey, initialUrl) = when {
                currentTabIndex == 0 -> {
                    // 预设模特tab
                    val selectedItem = presetAdapter.getSelectedItem()
                    if (selectedItem != null) {
                        val key = selectedItem.key ?: selectedItem.url
                        val url = selectedItem.showUrl ?: selectedItem.url
                        key to url
                    } else {
                        null to null
                    }
                }
                else -> {
                    // 自定义模特tab
                    val selectedItem = customAdapter.getSelectedItem()
                    if (selectedItem != null) {
                        val key = selectedItem.key ?: selectedItem.url
                        val url = selectedItem.showUrl ?: selectedItem.url
                        key to url
                    } else {
                        null to null
                    }
                }
            }
            initialModelKey = initialKey
            initialModelUrl = initialUrl
        }
    }

    private fun switchTab(tabIndex: Int) {
        // Reselecting the current tab does nothing, so callers that need a redraw call the update
        // methods themselves.
        if (currentTabIndex == tabIndex) return

        currentTabIndex = tabIndex
        updateTabStyle()
        updateTabContent()
    }

    private fun updateTabStyle() {
        if (currentTabIndex == 0) {
            // 预设模特 Tab 选中状态
            binding.tvTabPreset.apply {
                setTextColor(Color.BLACK)
                paint.isFakeBoldText = true
            }
            binding.tvTabCustom.apply {
                setTextColor(Color.parseColor("#999999"))
                paint.isFakeBoldText = false
            }
            binding.viewIndicatorPreset.setBackgroundColor(Color.BLACK)
            binding.viewIndicatorCustom.setBackgroundColor(Color.TRANSPARENT)
        } else {
            // 自定义模特 Tab 选中状态
            binding.tvTabPreset.apply {
                setTextColor(Color.parseColor("#999999"))
                paint.isFakeBoldText = false
            }
            binding.tvTabCustom.apply {
                setTextColor(Color.BLACK)
                paint.isFakeBoldText = true
            }
            binding.viewIndicatorPreset.setBackgroundColor(Color.TRANSPARENT)
            binding.viewIndicatorCustom.setBackgroundColor(Color.BLACK)
        }
        // Changing paint.isFakeBoldText edits the Paint directly and does not redraw the view, so
        // the views are invalidated explicitly.
        binding.tvTabPreset.invalidate()
        binding.tvTabCustom.invalidate()
    }

    private fun updateTabContent() {
        // Re-reads user info and filters again instead of asking the adapter, so visibility
        // follows the stored data rather than the adapter's possibly reordered list.
        val userInfo = UserInfoManager.getUserInfo()
        val presetModels = userInfo?.sysModelImgs ?: emptyList()
        val userModels = userInfo?.modelImgs ?: emptyList()
        val customModels = filterOutPresetModels(userModels, presetModels)

        if (currentTabIndex == 0) {
            // 显示预设模特内容
            binding.vpPresetModel.visibility = View.VISIBLE
            binding.vpCustomModel.visibility = View.GONE
            binding.emptyStateCustomModel.visibility = View.GONE
            // 预设模特tab：显示标签容器
            binding.llModelTags.visibility = View.VISIBLE
            // 预设模特tab：隐藏添加模特按钮
            binding.llAddModel.visibility = View.GONE
        } else {
            // 显示自定义模特内容
            binding.vpPresetModel.visibility = View.GONE
            // 自定义模特tab：标签容器使用invisible只占位不显示内容
            binding.llModelTags.visibility = View.INVISIBLE

            if (customModels.isEmpty()) {
                binding.vpCustomModel.visibility = View.GONE
                // clothingType == 1 时显示男模占位图标，否则显示女模占位图标
                val userInfo = UserInfoManager.getUserInfo()
                val isMale = userInfo?.clothingType == 1
                binding.emptyStateCustomModel.setEmptyIcon(
                    if (isMale) R.drawable.ic_model_boy
                    else R.drawable.ic_model_girl
                )
                binding.emptyStateCustomModel.visibility = View.VISIBLE
                // 自定义模特tab：空状态时隐藏添加模特按钮
                binding.llAddModel.visibility = View.GONE
            } else {
                binding.vpCustomModel.visibility = View.VISIBLE
                binding.emptyStateCustomModel.visibility = View.GONE
                // 自定义模特tab：有模特数据时显示添加模特按钮
                binding.llAddModel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 根据选中的预设模特显示标签
     * @param model 选中的预设模特
     */
    private fun updatePresetModelTags(model: SysModelImg) {
        // 获取体型标签和尺码标签
        val bodyShapeName = model.bodyShape?.name
        val bodyDesc = model.bodyDesc

        // 如果两个标签都为空，隐藏两个标签和分隔符
        if (bodyShapeName.isNullOrEmpty() && bodyDesc.isNullOrEmpty()) {
            binding.tvBodyShape.visibility = View.GONE
            binding.tvClothingSize.visibility = View.GONE
            binding.viewTagSpacer.visibility = View.GONE
            return
        }

        // 更新体型标签
        binding.tvBodyShape.apply {
            text = bodyShapeName ?: ""
            visibility = if (!bodyShapeName.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        // 更新尺码标签
        binding.tvClothingSize.apply {
            text = bodyDesc ?: ""
            visibility = if (!bodyDesc.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        // 显示或隐藏分隔符（仅当两个标签都显示时才显示分隔符）
        binding.viewTagSpacer.visibility =
            if (binding.tvBodyShape.visibility == View.VISIBLE &&
                binding.tvClothingSize.visibility == View.VISIBLE
            ) View.VISIBLE else View.GONE
    }

    /**
     * The dialog lives on the child FragmentManager, and the actual delete goes to onDeleteModel.
     * On success the lists reload with the tab and initial pair kept; on failure, or with no
     * callback set, nothing changes.
     */
    private fun showDeleteConfirmDialog(model: UserModelImg, position: Int) {
        DeleteConfirmDialogFragment.show(
            fragmentManager = childFragmentManager,
            message = getString(R.string.model_delete_confirm),
            onConfirm = {
                onDeleteModel?.invoke(model) { success ->
                    if (success) {
                        customModelDataChanged = true
                        loadData(preserveTab = true)
                    }
                }
            }
        )
    }

    fun dismiss() {
        // 如果不是通过确定按钮关闭，并且数据有变化，才触发回调
        if (!isConfirmDismiss) {
            if (customModelDataChanged) {
                // After a refresh the head of the custom list is the newly created model. For
                // example, a head item with key null, url "u" and showUrl null yields ("u","u").
                val firstItem = customAdapter.getFirstItem()
                val (modelKey, modelUrl) = (if (firstItem != null) {
                    val key = firstItem.key ?: firstItem.url
                    if (key != null) {
                        key to (firstItem.showUrl ?: firstItem.url ?: "")
                    } else {
                        null
                    }
                } else {
                    // The preset selection is used only when the custom list is empty.
                    presetAdapter.getSelectedItem()?.let {
                        val key = it.key ?: it.url
                        if (key != null) {
                            key to (it.showUrl ?: it.url ?: "")
                        } else {
                            null
                        }
                    }
                }) ?: (null to null)
                
                // 触发回调通知外部选中了哪个模特（仅当选中的模特与初始不同时才回调）
                if (!modelKey.isNullOrEmpty() && !modelUrl.isNullOrEmpty()) {
                    if (!isSameAsInitialModel(modelKey, modelUrl)) {
                        onModelConfirmSelected?.invoke(modelKey, modelUrl)
                    }
                }
            }
        }
        
        // Runs on every path, after any selection callback.
        onDismiss?.invoke()
    }
}
