/*
 * Pushes each new city name into the home header together with the view model's current
 * temperature, skipping the update when the fragment's view is gone or location permission is not
 * granted.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.utils.PermissionHelper
import kotlinx.coroutines.flow.FlowCollector

/** 响应城市名称变化，刷新头部天气显示 */
internal class CityNameCollector<T>(private val fragment: HomeFragment) : FlowCollector<String> {
    override suspend fun emit(cityName: String) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return

        // 检查是否有定位权限，如果有权限才更新温度
        val context = fragment.requireContext()
        if (!PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.LOCATION)) {
            return
        }

        val weather = fragment.viewModel.todayWeather.value
        // Without weather yet, the temperature shows as empty text while the city name still
        // updates.
        val tempText = weather?.formatTemperatureForHeader() ?: ""
        fragment.binding.homeHeader.updateWeather(tempText, cityName)
    }
}
