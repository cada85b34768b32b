/*
 * Checks that SingleItemFragment survives an outfit change pushed through the activity's shared
 * view model while the fragment sits in the back stack with its view destroyed. Any exception
 * thrown on the test thread is caught by an uncaught exception handler and shown by the final
 * assertion.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleItemFragmentTest {

    /** The outfit changes while the single-item list lies in the back stack without its view. */
    @Test
    fun anOutfitChangeWhileTheListIsInTheBackStackDoesNotCrash() {
        var crash: Throwable? = null
        // Records any uncaught exception on this thread, so the final assertion can print its
        // stack trace instead of the test ending without it.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().replace(android.R.id.content, SingleItemFragment.newInstance()).commitNow()
        // The fragment goes to the back stack, which destroys its view but keeps the fragment,
        // before the outfit changes.
        fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()

        // Keyed on the activity, so any fragment of this activity that asks the activity for
        // OutfitTryOnSharedViewModel gets this same instance.
        ViewModelProvider(activity)[OutfitTryOnSharedViewModel::class.java]
            .setCurrentOutfitItems(listOf(SingleItemData("1", "coat", "")))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(crash?.stackTraceToString(), crash)
    }
}
