/*
 * Checks that a login step handed to showAgreeTip is held until clickAgree runs, then runs once
 * with isAgreed() already true.
 */
package com.renvozo.library.account.activity.viewmodel

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountSdkRuleViewModelTest {

    /** The login step kept while the policy dialog is up runs after agree with the policy agreed. */
    @Test
    fun theKeptLoginRunsWithThePolicyAgreed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = AccountSdkRuleViewModel(RuntimeEnvironment.getApplication())
        val agreedInLogin = ArrayList<Boolean>()
        // The step records isAgreed() at the moment it runs, so the list shows both how often it
        // ran and the policy state it saw.
        viewModel.showAgreeTip(activity) { agreedInLogin.add(viewModel.isAgreed()) }

        viewModel.clickAgree(activity)
        // Exactly one run, and it saw the policy agreed.
        assertEquals(listOf(true), agreedInLogin)
    }
}
