/*
 * Runs the try-on records page: a three-column grid, pull-to-refresh, load-more on scroll and an
 * edit toggle. Edit state is mirrored onto a bar view model owned by the parent fragment, and the
 * adapter's selection counts drive the shared select-all state. View model flows are collected
 * only while the view is at least STARTED. Account changes are collected for the whole view
 * lifetime; each one either refreshes at once or sets pendingAccountChangeRefresh, which onResume
 * turns into a refresh.
 */
package com.renvozo.wearwow.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.TryOnRecordItem
import com.renvozo.wearwow.databinding.FragmentTryOnRecordsBinding
import com.renvozo.wearwow.utils.AppEventBus
import kotlinx.coroutines.launch

/**
 * 我的页「试穿记录」：试穿结果网格，下拉刷新、滑到底加载更多；编辑模式下多选并通过我的页底栏全选/删除，点一条进入试穿记录详情。
 */
class TryOnRecordsFragment : Fragment() {

    private var _binding: FragmentTryOnRecordsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    internal val binding: FragmentTryOnRecordsBinding get() = _binding!!

    internal val viewModel: TryOnRecordsViewModel by viewModels { TryOnRecordsViewModel.Factory }

    /** 与我的页共用：底栏的显隐、全选状态和操作事件。 */
    internal val barViewModel: TryOnRecordsBarViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { TryOnRecordsBarViewModel.Factory }
    )

    internal lateinit var adapter: TryOnRecordsAdapter
    internal lateinit var scrollListener: LoadMoreScrollListener
    internal var isEditMode = false
    /**
     * Set when an account change arrives while the view is below STARTED.
     */
    internal var pendingAccountChangeRefresh = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTryOnRecordsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Selection counts update select-all only in edit mode. It becomes true only when at least
        // one record exists and every record is selected, so 0 of 0 stays false.
        adapter = TryOnRecordsAdapter(
            onItemClick = { item, items, index ->
                TryOnRecordDetailActivity.start(requireContext(), item, items, index)
            },
            onSelectionChanged = { selected, total ->
                if (isEditMode) barViewModel.setSelectAllChecked(total > 0 && selected == total)
            }
        )
        scrollListener = LoadMoreScrollListener { viewModel.loadMore() }
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The footer after the records takes the whole row.
                override fun getSpanSize(position: Int): Int =
                    if (adapter.getItemViewType(position) == 0) 1 else SPAN_COUNT
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(scrollListener)
        binding.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
        binding.layoutEditRecords.setOnClickListener {
            // The adapter, the label and the shared bar are updated together so that none of them
            // lags behind isEditMode.
            isEditMode = !isEditMode
            adapter.setEditMode(isEditMode)
            updateEditModeUi()
            syncBottomBarWithEditMode()
        }
        updateEditModeUi()

        viewLifecycleOwner.lifecycleScope.launch {
            // Each collector is cancelled when the view drops below STARTED and is relaunched when
            // the view starts again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectRecords() }
                launch { collectLoadMore() }
                launch { collectLoadingMore() }
                launch { collectRefreshing() }
                launch { collectTotalCount() }
                launch { collectDeleteError() }
                launch { collectDeleteSuccess() }
                launch { collectBottomBarEvents() }
            }
        }
        // This collection is not tied to STARTED, so events that arrive while the view is stopped
        // still reach the collector, which defers them through the pending flag.
        viewLifecycleOwner.lifecycleScope.launch {
            AppEventBus.accountChangedEvents.collect(TryOnRecordsAccountRefreshCollector(this@TryOnRecordsFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        // Consumes a refresh deferred while the view was stopped. The flag is cleared first so the
        // refresh runs only once.
        if (pendingAccountChangeRefresh) {
            pendingAccountChangeRefresh = false
            viewModel.refresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Leaving the page ends editing, so the shared bottom bar does not stay behind.
        if (hidden && isEditMode) {
            isEditMode = false
            adapter.setEditMode(false)
            updateEditModeUi()
            syncBottomBarWithEditMode()
        }
    }

    /** 删除选中的记录；全选时按全部删除提交。 */
    internal fun performDeleteRecords() {
        // selectAllChecked is true only when every record is selected; the request is then flagged
        // as delete-all along with the ids.
        val deleteAll = barViewModel.selectAllChecked.value
        viewModel.deleteRecords(adapter.selectedIds(), delAll = deleteAll)
    }

    internal fun updateEditModeUi() {
        binding.tvEditRecords.setText(if (isEditMode) R.string.complete else R.string.edit_records)
    }

    internal fun syncBottomBarWithEditMode() {
        barViewModel.setBottomBarVisible(isEditMode)
        // Leaving edit mode also unchecks select-all, so the bar starts unchecked next time.
        if (!isEditMode) barViewModel.setSelectAllChecked(false)
    }

    /** 空列表（且不在加载中）显示空状态；有记录时才显示「编辑」入口。 */
    internal fun updateEmptyAndEditVisibility(list: List<TryOnRecordItem>, loading: Boolean) {
        // With no records but a load in progress, the grid stays visible and the empty state stays
        // hidden. The edit entry depends only on whether records exist.
        val empty = list.isEmpty() && !loading
        binding.layoutEmpty.isVisible = empty
        binding.recyclerView.isVisible = !empty
        binding.layoutEditRecords.isVisible = list.isNotEmpty()
    }

    override fun onDestroyView() {
        // The listener is removed while binding is still set; binding is cleared after super.
        binding.recyclerView.removeOnScrollListener(scrollListener)
        super.onDestroyView()
        _binding = null
    }

    private companion object {
        const val SPAN_COUNT = 3
    }
}
