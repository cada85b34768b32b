package com.renvozo.wearwow.ui.closet

import androidx.fragment.app.Fragment

/** [Fragment] 的提供者，供 Koin 的 viewModel 委托使用。 */
internal class FragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    /**
     * Returns the fragment itself and does no attachment check.
     */
    override fun invoke(): Fragment = fragment
}
