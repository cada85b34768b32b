/*
 * Resolves the device's current city name for a caller. After a location-permission check, a
 * coroutine on the IO dispatcher reads the last known GPS fix, falling back to the network
 * provider. It stores the coordinates through CommonParamsManager.setLastLocation, then
 * reverse-geocodes them with reverseGeocodeCity. Every failure yields an empty string: a missing
 * permission calls back at once on the caller's thread, and the other failures call back on the
 * main dispatcher.
 */
package com.renvozo.wearwow.utils

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import android.util.Log
import com.renvozo.wearwow.data.remote.CommonParamsManager
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 定位工具：获取城市名并回传
 */
object LocationHelper {

    /**
     * 获取当前城市名，通过 callback 在主线程回调
     * 无权限或定位失败时回调空字符串
     * 成功时同时调用 CommonParamsManager.setLastLocation(lat, lng)
     */
    @JvmStatic
    fun getCurrentCityName(context: Context, scope: CoroutineScope, callback: (String) -> Unit) {
        // Without permission no coroutine is launched, so the callback runs synchronously before
        // this method returns.
        if (!PermissionHelper.isPermissionGranted(context, PermissionHelper.PermissionType.LOCATION)) {
            callback("")
            return
        }
        scope.launch(Dispatchers.IO) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationManager == null) {
                withContext(Dispatchers.Main) { callback("") }
                return@launch
            }
            // Only cached fixes are read and no update is requested, so with no recent fix from
            // either provider the caller gets an empty name.
            var location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            if (location == null) {
                withContext(Dispatchers.Main) { callback("") }
                return@launch
            }
            val lat = location.latitude
            val lng = location.longitude
            // Coordinates are saved before geocoding, so they are kept even when the city lookup
            // returns an empty string.
            CommonParamsManager.setLastLocation(lat, lng)
            val cityName = reverseGeocodeCity(context, lat, lng)
            withContext(Dispatchers.Main) { callback(cityName) }
        }
    }

    /**
     * Prefers locality, then adminArea, skipping empty values; no result or any geocoder exception
     * gives an empty string.
     */
    private fun reverseGeocodeCity(context: Context, lat: Double, lng: Double): String {
        try {
            val geocoder = Geocoder(context, Locale.getDefault())
            @Suppress("DEPRECATION")
            val list = geocoder.getFromLocation(lat, lng, 1)
            val addr = list?.firstOrNull()
            return addr?.locality?.takeIf { it.isNotEmpty() }
                ?: addr?.adminArea?.takeIf { it.isNotEmpty() }
                ?: ""
        } catch (e: Exception) {
            Log.e("LocationHelper", "reverseGeocodeCity: ${e.message}", e)
            return ""
        }
    }
}
