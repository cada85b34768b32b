package com.renvozo.wearwow.ui.closet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** 托管 [ClosetViewModel] 的 Activity 提供者，供 Koin 的 activityViewModel 使用。 */
internal class ActivityOwnerProducer(
    private val fragment: Fragment
) : () -> FragmentActivity {
    /**
     * Throws IllegalStateException if the fragment is not attached to an activity.
     */
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
