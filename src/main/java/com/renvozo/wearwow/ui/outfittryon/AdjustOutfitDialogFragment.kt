/*
 * A full-screen dialog that shows recommended wardrobe items in a horizontal list, lets the user
 * toggle selections, and passes the chosen ids and items back through a callback. Items come from
 * a preloaded list in the arguments bundle or from TryOnRepository.recombination, which runs on IO
 * from a main-thread scope. A "change batch" request sends every id shown so far as a
 * comma-separated exposure string. loadRecombination shows the loading overlay and disables the
 * buttons, and every non-cancel failure path restores the UI through hideLoadingAndRestore.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.databinding.DialogAdjustOutfitBinding
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import org.koin.android.ext.android.inject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AI帮搭弹窗：展示推荐搭配，选中后加到虚拟试衣
 */
class AdjustOutfitDialogFragment : DialogFragment() {

    private var _binding: DialogAdjustOutfitBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; after _binding is set to null, any access
     * throws.
     */
    private val binding get() = _binding!!

    private val tryOnRepository: TryOnRepository by inject()

    private lateinit var adapter: AdjustOutfitAdapter
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate lets view
     * updates after withContext run on the main thread. onDestroyView cancels the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Kept so the cancel button can stop the request in flight. hideLoadingAndRestore sets it back
     * to null.
     */
    private var loadRecombinationJob: Job? = null

    /**
     * show() sets these three properties directly, and they are not saved with the fragment state.
     */
    var clothesId: String = ""
    var outfitId: String = ""
    var onAddToTryOn: ((List<String>, List<PersonalWardrobeItem>) -> Unit)? = null
    /**
     * Collects every clothesId shown, both preloaded and fetched, without removing duplicates. For
     * example, after ["a","b"] and then ["c"], the next exposure string is "a,b,c".
     */
    private val allExposedIds = mutableListOf<String>()
    /**
     * Records whether the latest request was a change batch, so hideLoadingAndRestore knows
     * whether the old list should stay visible.
     */
    private var isChangeBatchLoading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAdjustOutfitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lambda can't be saved, so one recreated by the system has lost show()'s callbacks: close it.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        // Clicks on the root view that no child consumes close the dialog.
        binding.root.setOnClickListener {
            dismiss()
        }
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // The lambda refers to adapter, but it runs only on a click, after adapter has been
        // assigned.
        adapter = AdjustOutfitAdapter { item ->
            adapter.toggleSelected(item)
        }
        binding.rvItems.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvItems.adapter = adapter

        // If no ids have been collected yet, the joined string is empty, and the request is
        // treated as a first load that hides the list.
        binding.btnChangeBatch.setOnClickListener {
            loadRecombination(
                allExposedIds.joinToString(","),
                getString(R.string.adjust_outfit_loading_change_batch)
            )
        }

        // The cancel button is shown only for change-batch loads. The UI is restored here because
        // the coroutine's CancellationException branch does nothing, and without that branch the
        // cancellation would reach the generic error handler.
        binding.btnCancelLoading.setOnClickListener {
            loadRecombinationJob?.cancel()
            hideLoadingAndRestore()
        }

        // 「加到虚拟试衣」：把选中单品的 id 及单品回调给外部
        binding.btnAddTryon.setOnClickListener {
            // The dialog is dismissed before the callback runs. The ids are mapped in the same
            // order as the selected items.
            val selectedList = adapter.getSelectedItems()
            if (selectedList.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.error_select_outfit_first), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dismiss()
            onAddToTryOn?.invoke(selectedList.map { it.clothesId }, selectedList)
        }

