/*
 * Checks that RequestPermissionDialogFragment, shown with a null permission list but with a
 * callback, removes itself at once and hands the callback an empty list and an empty result array.
 */
package com.renvozo.library.account.fragment

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs under a plain Application, so the app's own Application class is not created for this test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestPermissionDialogFragmentTest {

    /** A dialog given a callback but no list closes at once and reports that nothing was asked. */
    @Test
    fun aDialogWithNoListClosesAndReportsNothingAsked() {
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        var reported: Pair<List<AccountPermissionBean>, IntArray>? = null
        // The first argument, the permission list, is null.
        RequestPermissionDialogFragment(null, object : RequestPermissionDialogFragment.RequestPermissionCallback {
            override fun onRequestPermissionsResult(requestAccountPermissions: List<AccountPermissionBean>, grantResults: IntArray) {
                reported = requestAccountPermissions to grantResults
            }
        }).show(fm, "permission")
        // Runs the show transaction, together with the dismissal it triggers, before the checks.
        fm.executePendingTransactions()

        // The dialog is already gone from the fragment manager.
        assertNull(fm.findFragmentByTag("permission"))
        // The callback got an empty list and zero results; had it not been called, reported would
        // be null and both checks would fail.
        assertEquals(emptyList<AccountPermissionBean>(), reported?.first)
        assertEquals(0, reported?.second?.size)
    }
}
