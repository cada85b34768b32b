package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment

/**
 * A host that shows its pages as a stack of fragments.
 */
interface OnFragmentTransaction {
    /** Shows the fragment as the only page. */
    fun replaceFragment(fragment: Fragment)

    /** Shows newFragment over oldFragment; back returns to oldFragment. */
    fun openNewFragment(oldFragment: Fragment, newFragment: Fragment)

    /** Shows the fragment over the top page. */
    fun openNewFragment(newFragment: Fragment)

    /** Closes the top page; the host closes when none is left. */
    fun goBack()

    /** Whether going back from the fragment shows another page. */
    fun canShowOthers(fragment: Fragment): Boolean

    /** Closes the fragment's page wherever it is in the stack. */
    fun remove(fragment: Fragment)

    fun getTop(): Fragment?
}
