/*
 * Runs queued tasks whenever the device reports a connected Wi-Fi network. addTask hands each task
 * to one shared WifiReceiver, which registers itself with the first context it is given and keeps
 * the tasks in a copy-on-write list. A task runs at once on the caller's thread if Wi-Fi is
 * already known to be connected. It runs again on a background thread each time a network-state
 * broadcast reports a new connection. A task whose run returns false removes itself, while one
 * returning true stays and runs again on the next connection.
 */
package com.renvozo.library.appcia.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.TagUtil.TAG
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 在 Wifi 环境的情况下执行任务。
 */
object MtWifiTaskManager {

    /**
     * One receiver instance for the whole object, so every task shares its single registration and
     * its Wi-Fi flag.
     */
    private var mWifiReceiver = WifiReceiver()

    /**
     * The context matters only on the first call, when the receiver is registered; later calls
     * just add the task.
     */
    fun addTask(context: Context, task: IWifiTask) {
        mWifiReceiver.register(context, task)
    }

    interface IWifiTask : WifiReceiver.IWifiCallback {

        /**
         * Returning false unregisters the task after this run; returning true keeps it for the
         * next Wi-Fi connection.
         */
        fun run(): Boolean

        override fun onWifiEnvironment() {
            if (!run()) {
                // Removing the task while notifyCallback is looping is allowed because the
                // copy-on-write list iterates over a snapshot.
                mWifiReceiver.unRegister(this)
            }
        }
    }

    /**
     * 监听当前的网络变化。
     */
    class WifiReceiver : BroadcastReceiver() {

        /**
         * 是否调用过 [register] 函数。
         */
        private var mIsRegister: Boolean = false

        /**
         * 缓存数据，也就是满足后续条件的任务。
         */
        private val mCallbacks = CopyOnWriteArrayList<IWifiCallback>()

        /**
         * 标识是否为 Wifi，也可以说为是否满足后续任务执行条件。
         */
        @Volatile
        private var mIsWifi: Boolean = false

        @Volatile
        private var mIsCheckWifi: Boolean = false

        /**
         * Only network-state-changed broadcasts are acted on; the Wi-Fi-state and connectivity
         * actions also registered below fall through with no effect.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return

            if (intent.action.equals(
                    WifiManager.NETWORK_STATE_CHANGED_ACTION,
                    false
                )
            ) {
                val parcelable =
                    intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo?
                parcelable?.apply {
                    // The !mIsWifi check makes repeated CONNECTED broadcasts notify once, until a
                    // DISCONNECTED broadcast clears the flag; other states such as CONNECTING
                    // leave the flag as it is.
                    if (state == NetworkInfo.State.CONNECTED && !mIsWifi) {
                        mIsWifi = true
                        AppCIALog.d1(TAG, "onReceive wifi connected")
                        // Always takes the background path, so tasks never run on the thread that
                        // delivers the broadcast.
                        notifyCallback(false)
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        mIsWifi = false
                    }
                }

            }
        }

        /**
         * 注册当前receiver
         */
        fun register(context: Context, callback: IWifiCallback?) {
            // The receiver is registered with the system only on the first call, using whichever
            // context arrived first.
            if (!mIsRegister) {
                val filter = IntentFilter()
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(this, filter)
                mIsRegister = true
            }
            callback?.apply {
                // Duplicate callbacks are ignored, and only a newly added callback gets the
                // immediate Wi-Fi check.
                if (!mCallbacks.contains(this)) {
                    mCallbacks.add(this)
                    checkWifiEnvironment(this)
                }
            }
        }

        /**
         * 取消注册回调
         */
        fun unRegister(callback: IWifiCallback) {
            if (mCallbacks.contains(callback)) {
                mCallbacks.remove(callback)
            }
        }

        /**
         * 检测当前 wifi 状态
         */
        private fun checkWifiEnvironment(callback: IWifiCallback) {
            // When Wi-Fi is already flagged, the callback runs synchronously on the caller's
            // thread; otherwise it waits for the next connection broadcast.
            if (mIsWifi) {
                callback.onWifiEnvironment()
            }
        }

        private fun notifyCallback(isSync: Boolean) {
            // onReceive only passes false, so notification there always runs through the
            // background helper.
            if (isSync) {
                notifyCallback()
            } else {
                safeCallAppCIABackgroundThread {
                    notifyCallback()
                }
            }
        }

        private fun notifyCallback() {
            for (callback in mCallbacks) {
                callback.onWifiEnvironment()
            }
        }

        interface IWifiCallback {
            fun onWifiEnvironment()
        }
    }
}
