/*
 * Holds the state for a screen where the user picks an outfit's occasion and writes a remark. The
 * selected scene rid and the remark text start from constructor values and change only through the
 * setters. The scene tag list is fetched from SceneTagRepository when the ViewModel is created and
 * again on retry, and each fetch updates the loading and error flows. Adding, renaming and
 * deleting custom scenes go through the repository, then refresh or trim the cached list.
 */
package com.renvozo.wearwow.ui.outfitdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.data.repository.SceneTagRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 输入场合与备注页面 ViewModel
 */
class OutfitOccasionRemarkViewModel(
    private val sceneTagRepository: SceneTagRepository,
    initialSceneRid: Long,
    initialRemark: String,
) : ViewModel() {

    /**
     * Seeded by the caller and never checked against the loaded tags, so it may name a rid that is
     * not in sceneTags.
     */
    private val _selectedSceneRid = MutableStateFlow(initialSceneRid)
    val selectedSceneRid: StateFlow<Long> = _selectedSceneRid.asStateFlow()

    private val _remarkText = MutableStateFlow(initialRemark)
    val remarkText: StateFlow<String> = _remarkText.asStateFlow()

    /**
     * Stays empty until the first successful load, and a failed load keeps whatever list was
     * already here.
     */
    private val _sceneTags = MutableStateFlow<List<SceneTagItem>>(emptyList())
    val sceneTags: StateFlow<List<SceneTagItem>> = _sceneTags.asStateFlow()

    /** 场合列表：过滤掉 rid==0 的「其他」 */
    private fun List<SceneTagItem>.filterSceneTags(): List<SceneTagItem> =
        filter { it.rid != SCENE_OTHER.toLong() }

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _loadError = MutableStateFlow<String?>(null)
    val loadError: StateFlow<String?> = _loadError.asStateFlow()

    /**
     * Starts the first fetch as soon as the ViewModel is built, passing false to the repository.
     */
    init {
        loadSceneTags()
    }

    private fun loadSceneTags() {
        viewModelScope.launch {
            _loading.value = true
            _loadError.value = null
            val response = sceneTagRepository.getSceneTags(false)
            _loading.value = false
            val list = response.data
            // A successful response with a null or empty list is treated as a failure, so the
            // error is set and the old list is kept.
            if (response.isSuccess && list != null && list.isNotEmpty()) {
                _sceneTags.value = list.filterSceneTags()
            } else {
                // Falls back to a fixed text when the response has no message.
                _loadError.value = response.messageText ?: "加载场合列表失败"
            }
        }
    }

    fun setSceneRid(rid: Long) {
        _selectedSceneRid.value = rid
    }

    fun setRemark(text: String) {
        _remarkText.value = text
    }

    fun getSelectedSceneRidValue(): Long = _selectedSceneRid.value

    /** 当前选中场合名称（与列表一致，trim） */
    fun getSelectedSceneName(): String {
        // Returns an empty string when no tag in the filtered list matches, for example when the
        // selected rid is 0 or the list is not loaded yet.
        return _sceneTags.value.firstOrNull { it.rid == _selectedSceneRid.value }?.name?.trim().orEmpty()
    }

    fun getRemarkTextValue(): String = _remarkText.value

    /** 重新请求场合列表 */
    fun retryLoadSceneTags() {
        viewModelScope.launch {
            _loading.value = true
            _loadError.value = null
            // Same flow as loadSceneTags, except that the repository gets true.
            val response = sceneTagRepository.getSceneTags(true)
            _loading.value = false
            val list = response.data
            if (response.isSuccess && list != null && list.isNotEmpty()) {
                _sceneTags.value = list.filterSceneTags()
            } else {
                _loadError.value = response.messageText ?: "加载场合列表失败"
            }
        }
    }

    /** 添加自定义场合：调用接口 createSceneCategory(name, parentRid)；成功后刷新列表，回调 (success, message) */
    fun addCustomScene(name: String, onResult: (success: Boolean, message: String?) -> Unit) {
        viewModelScope.launch {
            // The parent rid is fetched before the create call, and both run in order inside one
            // coroutine.
            val parentRid = sceneTagRepository.getParentRidForScene()
            val response = sceneTagRepository.createSceneCategory(name, parentRid)
            // Runs the list refresh and onResult on the main dispatcher, so the callback can
            // update the UI.
            withContext(Dispatchers.Main) {
                if (!response.isSuccess) {
                    onResult(false, response.messageText)
                    return@withContext
                }
                // If the refreshed data is null, the cached list stays unchanged, but the callback
                // still reports success.
                val list = sceneTagRepository.getSceneTags(false).data
                if (list != null) {
                    _sceneTags.value = list.filterSceneTags()
                }
                onResult(true, response.messageText)
            }
        }
    }

    /** 更新场合：rid 固定不变，成功后刷新列表，回调 (success, message) */
    fun updateCustomScene(rid: Long, name: String, onResult: (success: Boolean, message: String?) -> Unit) {
        viewModelScope.launch {
            val response = sceneTagRepository.updateSceneCategory(rid, name)
            withContext(Dispatchers.Main) {
                if (!response.isSuccess) {
                    onResult(false, response.messageText)
                    return@withContext
                }
                // Unlike the add path, null data here empties the cached list.
                val list = sceneTagRepository.getSceneTags(false).data ?: emptyList()
                _sceneTags.value = list.filterSceneTags()
                // 重新赋值当前选中项，通知订阅方刷新名称
                if (_selectedSceneRid.value == rid) _selectedSceneRid.value = rid
                onResult(true, response.messageText)
            }
        }
    }

    /** 移除已添加的场合项，并调用删除接口 */
    fun removeCustomScene(rid: Long) {
        // Removes the item locally first so the UI drops it at once. The delete result is not
        // checked and the item is not restored.
        _sceneTags.value = _sceneTags.value.filter { it.rid != rid }
        viewModelScope.launch {
            sceneTagRepository.deleteSceneCategory(rid)
        }
    }

    /**
     * Scene codes. In this class only SCENE_OTHER is used, as the rid filtered out of the list.
     */
    companion object {
        const val SCENE_OTHER = 0
        const val SCENE_COMMUTE = 1
        const val SCENE_CASUAL = 2
        const val SCENE_SPORT = 3
        const val SCENE_DATING = 4
        const val SCENE_TRAVEL = 5
        const val SCENE_HAPPY = 6
    }
}
