/*
 * Shows AgreementDialogFragment in an AppCompatActivity and checks its text, title and callbacks.
 * The description must name both linked documents, and the agree button must fire onAgree once and
 * dismiss the dialog. A caller's title must be shown, and cancelling must count as one disagree.
 * agreed and disagreed are fields so the lambdas passed to show can bump them; JUnit makes a new
 * instance for each test, so both start at 0.
 */
package com.renvozo.wearwow.ui.dialog

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renvozo.wearwow.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementDialogFragmentTest {

    private var agreed = 0
    private var disagreed = 0

    private fun showDialog(): Pair<AppCompatActivity, AgreementDialogFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        AgreementDialogFragment.show(
            activity.supportFragmentManager,
            onAgree = { agreed++ },
            onDisagree = { disagreed++ }
        )
        // Idling lets the pending show run before the fragment is looked up by TAG.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag(AgreementDialogFragment.TAG)
        return activity to fragment as AgreementDialogFragment
    }

    @Test
    fun theAgreementNamesBothDocumentsAndAgreeingClosesIt() {
        val (activity, fragment) = showDialog()
        val view = fragment.requireView()
        val text = view.findViewById<TextView>(R.id.tv_desc).text.toString()
        // The text is passed as the assertion message, so a failure shows what the description
        // held.
        assertTrue(text, text.contains(activity.getString(R.string.dialog_agreement_link_user_agreement)))
        assertTrue(text, text.contains(activity.getString(R.string.dialog_agreement_link_privacy_policy)))

        view.findViewById<TextView>(R.id.btn_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, agreed)
        assertEquals(0, disagreed)
        // After agreeing, the fragment must be gone from the manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag(AgreementDialogFragment.TAG))
    }

    @Test
    fun aCallersTitleIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val title = activity.getString(R.string.dialog_agreement_close_hint)
        // onDisagree is left out here; only the title is checked.
        AgreementDialogFragment.show(activity.supportFragmentManager, title = title, onAgree = {})
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.supportFragmentManager.findFragmentByTag(AgreementDialogFragment.TAG)!!.requireView()
        assertEquals(title, view.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun backingOutCountsAsDisagreeingOnce() {
        val (_, fragment) = showDialog()

        // cancel() stands for backing out; disagreed must end at exactly 1, even though cancelling
        // also dismisses the dialog.
        fragment.requireDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, agreed)
        assertEquals(1, disagreed)
    }
}
