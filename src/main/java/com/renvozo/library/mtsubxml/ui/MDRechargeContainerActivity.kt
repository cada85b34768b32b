/*
 * Hosts the MD recharge fragment in its own activity. showMDRechargeFragment stores the config
 * key, app id, callback and point args in companion fields, then starts this activity with no
 * transition animation. onCreate reads those fields to open the fragment. The fields are shared
 * statics, so each call overwrites the values from the call before it.
 */
package com.renvozo.library.mtsubxml.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import java.lang.ref.WeakReference

class MDRechargeContainerActivity : BaseCompatActivity() {
    companion object {
        var mConfigKey: String = ""
        var mAppId: Long = 0L
        var mCallBack: MDRechargeFragment.MDRechargeCallback? = null

        var mPointArgs: MTSubWindowConfig.PointArgs? = null

        fun showMDRechargeFragment(
            activity: FragmentActivity,
            configKey: String,
            appId: Long,
            callback: MDRechargeFragment.MDRechargeCallback,
            pointArgs: MTSubWindowConfig.PointArgs? = null
        ) {
            // The fields must be set before startActivity, because onCreate reads them instead of
            // intent extras.
            mConfigKey = configKey
            mAppId = appId
            mCallBack = callback
            mPointArgs = pointArgs
            val intent = Intent(
                activity,
                MDRechargeContainerActivity::class.java
            )
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // With no stored callback, no fragment is opened and the activity stays empty.
            mCallBack?.let {
                MDRechargeFragment().openRechargeMDFragment(
                    this,
                    mConfigKey,
                    mAppId,
                    OnVipMDSubStateCallbackWrap(WeakReference(this), it),
                    mPointArgs
                )
            }
        } catch (e: Throwable) {}
    }
}
