/*
 * Keeps DataFinderSettings.configValue in step with session broadcasts: the session-start action
 * stores the session extra, and any other action clears it.
 */
package com.bradalin.datafinder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.renvozo.library.datafinder.log.DataFinderLog

class SessionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val session = intent.getStringExtra("EXTRA_SESSION_ID")
        // An empty or missing id is only logged; on a start action it is still stored.
        if (TextUtils.isEmpty(session)) {
            DataFinderLog.w("DFSR", "$action sess is null!")
        }
        if ("com.renvozo.library.analytics.ACTION_SESSION_START" == action) {
            DataFinderSettings.configValue = session
        } else {
            DataFinderSettings.configValue = null
        }
    }
}
