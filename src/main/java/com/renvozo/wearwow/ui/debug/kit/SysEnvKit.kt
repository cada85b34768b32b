/*
 * A debug kit that offers a list dialog of network environments. Picking one logs out, wipes every
 * stored preference, saves the choice, re-initialises Env and shows a restart toast.
 */
package com.renvozo.wearwow.ui.debug.kit

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.utils.LoginUtil
import com.renvozo.wearwow.utils.PreferenceManager

class SysEnvKit : AbstractKit() {

    override val icon: Int
        get() = R.mipmap.ic_launcher

    override val name: Int
        get() = R.string.debug_switch_net_env

    override fun onAppInit(context: Context) = Unit

    override fun onClickWithReturn(activity: Activity): Boolean {
        // The dialog index maps to an Env constant by position: 0 is PRE, 1 is BETA and 2 is
        // RELEASE. items[which] also fills the toast text.
        val items = arrayOf<CharSequence>("PRE", "BETA", "RELEASE")
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.debug_switch_net_env))
            .setItems(items) { _, which ->
                val target = when (which) {
                    0 -> Env.PRE
                    1 -> Env.BETA
                    2 -> Env.RELEASE
                    else -> Env.PRE
                }
                LoginUtil.logout()
                clearAndSetEnv(activity, target)
                Toast.makeText(activity, activity.getString(R.string.env_switch_restart, items[which]), Toast.LENGTH_SHORT).show()
            }
            .show()
        // This returns before any choice is made, so the debug screen stays open behind the
        // dialog.
        return false
    }

    private fun clearAndSetEnv(activity: Activity, env: Int) {
        // clearAll must run before setCacheEnv, otherwise the wipe would erase the newly stored
        // environment.
        PreferenceManager.getInstance(activity).clearAll()
        PreferenceManager.getInstance(activity).setCacheEnv(env)
        Env.initEnv(env)
    }
}
