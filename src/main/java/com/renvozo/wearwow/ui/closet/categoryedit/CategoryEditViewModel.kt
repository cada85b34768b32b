/*
 * Loads the closet category tree from CategoryRepository, flattens each top-level category into a
 * CategorySection of editable tags, and publishes the result through a StateFlow. Creating,
 * renaming and deleting tags first check their input, then call the repository. On success they
 * reload the list and report the outcome through a callback. Every path writes only to the shared
 * _uiState. The first load starts at construction.
 */
package com.renvozo.wearwow.ui.closet.categoryedit

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renvozo.wearwow.data.repository.CategoryRepository
import com.renvozo.wearwow.ui.closet.categoryedit.model.CategoryEditUiState
import com.renvozo.wearwow.ui.closet.categoryedit.model.CategorySection
import com.renvozo.wearwow.ui.closet.categoryedit.model.CategoryTag

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CategoryEditViewModel constructor(
    private val categoryRepository: CategoryRepository
) : ViewModel() {

    /**
     * The single mutable state. Every write uses update with copy, so each change keeps the fields
     * it does not touch.
     */
    private val _uiState = MutableStateFlow(CategoryEditUiState())
    val uiState: StateFlow<CategoryEditUiState> = _uiState.asStateFlow()

    /**
     * Loads on construction, so the screen gets data without the UI having to ask.
     */
    init {
        loadData()
    }

    /**
     * 加载衣橱分类数据
     * @param forceRefresh 是否强制刷新
     */
    fun loadData(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            // The loading flag is raised before the fetch, and both branches below clear it.
            _uiState.update { it.copy(isLoading = true) }
            Log.d(TAG, "开始加载分类数据, forceRefresh=$forceRefresh")

            val response = categoryRepository.getCategories(forceRefresh)
            Log.d(TAG, "接口响应: code=${response.code}, isSuccess=${response.isSuccess}, " +
                    "dataIsNull=${response.data == null}, dataSize=${response.data?.size ?: 0}")

            // A successful response with null data also goes to the error branch.
            if (response.isSuccess && response.data != null) {
                // 打印原始数据结构
                response.data.forEachIndexed { index, category ->
                    Log.d(TAG, "顶级分类[$index]: rid=${category.rid}, name=${category.name}, " +
                            "type=${category.type}, childrenCount=${category.children?.size ?: 0}")
                    // Only second-level nodes of type "category" have their children logged as
                    // tags; this logging does not change state.
                    category.children?.forEachIndexed { childIndex, child ->
                        Log.d(TAG, "  二级[$childIndex]: rid=${child.rid}, name=${child.name}, " +
                                "type=${child.type}, childrenCount=${child.children?.size ?: 0}")
                        if (child.type == "category") {
                            child.children?.forEachIndexed { tagIndex, tag ->
                                Log.d(TAG, "    标签[$tagIndex]: rid=${tag.rid}, name=${tag.name}, " +
                                        "custom=${tag.custom}")
                            }
                        }
                    }
                }

                // 转换为 UI 模型
                val sections = convertToSections(response.data)
                Log.d(TAG, "转换后 sections 数量: ${sections.size}")
                sections.forEach { section ->
                    Log.d(TAG, "Section: ${section.name}, tags数量: ${section.tags.size}")
                }

                // Clearing the error here stops a message from an earlier failed load from
                // lingering after a good one.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        sections = sections,
                        error = null
                    )
                }
            } else {
                Log.e(TAG, "加载失败: code=${response.code}, message=${response.messageText}")
                // On failure the previous sections are kept; only the loading flag and the error
                // message change.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = response.messageText ?: "加载失败"
                    )
                }
            }
        }
    }

    /**
     * 创建自定义分类
     * @param categoryRid 父分类（二级分类）的 rid
     * @param name 新分类名称
     * @param onResult 结果回调 (成功, 消息)
     */
    fun createCategory(categoryRid: Long, name: String, onResult: (Boolean, String) -> Unit) {
        // Blank or whitespace-only names are rejected before any coroutine starts, so the callback
        // runs synchronously.
        if (name.trim().isEmpty()) {
            onResult(false, "分类名称不能为空")
            return
        }
        // convertToSections stores 0L when a top-level node has no "category" child, so tags
        // cannot be created in such a section.
        if (categoryRid == 0L) {
            onResult(false, "分类ID无效")
            return
        }
        viewModelScope.launch {
            Log.d(TAG, "创建分类: categoryRid=$categoryRid, name=${name.trim()}")
            val response = categoryRepository.createCategory(name.trim(), categoryRid)
            if (response.isSuccess && response.data != null) {
                // loadData launches its own coroutine with forceRefresh false, so onResult runs
                // before the reloaded list reaches uiState.
                loadData()
                onResult(true, "创建成功")
            } else {
                onResult(false, response.messageText ?: "创建失败")
            }
        }
    }

    /**
     * 更新自定义分类名称
     * @param tag 要更新的分类标签
     * @param newName 新名称
     * @param onResult 结果回调 (成功, 消息)
     */
    fun updateCategory(tag: CategoryTag, newName: String, onResult: (Boolean, String) -> Unit) {
        if (newName.trim().isEmpty()) {
            onResult(false, "分类名称不能为空")
            return
        }
        if (tag.isSystemPreset) {
            onResult(false, "系统预设分类不可编辑")
            return
        }
        viewModelScope.launch {
            // The id was built from a Long rid in convertToSections. If it does not parse, 0L is
            // sent.
            val rid = tag.id.toLongOrNull() ?: 0L
            val response = categoryRepository.updateCategory(rid, newName.trim())
            // Unlike create, only isSuccess is checked here; the response data is not required.
            if (response.isSuccess) {
                loadData()
                onResult(true, "更新成功")
            } else {
                onResult(false, response.messageText ?: "更新失败")
            }
        }
    }

    /**
     * 删除自定义分类
     * @param tag 要删除的分类标签
     * @param onResult 结果回调 (成功, 消息)
     */
    fun deleteCategory(tag: CategoryTag, onResult: (Boolean, String) -> Unit) {
        if (!tag.canDelete) {
            onResult(false, "系统预设分类不可删除")
            return
        }
        viewModelScope.launch {
            val rid = tag.id.toLongOrNull() ?: 0L
            val response = categoryRepository.deleteCategory(rid)
            if (response.isSuccess) {
                loadData()
                onResult(true, "删除成功")
            } else {
                onResult(false, response.messageText ?: "删除失败")
            }
        }
    }

    /**
     * Only the first child of type "category" supplies tags; all other children are ignored. For
     * example, top-level rid 5 with children of type "brand" and "category" (rid 12, holding a
     * custom tag rid 30) gives section id "5", categoryRid 12, and one tag with id "30", parent
     * "5" and isSystemPreset false.
     */
    private fun convertToSections(
        categories: List<com.renvozo.wearwow.data.model.ClosetCategoryInfo>
    ): List<CategorySection> {
        return categories.map { topLevel ->
            // 找到类型为 "category" 的二级分类
            val categoryNode = topLevel.children?.firstOrNull { it.type == "category" }
            val categoryRid = categoryNode?.rid ?: 0L
            val tags = categoryNode?.children?.map { tag ->
                CategoryTag(
                    id = tag.rid.toString(),
                    name = tag.name,
                    parentCategoryId = topLevel.rid.toString(),
                    isSystemPreset = !tag.custom  // custom=false 表示系统预设
                )
            } ?: emptyList()

            CategorySection(
                id = topLevel.rid.toString(),
                name = topLevel.name,
                categoryRid = categoryRid,
                tags = tags
            )
        }
    }

    companion object {
        /**
         * Shared tag for every log line in this ViewModel.
         */
        private const val TAG = "CategoryEditViewModel"
    }
}
