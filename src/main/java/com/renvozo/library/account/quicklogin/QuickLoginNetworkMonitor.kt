/*
 * Watches the mobile-data state and requests a fresh number prefetch when data comes on.
 * observerNetwork keeps the application context and subscribes forever to mobileLiveData on the
 * main thread. onChanged then requests a prefetch if monitoring is open or the carrier differs
 * from the cached one. Prefetches are held back while a quick-login or bind page shows, and the
 * setter replays the last state when it closes. getNetworkType independently reports a
 * wifi/cellular state code.
 */
package com.renvozo.library.account.quicklogin

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.renvozo.library.account.util.AccountNetworkStateReceiver
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil

/**
 * Singleton observer, so all state below is shared across the whole process.
 */
internal object QuickLoginNetworkMonitor : Observer<Boolean> {
    @JvmStatic
    private var context: Application? = null
    /**
     * 是否开启监听，如果为 true，代表切换流量有结果就需处理
     * */
    @JvmStatic
    var isMonitorOpen = false

    /**
     * Last value received by onChanged, kept so the quickLoginOrBindShowing setter can replay it.
     */
    var mobileNetOpen = false

    //当前流量运营商发生了变化
    @JvmStatic
    var operatorChanged = false

    /**
     * QuickLogin's handler also reads this and drops expiry refetches while it is true.
     */
    @JvmStatic
    var quickLoginOrBindShowing = false
        set(isShowing) {
            // Replays the last mobile-data state only when a showing page closes (true to false).
            // The new value is stored before that call.
            val wasShowing = field
            field = isShowing
            if (wasShowing && !isShowing) {
                onChanged(mobileNetOpen)
            }
        }

    @JvmStatic
    fun observerNetwork(context: Context) {
        // Storing the application context keeps any activity out of this process-wide object.
        this.context = context.applicationContext as Application
        // observeForever must run on the main thread. Calls from other threads are posted there,
        // so registration happens after this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { AccountNetworkStateReceiver.mobileLiveData.observeForever(this) }
        } else {
            AccountNetworkStateReceiver.mobileLiveData.observeForever(this)
        }
    }

    override fun onChanged(isMobileNetOpen: Boolean) {
        mobileNetOpen = isMobileNetOpen
        if (mobileNetOpen) {
            // The "or" keeps an earlier detected change pending until a prefetch is requested. For
            // example, a carrier change seen while a page is showing stays true and is handled on
            // the replay when the page closes.
            operatorChanged = operatorChanged or (MobileOperatorUtil.getCacheMobileOperator() != MobileOperatorUtil.getOperatorType(
                context
            ))
            // With monitoring off, only a carrier change triggers a prefetch.
            if (isMonitorOpen || operatorChanged) {
                if (!quickLoginOrBindShowing) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("AccountNetworkStateReceiver retry to get phone from network changed")
                    }
                    context?.let {
                        AccountSdkLoginQuickUtil.preGetPhone(
                            it,
                            QuickLogin.GET_PHONE_FROM_NETWORK_CHANGED
                        )
                    }
                    // The flag is cleared only on this path, and it is cleared even when context
                    // is still null and no request was made.
                    operatorChanged = false
                }
            }
        }
    }

    /***
     * 获取当前网络状态
     * @context context
     * @return 当前网络状态（网络库中的状态）
     * 3 wifi和移动网络都开启
     * 2：wifi开启移动网络关闭
     * 1：wifi关闭移动网络开启
     * 0：wifi和流量都关闭
     * -2 权限不足
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        //需要 CHANGE_NETWORK_STATE 权限
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Returns -2 before touching ConnectivityManager when either permission is missing.
            return -2
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return -2
        }
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var isWifiDataEnable = false
        var isDataEnable = false
        // Each internet-capable network counts once. Wifi is checked first, so a network reporting
        // both transports sets only the wifi flag.
        for (network in cm.allNetworks) {
            val networkCapabilities =
                getNetworkCapabilities(cm, network)

            //判断当前 Network 是否接入 Internet
            if (networkCapabilities == null
                || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                continue
            }
            //判断当前 Network 是否使用 WIFI 接入 Internet
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                isWifiDataEnable = true
            }
            //判断当前 Network 是否使用蜂窝数据接入 Internet
            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                isDataEnable = true
            }
        }

        //NetworkCapabilities 获取不到流量时才使用 isDataEnabled
        if (!isDataEnable) {
            // Fallback used when no cellular internet network was found. It reads whether mobile
            // data is switched on, and any Throwable leaves the flag false.
            try {
                val manager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                isDataEnable = manager.isDataEnabled
            } catch (throwable: Throwable) {
            }
        }
        // For example, wifi up with mobile data on gives 3, wifi alone gives 2 and nothing gives
        // 0.
        return when {
            isWifiDataEnable && isDataEnable -> 3

            isWifiDataEnable -> 2

            isDataEnable -> 1

            else -> {
                0
            }
        }
    }

    @JvmStatic
    private fun getNetworkCapabilities(
        connectivityManager: ConnectivityManager,
        network: Network,
    ): NetworkCapabilities? {
        // Any exception becomes null, and the loop then skips that network.
        try {
            return connectivityManager.getNetworkCapabilities(network)
        } catch (e: Exception) {
            return null
        }
    }
}
