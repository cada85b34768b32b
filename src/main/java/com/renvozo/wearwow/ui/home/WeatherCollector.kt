/*
 * Shows the latest weather in the home header together with the current city name, and sets the
 * weather image when the item has one, provided the view exists and location permission is
 * granted.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.data.model.WeatherItem
import com.renvozo.wearwow.utils.PermissionHelper
import kotlinx.coroutines.flow.FlowCollector

/** 收集当日天气并在头部显示温度、天气图片 */
internal class WeatherCollector<T>(private val fragment: HomeFragment) : FlowCollector<WeatherItem?> {
    override suspend fun emit(weather: WeatherItem?) {
        // 检查Fragment是否已销毁，避免在Fragment销毁后继续执行UI操作
        if (fragment.view == null) return

        // 检查是否有定位权限，如果有权限才更新温度
        val context = fragment.requireContext()
        if (!PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.LOCATION)) {
            return
        }

        // A null weather item leaves the header unchanged, whereas CityNameCollector writes empty
        // temperature text.
        weather?.let {
            val tempText = it.formatTemperatureForHeader()
            val cityName = fragment.viewModel.currentCityName.value
            fragment.binding.homeHeader.updateWeather(tempText, cityName)
            it.weather_image?.let { imageUrl ->
                fragment.binding.homeHeader.setWeatherImageUrl(imageUrl)
            }
        }
    }
}
