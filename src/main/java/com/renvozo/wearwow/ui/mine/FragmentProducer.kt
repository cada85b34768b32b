package com.renvozo.wearwow.ui.mine

import androidx.fragment.app.Fragment

/** 提供 Fragment 生产器，返回 Fragment 自身 */
private class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    /**
     * Always returns the same instance passed in; nothing new is created.
     */
    override fun invoke(): Fragment {
        return fragment
    }
}
