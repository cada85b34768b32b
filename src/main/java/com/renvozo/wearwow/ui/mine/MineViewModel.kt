/*
 * Holds the state behind the "mine" screen as three StateFlows: user info wrapped in a UiState,
 * today's first schedule outfit, and VIP info. Each load method starts its own coroutine in
 * viewModelScope, so the loads run independently and each result replaces the previous value of
 * its flow. The repositories come in through the constructor, and Factory pulls them from Koin's
 * global context, so Koin must be started before the factory runs. Views read the public read-only
 * flows, and only this class writes the private mutable ones.
 */
package com.renvozo.wearwow.ui.mine

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.renvozo.library.mtsub.bean.VipInfoData
import com.renvozo.wearwow.base.BaseViewModel
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 我的页 ViewModel：拉取用户信息、今日日程缩略图与 VIP 信息
 */
class MineViewModel(
    private val userRepository: UserRepository,
    private val scheduleRepository: ScheduleRepository
) : BaseViewModel() {

    companion object {
        /**
         * Builds a MineViewModel whatever modelClass is asked for, resolving both repositories
         * from Koin at creation time.
         */
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MineViewModel(
                    GlobalContext.get().get(UserRepository::class),
                    GlobalContext.get().get(ScheduleRepository::class)
                ) as T
        }
    }

    /**
     * Starts as Loading, so collectors see Loading before loadUserInfo is first called.
     */
    private val _userInfoState = MutableStateFlow<UiState<UserInfo>>(UiState.Loading)
    val userInfoState: StateFlow<UiState<UserInfo>> = _userInfoState.asStateFlow()

    /** 今日日程缩略图（第一张穿搭封面），无日程时为 null */
    private val _scheduleThumbnailOutfit = MutableStateFlow<HomeFeedItem?>(null)
    val scheduleThumbnailOutfit: StateFlow<HomeFeedItem?> = _scheduleThumbnailOutfit.asStateFlow()

    /** VIP 信息 */
    private val _vipInfoData = MutableStateFlow<VipInfoData?>(null)
    val vipInfoData: StateFlow<VipInfoData?> = _vipInfoData.asStateFlow()

    /** 清空 VIP 信息 */
    fun clearVipInfo() {
        // Null is also what loadVipInfo stores when the fetch returns null, so observers cannot
        // tell a cleared value from a missing one.
        _vipInfoData.value = null
    }

    /** 拉取 VIP 信息 */
    fun loadVipInfo(context: Context) {
        viewModelScope.launch {
            val vipInfo = SubscribeHelper.fetchVipInfoForMine(context)
            Log.d("MineViewModel", "loadVipInfo: is_vip=${vipInfo?.is_vip}, invalid_time=${vipInfo?.invalid_time}, vipInfo=$vipInfo")
            _vipInfoData.value = vipInfo
        }
    }

    fun loadUserInfo() {
        viewModelScope.launch {
            // Resetting to Loading on every call makes a retry after an Error show loading again.
            _userInfoState.value = UiState.Loading
            try {
                val response = userRepository.getUserInfo()
                // Both the success flag and non-null data are required; a success with null data
                // becomes an Error with the response message or the fallback text.
                if (response.isSuccess && response.data != null) {
                    _userInfoState.value = UiState.Success(response.data!!)
                } else {
                    _userInfoState.value = UiState.Error(response.messageText ?: "加载用户信息失败")
                }
            } catch (e: Exception) {
                // Exceptions become an Error that carries both the mapped message and the original
                // exception.
                _userInfoState.value = UiState.Error(e.toUnifiedNetworkMessage("网络请求异常"), e)
            }
        }
    }

    /** 拉取今日日程，取第一套穿搭封面 */
    fun loadScheduleThumbnail() {
        viewModelScope.launch {
            try {
                // Today is taken from the device clock in the default time zone and formatted as
                // four-digit year, month and day joined by hyphens.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                val response = scheduleRepository.getScheduleListByDate(today)
                _scheduleThumbnailOutfit.value = if (response.isSuccess && response.data?.isNotEmpty() == true) {
                    // Only the first schedule is looked at: for schedules [A with an empty
                    // outfit_list, B with outfits] the result is null and B is ignored.
                    response.data!!.firstOrNull()?.outfit_list?.firstOrNull()
                } else {
                    null
                }
            } catch (_: Exception) {
                // Any failure clears the thumbnail instead of keeping an earlier one.
                _scheduleThumbnailOutfit.value = null
            }
        }
    }
}
