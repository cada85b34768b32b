package com.renvozo.library.mtsubxml.base.dialog

import androidx.fragment.app.FragmentManager

/**
 * Base of the subscription DialogFragments. show and dismiss go through state-loss-tolerant
 * transactions, so a window opened or closed around onSaveInstanceState does not throw.
 */
open class BaseDialogFragment : DialogFragmentCompat() {

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed) {
            return
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }
}