        // filterIsInstance drops any element that is not a PersonalWardrobeItem. A missing or
        // empty list falls through to a network load with an empty exposure string.
        val list = (arguments?.getSerializable(ARG_PRELOADED_LIST) as? ArrayList<*>)
            ?.filterIsInstance<PersonalWardrobeItem>()
        if (list != null && list.isNotEmpty()) {
            allExposedIds.addAll(list.map { it.clothesId })
            adapter.submitList(list)
            binding.rvItems.visibility = View.VISIBLE
            binding.flLoading.visibility = View.GONE
        } else {
            loadRecombination("", getString(R.string.adjust_outfit_loading))
        }
    }

    /** [exposure] 为已曝光单品 id（逗号分隔），非空时表示换一批 */
    private fun loadRecombination(exposure: String, loadingText: String) {
        // A non-empty exposure string marks a change batch. That keeps the current list visible
        // under the overlay and shows the cancel button, while a first load hides the list.
        val isChangeBatch = exposure.isNotEmpty()
        isChangeBatchLoading = isChangeBatch
        binding.flLoading.visibility = View.VISIBLE
        binding.lottieLoading.visibility = View.VISIBLE
        binding.lottieLoading.playAnimation()
        binding.tvLoadingText.visibility = View.VISIBLE
        binding.tvLoadingText.text = loadingText
        binding.tvEmpty.visibility = View.GONE
        if (!isChangeBatch) binding.rvItems.visibility = View.GONE
        binding.btnCancelLoading.visibility = if (isChangeBatch) View.VISIBLE else View.GONE
        // Both buttons stay disabled so that requests cannot overlap. They are re-enabled only on
        // success or in hideLoadingAndRestore.
        binding.btnChangeBatch.isEnabled = false
        binding.btnAddTryon.isEnabled = false

        loadRecombinationJob = scope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    tryOnRepository.recombination(clothesId, outfitId, exposure)
                }

                // Code 400002 means membership is required. The UI is restored and the member auth
                // dialog is shown on the activity's fragment manager, and its pay result and pay
                // cancel callbacks do nothing here.
                if (result.code == VIP_ERROR_CODE) {
                    hideLoadingAndRestore()
                    val activity = requireActivity()
                    MemberAuthDialogFragment.show(
                        activity.supportFragmentManager,
                        vipGuideLocation = "1",
                        vipGuideFunctionId = "AI帮搭",
                        onOpenVip = {
                            SubscribeHelper.showMTPayWindow(
                                fragmentActivity = activity,
                                from = "tryon_ai_match_auth", // 虚拟试衣 - AI搭配
                                payResultCallBack = object : SubscribeHelper.PayResultCallBack {
                                    override fun onPayResult(data: PayResultData) {
                                    }
                                    override fun onPayCancel() {
                                    }
                                }
                            )
                        },
                        onDismiss = {}
                    )
                    return@launch
                }

                // A toast is always shown, using the server message or a fallback string. On a
                // first load the list is hidden, so the message is also written into tvEmpty.
                if (!result.isSuccess) {
                    hideLoadingAndRestore()
                    val msg = result.messageText ?: getString(R.string.adjust_outfit_load_fail)
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                    if (!isChangeBatch) {
                        binding.tvEmpty.setTextColor(Color.WHITE)
                        binding.tvEmpty.visibility = View.VISIBLE
                        binding.tvEmpty.text = msg
                    }
                    return@launch
                }

                val list = result.data?.list
                // Null data and an empty list are handled alike. A first load shows the failure
                // text in place, while a change batch only shows a toast because the old list is
                // still visible.
                if (list.isNullOrEmpty()) {
                    hideLoadingAndRestore()
                    if (!isChangeBatch) {
                        binding.tvEmpty.setTextColor(Color.WHITE)
                        binding.tvEmpty.visibility = View.VISIBLE
                        binding.tvEmpty.text = getString(R.string.adjust_outfit_load_fail)
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.adjust_outfit_load_fail), Toast.LENGTH_SHORT).show()
                    }
                    return@launch
                }

                // The ids are recorded before the list is shown, so the next change batch includes
                // them in its exposure string. This path restores the UI itself instead of calling
                // hideLoadingAndRestore.
                allExposedIds.addAll(list.map { it.clothesId })
                adapter.submitList(list)
                binding.flLoading.visibility = View.GONE
                binding.rvItems.visibility = View.VISIBLE
                binding.btnChangeBatch.isEnabled = true
                binding.btnAddTryon.isEnabled = true
                binding.lottieLoading.pauseAnimation()
                binding.lottieLoading.visibility = View.GONE
                binding.tvLoadingText.visibility = View.GONE
                binding.btnCancelLoading.visibility = View.GONE
            } catch (e: CancellationException) {
                // 取消加载时不做处理
            } catch (e: Exception) {
                // toUnifiedNetworkMessage turns the exception into display text, falling back to
                // the generic failure string.
                hideLoadingAndRestore()
                if (!isChangeBatch) {
                    binding.tvEmpty.setTextColor(Color.WHITE)
                    binding.tvEmpty.visibility = View.VISIBLE
                    binding.tvEmpty.text = e.toUnifiedNetworkMessage(getString(R.string.adjust_outfit_load_fail))
                } else {
                    Toast.makeText(requireContext(), e.toUnifiedNetworkMessage(getString(R.string.adjust_outfit_load_fail)), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Shared restore for every non-cancel failure and for the cancel button. On a first load the
     * list stays hidden, and on a change batch the previous list stays shown.
     */
    private fun hideLoadingAndRestore() {
        loadRecombinationJob = null
        binding.flLoading.visibility = View.GONE
        binding.lottieLoading.pauseAnimation()
        binding.lottieLoading.visibility = View.GONE
        binding.tvLoadingText.visibility = View.GONE
        binding.btnCancelLoading.visibility = View.GONE
        binding.btnChangeBatch.isEnabled = true
        binding.btnAddTryon.isEnabled = true
        if (!isChangeBatchLoading) binding.rvItems.visibility = View.GONE
        else binding.rvItems.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // A transparent, full-screen window whose decor does not fit system windows, so the
        // content can draw behind the system bars.
        dialog?.window?.apply {
            // 全屏尺寸：宽高均为 MATCH_PARENT
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            WindowCompat.setDecorFitsSystemWindows(this, false)
        }
    }

    override fun onDestroyView() {
        // The scope is cancelled before the binding is cleared, so no running coroutine touches a
        // null binding.
        scope.cancel()
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_PRELOADED_LIST = "arg_preloaded_list"
        private const val VIP_ERROR_CODE = 400002

        /**
         * @param clothesId 当前已选主单品 id（与发起请求时一致）
         * @param outfitId 可选
         * @param preloadedList 可选的preloaded列表，如果提供且非空则不再请求接口
         * @param onAddToTryOn 回调 (clothesIds, selectedItems)。clothesIds 为选中单品的 id
         */
        fun show(
            fragmentManager: FragmentManager,
            clothesId: String,
            outfitId: String = "",
            preloadedList: List<PersonalWardrobeItem>? = null,
            onAddToTryOn: (List<String>, List<PersonalWardrobeItem>) -> Unit
        ) {
            // Arguments are set only when preloadedList is non-null, and the list is copied into
            // an ArrayList so it can be stored as a Serializable.
            AdjustOutfitDialogFragment().apply {
                this.clothesId = clothesId
                this.outfitId = outfitId
                this.onAddToTryOn = onAddToTryOn
                preloadedList?.let {
                    arguments = Bundle().apply { putSerializable(ARG_PRELOADED_LIST, ArrayList(it)) }
                }
            }.show(fragmentManager, "AdjustOutfitDialogFragment")
        }
    }
}
