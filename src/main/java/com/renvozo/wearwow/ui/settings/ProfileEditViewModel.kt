/*
 * Holds the editable profile fields of a settings screen, each as its own state flow. loadUser
 * fills them from the repository, and the setters change them. buildUserInfo lays the edited
 * values over the last loaded UserInfo, and submit sends that record through saveBaseInfo. While
 * it runs, submitState reports Loading, then Success or Error. loadUser should succeed before
 * submit; without a loaded record, any field never set is sent as null.
 */
package com.renvozo.wearwow.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.UserRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray

class ProfileEditViewModel(
    private val userRepository: UserRepository
) : ViewModel() {

    /**
     * Last record loaded successfully. It stays null until loadUser succeeds, and buildUserInfo
     * uses it as the base.
     */
    private val _userInfo = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = _userInfo.asStateFlow()

    private val _gender = MutableStateFlow<Int?>(null)
    val gender: StateFlow<Int?> = _gender.asStateFlow()

    private val _clothingType = MutableStateFlow<Int?>(null)
    val clothingType: StateFlow<Int?> = _clothingType.asStateFlow()

    private val _height = MutableStateFlow<Int?>(null)
    val height: StateFlow<Int?> = _height.asStateFlow()

    private val _size = MutableStateFlow<Int?>(null)
    val size: StateFlow<Int?> = _size.asStateFlow()

    private val _bodyType = MutableStateFlow<Int?>(null)
    val bodyType: StateFlow<Int?> = _bodyType.asStateFlow()

    private val _styleIds = MutableStateFlow<List<String>>(emptyList())
    val styleIds: StateFlow<List<String>> = _styleIds.asStateFlow()

    private val _minPrice = MutableStateFlow<Int?>(null)
    val minPrice: StateFlow<Int?> = _minPrice.asStateFlow()

    private val _maxPrice = MutableStateFlow<Int?>(null)
    val maxPrice: StateFlow<Int?> = _maxPrice.asStateFlow()

    private val _submitState = MutableStateFlow<ProfileEditSubmitState>(ProfileEditSubmitState.Idle)
    val submitState: StateFlow<ProfileEditSubmitState> = _submitState.asStateFlow()

    fun loadUser() {
        viewModelScope.launch {
            val resp = userRepository.getUserInfo()
            // On failure or null data nothing is written, so the fields keep whatever values they
            // already had.
            if (resp.isSuccess && resp.data != null) {
                val u = resp.data!!
                _gender.value = u.sex
                _clothingType.value = u.clothingType
                _height.value = u.height
                _size.value = u.size
                _bodyType.value = u.bodyType
                _minPrice.value = u.minPrice
                _maxPrice.value = u.maxPrice
                _styleIds.value = parseStyleIds(u.style)
                // The record is published after the individual fields.
                _userInfo.value = u
            }
        }
    }

    // Accepts either a JSON array or a comma-separated list of ids.
    private fun parseStyleIds(style: String?): List<String> {
        if (style.isNullOrBlank()) return emptyList()
        // The trimmed copy is only used to detect the array form; JSONArray still parses the
        // original string. For example, "[\"3\", \"7\"]" gives [3, 7] and "3, ,7" gives [3, 7].
        val trimmed = style.trimStart()
        if (trimmed.startsWith("[")) {
            return try {
                val arr = JSONArray(style)
                (0 until arr.length()).map { i -> arr.optString(i, "").trim() }.filter { it.isNotEmpty() }
            } catch (e: Exception) {
                // Bracketed text that is not valid JSON is split on commas instead, so "[3,7"
                // yields "[3" and "7".
                style.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            }
        }
        return style.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    fun setGender(value: Int) { _gender.value = value }
    fun setClothingType(value: Int) { _clothingType.value = value }
    fun setHeight(value: Int) { _height.value = value }
    fun setSize(value: Int) { _size.value = value }
    fun setBodyType(value: Int) { _bodyType.value = value }
    fun setStyleIds(ids: List<String>) { _styleIds.value = ids }
    /**
     * A null bound is allowed here; buildUserInfo then keeps the saved price for that bound.
     */
    fun setPriceRange(min: Int?, max: Int?) { _minPrice.value = min; _maxPrice.value = max }

    fun buildUserInfo(): UserInfo {
        val saved = _userInfo.value
        val current = saved ?: UserInfo()
        // For each field the edited value wins and the saved value is the fallback. An empty style
        // list keeps the saved style string. Styles are always written back comma-joined, even if
        // they were loaded as a JSON array, so ["3","7"] becomes "3,7".
        return current.copy(
            sex = _gender.value ?: saved?.sex,
            clothingType = _clothingType.value ?: saved?.clothingType,
            height = _height.value ?: saved?.height,
            size = _size.value ?: saved?.size,
            bodyType = _bodyType.value ?: saved?.bodyType,
            style = _styleIds.value.takeIf { it.isNotEmpty() }?.joinToString(",") ?: saved?.style,
            minPrice = _minPrice.value ?: saved?.minPrice,
            maxPrice = _maxPrice.value ?: saved?.maxPrice
        )
    }

    fun submit() {
        viewModelScope.launch {
            // Loading is published before building and sending the record, so observers see
            // progress for the whole call.
            _submitState.value = ProfileEditSubmitState.Loading
            val info = buildUserInfo()
            val resp = userRepository.saveBaseInfo(info)
            if (resp.isSuccess) {
                _submitState.value = ProfileEditSubmitState.Success
            } else {
                // A fixed fallback message is used when the repository returns no message.
                _submitState.value = ProfileEditSubmitState.Error(resp.message ?: "保存失败")
            }
        }
    }
}
