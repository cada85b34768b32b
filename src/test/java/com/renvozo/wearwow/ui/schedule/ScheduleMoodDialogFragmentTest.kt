/*
 * Opens the schedule mood dialog on a bare activity, then dismisses it right away by its tag. The
 * main looper then runs for 300 ms more, and the check passes as long as nothing throws in that
 * time.
 */
package com.renvozo.wearwow.ui.schedule

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleMoodDialogFragmentTest {

    /** The mood sheet is closed at once, before its keyboard is asked for. */
    @Test
    fun closingTheSheetAtOnceDoesNotCrash() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ScheduleMoodDialogFragment.show(activity.supportFragmentManager) {}
        // Idling runs the pending show transaction, so the fragment is attached and can be found
        // by TAG before it is dismissed.
        shadowOf(Looper.getMainLooper()).idle()

        (activity.supportFragmentManager.findFragmentByTag(ScheduleMoodDialogFragment.TAG) as DialogFragment).dismiss()
        // Advancing the looper clock lets work the dialog posted with a delay run after the
        // dismissal, and a crash there fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }
}
