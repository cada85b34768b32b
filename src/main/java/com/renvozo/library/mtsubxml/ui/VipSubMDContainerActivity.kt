/*
 * Hosts the subscription dialog fragment in its own activity: callers queue a window config and
 * default selection in shared static sets, then start the activity, and onCreate builds the dialog
 * from the newest entries. Before showing, the newest config's callback is wrapped with a weak
 * reference to this activity. onDestroy clears both sets, so the next call starts empty.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import java.lang.ref.WeakReference

/**
 * 以dialog方式展示订阅弹框的容器activity
 */
internal class VipSubMDContainerActivity : BaseCompatActivity() {
    companion object {
        // activity 容器配置
        var configSet: LinkedHashSet<MTSubWindowConfigForServe>? = null

        // activity 容器配置
        var configSetInt: LinkedHashSet<Int>? = null

        fun showMTPayWindow(
            activity: FragmentActivity, config: MTSubWindowConfigForServe,
            defaultSelect: Int = 0
        ) {
            // The sets are only created when null; each call adds its config and selection, and
            // onCreate shows the last entry of each set.
            if (configSet == null) {
                configSet = LinkedHashSet()
            }
            configSet?.add(config)
            if (configSetInt == null) {
                configSetInt = LinkedHashSet()
            }
            configSetInt?.add(defaultSelect)
            activity.startActivity(Intent(activity, VipSubMDContainerActivity::class.java))
            // Zero animation ids suppress the activity transition, so only the dialog's own
            // animation is seen.
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception during setup is swallowed, and the inner runCatching also keeps a failed
        // fragment show from escaping.
        kotlin.runCatching {
            val localWindowConfigSet = configSet
            // With no queued config there is nothing to show, so the activity closes at once.
            if (localWindowConfigSet == null) {
                finish()
                return
            }
            configSet?.let {
                // The config's stored callback is replaced by a wrapper that holds this activity
                // weakly and keeps the previous callback.
                it.last().vipWindowCallback =
                    OnVipSubMDStateCallbackWrap(
                        WeakReference(this),
                        it.last().vipWindowCallback
                    )
            }

            kotlin.runCatching {
                VipSubMDDialogFragment(
                    this,
                    configSet!!.last(),
                    null,
                    configSetInt!!.last(),
                ).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here drops every queued config, including any added after this activity was
        // started.
        configSet = null
        configSetInt = null
    }

}
