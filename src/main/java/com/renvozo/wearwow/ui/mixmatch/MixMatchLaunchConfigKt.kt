/*
 * Builds the MixMatchActivity intent with the launch options stored as extras, and adds a Context
 * shortcut that starts it.
 */
@file:JvmName("MixMatchLaunchConfigKt")

package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.content.Intent

fun createMixMatchIntent(
    context: Context,
    entrySource: MixMatchEntrySource = MixMatchEntrySource.ClosetFab,
    expandAddSinglePanel: Boolean = true
): Intent {
    return Intent(context, MixMatchActivity::class.java).apply {
        // The enum is stored by name so MixMatchLaunchConfig.fromIntent can restore it with
        // valueOf.
        putExtra(MixMatchLaunchConfig.EXTRA_ENTRY_SOURCE, entrySource.name)
        putExtra(MixMatchLaunchConfig.EXTRA_EXPAND_ADD_SINGLE_PANEL, expandAddSinglePanel)
    }
}

fun Context.startMixMatch(
    entrySource: MixMatchEntrySource,
    expandAddSinglePanel: Boolean = true
) {
    MixMatchActivity.start(this, createMixMatchIntent(this, entrySource, expandAddSinglePanel))
}
