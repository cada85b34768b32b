/*
 * Carries the two Mix & Match launch options, and fromIntent reads them back from the extras that
 * createMixMatchIntent writes under the same keys.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Intent

data class MixMatchLaunchConfig(
    val entrySource: MixMatchEntrySource = MixMatchEntrySource.ClosetFab,
    val expandAddSinglePanel: Boolean = true
) {
    companion object {
        const val EXTRA_ENTRY_SOURCE = "com.renvozo.wearwow.mixmatch.EXTRA_ENTRY_SOURCE"
        const val EXTRA_EXPAND_ADD_SINGLE_PANEL = "com.renvozo.wearwow.mixmatch.EXTRA_EXPAND_ADD_SINGLE_PANEL"

        fun fromIntent(intent: Intent): MixMatchLaunchConfig {
            // A missing extra, or a name that matches no MixMatchEntrySource constant (valueOf
            // throws and runCatching turns it into null), falls back to ClosetFab, the constructor
            // default.
            val entrySource = intent.getStringExtra(EXTRA_ENTRY_SOURCE)?.let { name ->
                runCatching { MixMatchEntrySource.valueOf(name) }.getOrNull() ?: MixMatchEntrySource.ClosetFab
            } ?: MixMatchEntrySource.ClosetFab
            return MixMatchLaunchConfig(
                entrySource = entrySource,
                expandAddSinglePanel = intent.getBooleanExtra(EXTRA_EXPAND_ADD_SINGLE_PANEL, true)
            )
        }
    }
}
