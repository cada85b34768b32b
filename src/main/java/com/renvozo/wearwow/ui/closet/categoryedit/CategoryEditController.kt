/*
 * Wires up the category edit screen: a back button, and a sectioned list whose tag, delete and add
 * callbacks open dialogs. Confirmed input goes to the view model's update, delete or create calls.
 * A failure is shown as a toast of the callback's message. A success is reflected only through the
 * next uiState emission, which is rendered as the loading state, the list and an optional error
 * toast. init must run first because it creates the dialog and the adapter. destroy nulls both, so
 * later safe calls on them do nothing.
 */
package com.renvozo.wearwow.ui.closet.categoryedit

import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ActivityCategoryEditBinding
import com.renvozo.wearwow.ui.closet.categoryedit.adapter.CategorySectionAdapter
import com.renvozo.wearwow.ui.closet.categoryedit.model.CategoryTag
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import com.renvozo.wearwow.utils.MainReporter

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

/**
 * 分类编辑页控制器
 * @param binding 视图绑定
 * @param viewModel ViewModel
 * @param lifecycleOwner 生命周期持有者
 * @param fragmentManager Fragment管理器
 * @param onBackClick 返回按钮点击回调
 */
class CategoryEditController(
    private val binding: ActivityCategoryEditBinding,
    private val viewModel: CategoryEditViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val onBackClick: () -> Unit
) {
    private var sectionAdapter: CategorySectionAdapter? = null
    private var editDialog: CategoryEditDialog? = null

    /**
     * 初始化
     */
    fun init() {
        // The dialog is created before setupViews because the adapter's callbacks reach it through
        // editDialog.
        editDialog = CategoryEditDialog(binding.root.context)
        setupViews()
        observeData()
    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        setupToolbar()
        setupRecyclerView()
    }

    /**
     * 工具栏设置
     */
    private fun setupToolbar() {
        binding.btnBack.setOnClickListener {
            onBackClick()
        }
    }

    /**
     * RecyclerView设置
     */
    private fun setupRecyclerView() {
        // Each callback receives the section name along with the tag or the parent id, so the
        // event tracking calls can record which section was used.
        sectionAdapter = CategorySectionAdapter(
            onTagClick = { tag, sectionName -> handleTagClick(tag, sectionName) },
            onTagDeleteClick = { tag, sectionName -> handleTagDelete(tag, sectionName) },
            onAddCategoryClick = { categoryRid, sectionName -> handleAddCategory(categoryRid, sectionName) }
        )

        binding.recyclerViewSections.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = sectionAdapter
        }
    }

    /**
     * 观察数据
     */
    private fun observeData() {
        // Collection runs in lifecycleScope and stops when the owner is destroyed. collectLatest
        // drops the handling of a state as soon as a newer one arrives.
        lifecycleOwner.lifecycleScope.launch {
            // The error toast appears on every emission whose error is non-null, so a state that
            // keeps its error shows the toast again.
            viewModel.uiState.collectLatest { state ->
                binding.progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE

                // 更新列表
                sectionAdapter?.submitList(state.sections)

                // 处理错误
                state.error?.let { error ->
                    Toast.makeText(binding.root.context, error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * 处理标签点击（仅自定义分类可操作）
     */
    private fun handleTagClick(tag: CategoryTag, sectionName: String) {
        // 系统预置不可点击编辑
        if (tag.isSystemPreset) return

        // 上报点击事件
        MainReporter.trackCategoryNameChangeButtonClick(sectionName, tag.name)

        // System preset tags return before the click is tracked. The dialog opens prefilled with
        // the current name, and an empty confirmed name is dropped without calling the view model.
        editDialog?.showForEdit(
            currentName = tag.name,
            onConfirm = { newName ->
                if (newName.length > 0) {
                    MainReporter.trackCategoryNameChangePageClick(newName)
                    // On success nothing happens here; the list changes only if the view model
                    // emits a new state.
                    viewModel.updateCategory(tag, newName) { success, message ->
                        if (!success) {
                            Toast.makeText(binding.root.context, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        )
    }

    /**
     * 处理标签删除
     */
    private fun handleTagDelete(tag: CategoryTag, sectionName: String) {
        // Deletion is gated by canDelete, while click-to-edit is gated by isSystemPreset, so the
        // two actions are checked independently.
        if (!tag.canDelete) return

        // The confirmation is shown as a fragment through the fragment manager, and its message is
        // formatted with the tag's name.
        DeleteConfirmDialogFragment.show(
            fragmentManager = fragmentManager,
            title = binding.root.context.getString(R.string.dialog_delete_confirm_title),
            message = binding.root.context.getString(R.string.dialog_delete_confirm_message, tag.name),
            onConfirm = {
                viewModel.deleteCategory(tag) { success, message ->
                    if (!success) {
                        Toast.makeText(binding.root.context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        )
    }

    /**
     * 处理新增分类
     */
    private fun handleAddCategory(categoryRid: Long, sectionName: String) {
        // 上报点击事件
        MainReporter.trackCategoryNameChangeButtonClick(sectionName, "新增分类")

        // The new category is created under the section's categoryRid. The tracked tag name is a
        // fixed label rather than a real tag.
        editDialog?.showForCreate(
            onConfirm = { name ->
                if (name.length > 0) {
                    MainReporter.trackCategoryNameChangePageClick(name)
                    // As with edits, an empty name never reaches the view model, and only a
                    // failure produces a toast.
                    viewModel.createCategory(categoryRid, name) { success, message ->
                        if (!success) {
                            Toast.makeText(binding.root.context, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        )
    }

    /**
     * 销毁
     */
    fun destroy() {
        // Only the adapter and dialog references are cleared. The click listeners on the binding
        // stay in place, and the running collection ends with the lifecycle scope.
        sectionAdapter = null
        editDialog = null
    }
}
