/*
 * Tracks network changes through a ConnectivityManager callback, and the companion's register
 * method keeps a single instance of it per process. Each network that becomes available or is lost
 * runs checkNetworkState. That method may refresh the SDK configuration once when internet
 * appears. For cellular networks it posts connectivity into the shared mobileLiveData, and it then
 * re-initialises the app's network type. The instance remembers which network handles were
 * cellular so that a later loss can still be told apart.
 */
package com.renvozo.library.account.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import java.util.HashMap

class AccountNetworkStateReceiver(
    private var application: Application,
    private var refreshConfiguration: Boolean
) : ConnectivityManager.NetworkCallback() {

    companion object {
        @JvmStatic
        val mobileLiveData = MutableLiveData<Boolean>()

        @JvmStatic
        var accountNetworkStateReceiver: AccountNetworkStateReceiver? = null

        /**
         * Repeat calls only update the refreshConfiguration flag on the existing instance. Without
         * ACCESS_NETWORK_STATE, or when registration throws, the singleton stays null, so a later
         * call tries again. Exceptions are reported to AccountLogReport and not rethrown.
         */
        @JvmStatic
        @Synchronized
        fun register(context: Context, refreshConfiguration: Boolean) {
            // Assumes applicationContext is an Application; any other type makes this cast throw
            // before the try block.
            val app = (context.applicationContext) as Application
            if (accountNetworkStateReceiver != null) {
                accountNetworkStateReceiver?.refreshConfiguration = refreshConfiguration
                return
            }
            try {
                val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (ContextCompat.checkSelfPermission(
                        app,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("AccountNetworkStateReceiver has no permission")
                    }
                    return
                }
                val receiver = AccountNetworkStateReceiver(app, refreshConfiguration)
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    receiver
                )
                // Stored only after registerNetworkCallback succeeds, so a failed registration
                // does not block a retry.
                accountNetworkStateReceiver = receiver
                QuickLoginNetworkMonitor.observerNetwork(context)
            } catch (ex: Exception) {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.QUICK_LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "AccountNetworkStateReceiver#registerNetworkCallback",
                    "$ex"
                )
            }
        }
    }

    private val mConnManager: ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    //保存是否流量连接
    private val cellularNetworkMap: HashMap<Long, Boolean> = HashMap()

    /**
     * Capabilities can be null here. In that case both flags are null, which checkNetworkState
     * treats as neither cellular nor connected.
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountNetworkStateReceiver: onAvailable $network")
        }
        val netWorkInfo = mConnManager.getNetworkCapabilities(network)
        val cellularNetwork = netWorkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val internet = netWorkInfo?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (cellularNetwork == true) {
            // Only cellular handles are recorded, because onLost gets no capabilities. Without
            // this map, a lost cellular network could not be recognised, and mobileLiveData would
            // never receive false.
            cellularNetworkMap[network.networkHandle] = cellularNetwork
        }
        checkNetworkState(cellularNetwork, internet)
    }

    /**
     * Looks up whether the lost handle was recorded as cellular; an unrecorded handle yields null,
     * so nothing is posted.
     */
    override fun onLost(network: Network) {
        super.onLost(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountNetworkStateReceiver: onLost")
        }
        // 如果是流量网络断开，需要通知回调
        checkNetworkState(cellularNetworkMap[network.networkHandle], false)
    }

    /**
     * Example: a cellular network with internet triggers the one-time refresh (if flagged) and
     * posts true. Losing that network posts false. Wi-Fi events post nothing, but they still
     * refresh the network type.
     */
    private fun checkNetworkState(cellularNetwork: Boolean?, internet: Boolean?) {
        val haveInternet = internet == true
        if (haveInternet && refreshConfiguration) {
            // The flag is cleared before the refresh, so later callbacks with internet do not
            // refresh again.
            refreshConfiguration = false
            AccountSdkConfigurationUtil.refreshConfiguration(application)
        }
        if (cellularNetwork == true) {
            AccountSdkLog.d("AccountNetworkStateReceiver: checkNetworkState $internet")
            // postValue is used because network callbacks are not delivered on the main thread.
            mobileLiveData.postValue(internet ?: false)
        }
        AccountSdkAppUtils.initNetworkType(application)
    }
}
