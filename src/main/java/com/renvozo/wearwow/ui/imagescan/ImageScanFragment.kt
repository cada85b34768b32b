/*
 * Runs the upload-and-scan screen for one or more images and hands the result to the next step.
 * The companion factories pack images and options into arguments, and onCreate unpacks them into
 * fields. The lazily created ImageScanViewModel receives those fields, and onViewCreated starts
 * the work. The fragment then reacts to the view model's state flow, which drives the progress
 * text and adapter list, and to its event flow, which drives the scan animation, errors,
 * cancellation and navigation. In ADD_CLOSET mode a successful scan replaces this page with
 * ScanImageSelectFragment; in TRY_INSPO mode the result goes to the host listener and the page is
 * popped.
 */
package com.renvozo.wearwow.ui.imagescan

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.ClothesItem
import com.renvozo.wearwow.databinding.FragmentImageScanBinding
import com.renvozo.wearwow.ui.scanimageselect.ScanImageSelectFragment
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 图片扫描Fragment
 * 根据图片数量显示不同布局：
 * - 1张图片：单图布局 + 扫描动画
 * - 多张图片：水平滚动显示 + 扫描动画
 *
 * 成功后跳转到ScanImageSelectFragment让用户选择衣服
 */
class ImageScanFragment : Fragment() {

