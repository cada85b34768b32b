/*
 * Holds the answers from the info collection screen in separate StateFlows, each starting empty
 * (null, or an empty list for styles) and replaced whole by its setter. The UI observes these
 * flows and calls the setters as the user picks values, and nothing here validates or clears them.
 * submit() copies whatever is current into one UserInfo, saves it through the repository, and
 * reports progress and outcome only through submitState, so callers watch that flow instead of
 * waiting on a return value.
 */
package com.renvozo.wearwow.ui.infocollection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.UserRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 信息收集页 ViewModel
 * 管理共享信息与保存逻辑，映射到 UserInfo 后调用 UserRepository.saveBaseInfo
 */
class InfoCollectionViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    // -------------------------------------------------------------------------
    // Gender
    // -------------------------------------------------------------------------
    private val _gender = MutableStateFlow<Int?>(null)
    /**
     * Null means not chosen yet; the same holds for size, body type, height and the price bounds.
     */
    val gender: StateFlow<Int?> = _gender.asStateFlow()

    /**
     * The setter takes a non-null Int, so once a choice is made it can be replaced but not
     * returned to null.
     */
    fun setGender(value: Int) {
        _gender.value = value
    }

    // -------------------------------------------------------------------------
    // Clothing type
    // -------------------------------------------------------------------------
    private val _clothingType = MutableStateFlow<Int?>(null)
    val clothingType: StateFlow<Int?> = _clothingType.asStateFlow()

    fun setClothingType(value: Int) {
        _clothingType.value = value
    }

    // -------------------------------------------------------------------------
    // Size
    // -------------------------------------------------------------------------
    private val _size = MutableStateFlow<Int?>(null)
    val size: StateFlow<Int?> = _size.asStateFlow()

    fun setSize(value: Int) {
        _size.value = value
    }

    // -------------------------------------------------------------------------
    // Body type
    // -------------------------------------------------------------------------
    private val _bodyType = MutableStateFlow<Int?>(null)
    val bodyType: StateFlow<Int?> = _bodyType.asStateFlow()

    fun setBodyType(value: Int) {
        _bodyType.value = value
    }

    // -------------------------------------------------------------------------
    // 喜欢的风格（多选）
    // -------------------------------------------------------------------------
    private val _styleIds = MutableStateFlow<List<String>>(emptyList())
    val styleIds: StateFlow<List<String>> = _styleIds.asStateFlow()

    /**
     * The list is stored exactly as given, so its order and any duplicates pass straight into the
     * joined style string.
     */
    fun setStyleIds(ids: List<String>) {
        _styleIds.value = ids
    }

    // -------------------------------------------------------------------------
    // Height: 用户身高（数字）
    // -------------------------------------------------------------------------
    private val _height = MutableStateFlow<Int?>(null)
    val height: StateFlow<Int?> = _height.asStateFlow()

    fun setHeight(value: Int) {
        _height.value = value
    }

    // -------------------------------------------------------------------------
    // 期望单品价格区间：minPrice / maxPrice
    // -------------------------------------------------------------------------
    private val _minPrice = MutableStateFlow<Int?>(null)
    val minPrice: StateFlow<Int?> = _minPrice.asStateFlow()

    private val _maxPrice = MutableStateFlow<Int?>(null)
    val maxPrice: StateFlow<Int?> = _maxPrice.asStateFlow()

    /**
     * Either bound may be null, and the two values are stored together as given without being
     * compared.
     */
    fun setPriceRange(min: Int?, max: Int?) {
        _minPrice.value = min
        _maxPrice.value = max
    }

    // -------------------------------------------------------------------------
    // 提交状态
    // -------------------------------------------------------------------------
    private val _submitState = MutableStateFlow<InfoCollectionSubmitState>(InfoCollectionSubmitState.Idle)
    /**
     * Starts as Idle; submit moves it to Loading and then to Success or Error, and no code here
     * sets it back to Idle.
     */
    val submitState: StateFlow<InfoCollectionSubmitState> = _submitState.asStateFlow()

    fun submit() {
        // Each call launches its own coroutine in viewModelScope, which is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
            _submitState.value = InfoCollectionSubmitState.Loading
            // Fields are read at this point, so changes made while the save is running do not
            // reach this request.
            val userInfo = buildUserInfo()
            val response = userRepository.saveBaseInfo(userInfo)
            _submitState.value = if (response.isSuccess) {
                InfoCollectionSubmitState.Success
            } else {
                // When the response carries no message, the fixed default failure text is used
                // instead.
                InfoCollectionSubmitState.Error(response.message ?: "保存失败")
            }
        }
    }

    private fun buildUserInfo(): UserInfo {
        // Every field is copied directly except style, which is joined: styleIds ["a", "b"]
        // becomes "a,b", and an empty list gives null rather than an empty string.
        return UserInfo(
            sex = _gender.value,
            clothingType = _clothingType.value,
            height = _height.value,
            size = _size.value,
            bodyType = _bodyType.value,
            // 风格多选：以英文逗号分隔的字符串
            style = _styleIds.value.takeIf { it.isNotEmpty() }?.joinToString(","),
            minPrice = _minPrice.value,
            maxPrice = _maxPrice.value,
        )
    }
}
