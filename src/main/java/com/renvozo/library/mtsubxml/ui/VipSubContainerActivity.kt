/*
 * Shows a VipSubDialogFragment from an otherwise empty activity, using configs queued in a set
 * held by the companion. showMTPayWindow adds a config and starts this activity with no
 * transition. onCreate takes the last config, wraps its vipWindowCallback together with a weak
 * reference to this activity, and shows the dialog. onDestroy drops every queued config.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import java.lang.ref.WeakReference

class VipSubContainerActivity : BaseCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // runCatching swallows any exception from this block, and because it is inline, the return
        // below exits onCreate.
        kotlin.runCatching {
            val currentConfig = configSet?.last()
            if (currentConfig == null) {
                finish()
                return
            }

            configSet?.let {
                // The wrapper receives the config's previous callback, so it stands in front of
                // that callback rather than discarding it.
                configSet?.last()?.vipWindowCallback = OnVipSubStateCallbackWrap(
                    WeakReference(this),
                    it.last().vipWindowCallback
                )
            }

            VipSubDialogFragment(
                this,
                configSet?.last()!!
            ).show()
        }
    }

    companion object {
        /**
         * Shared across instances; null until the first showMTPayWindow call and again after any
         * onDestroy.
         */
        var configSet: LinkedHashSet<MTSubWindowConfigForServe>? = null

        fun showMTPayWindow(
            activity: FragmentActivity,
            config: MTSubWindowConfigForServe,
        ) {
            // The set is only created when null; each call adds its config, and onCreate shows
            // the last entry of the set.
            if (configSet == null) {
                configSet = LinkedHashSet()
            }
            // Because this is a LinkedHashSet, re-adding a config that is already present keeps
            // its old position, so last() may then return a different config.
            configSet?.add(config)
            activity.startActivity(Intent(activity,VipSubContainerActivity::class.java))
            // Zero animation resources suppress the transition into the container.
            activity.overridePendingTransition(0,0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        configSet = null
    }
}