    companion object {
        const val ARG_IMAGE_URIS = "image_uris"
        const val ARG_IMAGE_URLS = "image_urls"
        const val ARG_SCAN_MODE = "scan_mode"
        const val ARG_SKIP_CLOTHES_UPLOAD_V3 = "skip_clothes_upload_v3"
        const val ARG_SHOW_TRY_ON_AND_ADD = "show_try_on_and_add"
        const val ARG_TRACKING_UPLOAD_TYPE = "tracking_upload_type"
        const val ARG_TRACKING_ENTRANCE = "tracking_entrance"

        /** 添加衣柜模式 */
        fun newInstance(
            imageUris: List<Uri>? = null,
            imageUrls: List<String>? = null,
            showTryOnAndAdd: Boolean = false,
            trackingEntrance: String = "",
            trackingUploadType: String = "相册导入"
        ): ImageScanFragment {
            // Either list may be null and is then left out of the bundle; onCreate reads a missing
            // list as empty.
            return ImageScanFragment().apply {
                arguments = Bundle().apply {
                    imageUris?.let { putParcelableArrayList(ARG_IMAGE_URIS, ArrayList(it)) }
                    imageUrls?.let { putStringArrayList(ARG_IMAGE_URLS, ArrayList(it)) }
                    putString(ARG_SCAN_MODE, ScanMode.ADD_CLOSET.name)
                    putBoolean(ARG_SHOW_TRY_ON_AND_ADD, showTryOnAndAdd)
                    putString(ARG_TRACKING_ENTRANCE, trackingEntrance)
                    putString(ARG_TRACKING_UPLOAD_TYPE, trackingUploadType)
                }
            }
        }

        /** TRY INSPO 扫描模式（单图） */
        fun newInstanceForInspo(
            imageUri: Uri,
            skipClothesUploadV3: Boolean = false,
            trackingEntrance: String = ""
        ): ImageScanFragment {
            // Inspo mode always carries exactly one Uri and no URL list, so setupUI picks the
            // single-image layout. No upload type is stored, so the view model keeps its own
            // trackingUploadType.
            return ImageScanFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_IMAGE_URIS, arrayListOf(imageUri))
                    putString(ARG_SCAN_MODE, ScanMode.TRY_INSPO.name)
                    putBoolean(ARG_SKIP_CLOTHES_UPLOAD_V3, skipClothesUploadV3)
                    putString(ARG_TRACKING_ENTRANCE, trackingEntrance)
                }
            }
        }
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView; the binding getter
     * throws if it is read outside that window.
     */
    private var _binding: FragmentImageScanBinding? = null
    private val binding get() = _binding!!

    /**
     * Created only by the multi-image layout; it stays null in single-image mode, so state updates
     * skip submitList there.
     */
    private var adapter: ImageScanAdapter? = null

    /** Inspo 扫描结果监听器（onAttach 时从宿主获取） */
    internal var inspoResultListener: OnInspoScanResultListener? = null

    // ==================== Fragment 级字段（从 Arguments 提取，不变） ====================

    private var imageUris: List<Uri> = emptyList()
    private var imageUrls: List<String> = emptyList()
    private var scanMode: ScanMode = ScanMode.ADD_CLOSET
    private var skipClothesUploadV3: Boolean = false
    private var trackingUploadType: String = ""
    private var trackingEntrance: String = ""

    // ==================== ViewModel ====================

    private val viewModel: ImageScanViewModel by viewModels {
        // The factory lambda runs on first access to viewModel, which happens in onViewCreated
        // after onCreate has filled these fields. Touching viewModel earlier would build it with
        // the empty defaults.
        ImageScanViewModel.Factory(
            imageUris = imageUris,
            imageUrls = imageUrls,
            scanMode = scanMode,
            skipClothesUploadV3 = skipClothesUploadV3
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is taken from the host only when the host implements the interface;
        // otherwise Inspo results are not delivered to anyone.
        if (context is OnInspoScanResultListener) {
            inspoResultListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        inspoResultListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            imageUris = it.getParcelableArrayList(ARG_IMAGE_URIS) ?: emptyList()
            imageUrls = it.getStringArrayList(ARG_IMAGE_URLS) ?: emptyList()
            val modeName = it.getString(ARG_SCAN_MODE, ScanMode.ADD_CLOSET.name)
            // A mode name that matches no ScanMode entry makes valueOf throw, and the screen falls
            // back to ADD_CLOSET.
            scanMode = try {
                ScanMode.valueOf(modeName)
            } catch (e: Exception) {
                ScanMode.ADD_CLOSET
            }
            skipClothesUploadV3 = it.getBoolean(ARG_SKIP_CLOTHES_UPLOAD_V3, false)
            trackingEntrance = it.getString(ARG_TRACKING_ENTRANCE, "")
            trackingUploadType = it.getString(ARG_TRACKING_UPLOAD_TYPE, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentImageScanBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainReporter.trackPageStart("9")

        hideBottomNavigation()

        setupUI()
        observeState()
        observeEvents()

        // 设置埋点参数
        if (trackingUploadType.isNotEmpty()) {
            // An empty value leaves the view model's own tracking value untouched instead of
            // overwriting it with an empty string.
            viewModel.trackingUploadType = trackingUploadType
        }
        if (trackingEntrance.isNotEmpty()) {
            viewModel.trackingEntrance = trackingEntrance
        }

        // 延迟一点再开始上传
        binding.root.post {
            // Posting defers the start to a later main-thread message, after the state and event
            // collectors above have been launched. The isAdded check skips the start if the
            // fragment has been removed meanwhile.
            if (isAdded && view != null) {
                viewModel.startUploadAndScan()
            }
        }
    }

    /**
     * 隐藏底部导航栏
     */
    private fun hideBottomNavigation() {
        (activity as? MainActivity)?.hideBottomNavigation()
    }

    /**
     * 显示底部导航栏
     */
    private fun showBottomNavigation() {
        (activity as? MainActivity)?.showBottomNavigation()
    }

    private fun setupUI() {
        val totalImages = imageUris.size + imageUrls.size
        // Only a total of exactly one image uses the single layout; zero or several go to the
        // multi layout. For example, 2 Uris plus 1 URL gives 3, so the multi layout is used.
        if (totalImages == 1) {
            setupSingleImageLayout()
        } else {
            setupMultiImageLayout()
        }
    }

    /**
     * 单图布局 - 加载第一张图片，然后启动扫描动画
     */
    private fun setupSingleImageLayout() {
        binding.layoutSingleImage.visibility = View.VISIBLE
        binding.layoutMultiImage.visibility = View.GONE

        // 加载第一张图片
        val firstImage = imageUris.firstOrNull() ?: imageUrls.firstOrNull()
        // A Uri is preferred over a URL; if both lists are empty, nothing is loaded.
        firstImage?.let { image ->
            Glide.with(this)
                .load(image)
                .centerCrop()
                .into(binding.ivSingleImage)
        }

        binding.btnCancelSingle.setOnClickListener {
            viewModel.cancelScan()
        }

        // 延迟600ms后再启动扫描动画
        viewLifecycleOwner.lifecycleScope.launch {
            delay(600)
            binding.lottieFrameSingle.playAnimation()
            binding.lottieScanSingle.playAnimation()
        }
    }

    /**
     * 多图布局 - 水平滚动显示 + 扫描效果
     */
    private fun setupMultiImageLayout() {
        binding.layoutSingleImage.visibility = View.GONE
        binding.layoutMultiImage.visibility = View.VISIBLE

        adapter = ImageScanAdapter()
        binding.recyclerViewImages.apply {
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = this@ImageScanFragment.adapter
            isNestedScrollingEnabled = false
            // Returning true consumes every touch, so the user cannot scroll the list; it moves
            // only through smoothScrollBy in startScanAnimationAt.
            setOnTouchListener { _, _ -> true }
            val itemWidthPx = (172 * resources.displayMetrics.density).toInt()
            val screenWidth = resources.displayMetrics.widthPixels
            // The side padding centres one 172dp item. At density 2.0 on a 1080px-wide screen, the
            // item is 344px and each side gets (1080 − 344) / 2 = 368px. With clipToPadding off,
            // neighbouring items still show in the padding.
            val padding = (screenWidth - itemWidthPx) / 2
            setPadding(padding, 0, padding, 0)
            clipToPadding = false
        }

        binding.btnCancel.setOnClickListener {
            viewModel.cancelScan()
        }

        // 延迟600ms后再启动扫描动画
        viewLifecycleOwner.lifecycleScope.launch {
            delay(600)
            startMultiImageScanAnimation()
        }
    }

    /**
     * 启动多图扫描动画
     */
    private fun startMultiImageScanAnimation() {
        // A delayed or posted call can arrive after onDestroyView has cleared the binding, so it
        // returns early instead of crashing.
        _binding ?: return

        binding.lottieFrameMulti.cancelAnimation()
        binding.lottieFrameMulti.setProgress(0f)
        binding.lottieFrameMulti.playAnimation()

        binding.lottieScanMulti.cancelAnimation()
        binding.lottieScanMulti.setProgress(0f)
        binding.lottieScanMulti.playAnimation()
    }

    /**
     * 停止多图扫描动画
     */
    private fun stopMultiImageScanAnimation() {
        _binding ?: return
        binding.lottieFrameMulti.cancelAnimation()
        binding.lottieScanMulti.cancelAnimation()
    }


    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collectLatest { state ->
                adapter?.submitList(state.items)
                // The progress text is shown only in the multi layout; the single layout gets no
                // text update here.
                if (!state.isSingleImage) {
                    binding.tvProgress.text = state.progressText
                }
            }
        }
    }

    private fun observeEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            // In ADD_CLOSET mode an error only shows a toast and leaves the page open. In
            // TRY_INSPO mode it is reported to the listener as a cancellation and the page closes.
            // Cancellation closes the page in every mode.
            viewModel.events.collectLatest { event ->
                when (event) {
                    is ImageScanEvent.StartScanAt -> {
                        startScanAnimationAt(event.index)
                    }
                    is ImageScanEvent.NavigateToSelect -> {
                        navigateToSelectFragment(event.clothes, event.uploadKeys)
                    }
                    is ImageScanEvent.InspoSuccess -> {
                        handleInspoSuccess(event.clothItem)
                    }
                    is ImageScanEvent.ShowError -> {
                        Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                        // Inspo 模式失败时通知监听器
                        if (scanMode == ScanMode.TRY_INSPO) {
                            inspoResultListener?.onInspoScanCancelled()
                            closeScanFragment()
                        }
                    }
                    is ImageScanEvent.Cancelled -> {
                        // Inspo 模式取消时通知监听器
                        if (scanMode == ScanMode.TRY_INSPO) {
                            inspoResultListener?.onInspoScanCancelled()
                        }
                        closeScanFragment()
                    }
                }
            }
        }
    }

    /**
     * 处理 TRY INSPO 扫描成功 — 通知监听器并关闭
     */
    private fun handleInspoSuccess(clothItem: ClosetClothItem) {
        inspoResultListener?.onInspoScanSuccess(clothItem)
        closeScanFragment()
    }

    /**
     * 关闭扫描 Fragment
     */
    private fun closeScanFragment() {
        // Pops the top entry of the activity's back stack, which this page's close relies on being
        // its own entry.
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun startScanAnimationAt(index: Int) {
        val state = viewModel.state.value
        // The single layout has no real per-image progress, so a fixed 2-second wait stands in for
        // the scan, after which completion of item 0 is reported back to the view model.
        if (state.isSingleImage) {
            // 单图：2秒后通知扫描动画完成
            viewLifecycleOwner.lifecycleScope.launch {
                delay(2000)
                viewModel.onScanAnimationCompleted(0)
            }
        } else {
            // 多图：停止当前动画 → 滚动到下一项 → 400ms后再开始动画
            binding.tvProgress.text = state.progressText
            // Index 0 needs no scroll or restart, because setupMultiImageLayout already started
            // the animation on the first, centred item.
            if (index != 0) {
                stopMultiImageScanAnimation()

                // One step is the item width plus a 20dp gap. At density 2.0 this is 344 + 40 =
                // 384px, which moves the next item into the centre.
                val itemWithMargin = (172 * resources.displayMetrics.density).toInt() + (20 * resources.displayMetrics.density).toInt()
                binding.recyclerViewImages.smoothScrollBy(itemWithMargin, 0)
                // The 400 ms delay lets the smooth scroll settle before the animation restarts on
                // the newly centred item.
                binding.recyclerViewImages.postDelayed({
                    startMultiImageScanAnimation()
                }, 400)
            }
        }
    }

    private fun navigateToSelectFragment(clothes: List<ClothesItem>, uploadKeys: List<String>) {
        // 由外部参数决定是否显示 Try On & Add，传递给 Scan Image Select
        val showTryOnAndAdd = arguments?.getBoolean(ARG_SHOW_TRY_ON_AND_ADD, false) == true
        // The clothes list crosses to the select page as a Gson JSON string inside its arguments.
        val clothesJson = Gson().toJson(clothes)
        // The tracking values are read back from the view model, so they include any overrides
        // applied in onViewCreated.
        val fragment = ScanImageSelectFragment.newInstance(clothesJson, ArrayList(uploadKeys), showTryOnAndAdd, viewModel.trackingUploadType, viewModel.trackingEntrance)

        // The pop is queued before the replace, so the select page takes this page's back-stack
        // slot instead of stacking on top of it, and Back from the select page does not return to
        // the scan.
        val fragmentManager = requireActivity().supportFragmentManager

        // 先移除当前Fragment
        fragmentManager.popBackStack()

        // 然后添加选择页面
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container_fullscreen, fragment)
            .addToBackStack("scan_image_select")
            .commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 停止所有动画
        _binding?.let { binding ->
            binding.lottieFrameSingle.cancelAnimation()
            binding.lottieScanSingle.cancelAnimation()
            binding.lottieFrameMulti.cancelAnimation()
            binding.lottieScanMulti.cancelAnimation()
        }
        _binding = null
    }
}
