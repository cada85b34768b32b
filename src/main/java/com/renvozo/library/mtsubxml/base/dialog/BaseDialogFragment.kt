package com.renvozo.library.mtsubxml.base.dialog

import androidx.fragment.app.FragmentManager

/**
 * Base of the subscription DialogFragments. show and dismiss go through state-loss-tolerant
 * transactions, so a window opened or closed around onSaveInstanceState does not throw; a second
 * show under a tag that is already added is ignored.
 */
open class BaseDialogFragment : DialogFragmentCompat() {

    override fun show(manager: FragmentManager, tag: String?) {
        if (manager.isDestroyed || manager.findFragmentByTag(tag)?.isAdded == true) {
            return
        }
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }
}
