package com.renvozo.wearwow

import android.os.Looper
import android.view.View
import com.renvozo.wearwow.ui.dialog.AgreementDialogFragment
import com.renvozo.wearwow.utils.PreferenceManager
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

/**
 * The first start, from the manifest's WearWowApplication and launcher SplashActivity. The stored answer outlives a
 * test within the process, as on a device, so declining runs first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SplashActivityTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** Starts the launcher and taps [button] of the agreement dialog it shows after its splash second. */
    private fun answerAgreement(button: Int): ActivityController<SplashActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle(1200)
        val dialog = splash.get().supportFragmentManager.findFragmentByTag(AgreementDialogFragment.TAG)
        assertTrue(dialog is AgreementDialogFragment)
        (dialog as AgreementDialogFragment).requireView().findViewById<View>(button).performClick()
        idle(1000)
        return splash
    }

    /** Left within its splash second, the launcher waits and asks for the agreement on return. */
    @Test
    fun aSplashLeftWithinItsSecondAsksOnItsReturn() {
        StubServer.start(0)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.pause().stop()
        idle(1200)
        splash.start().resume()
        idle(1200)
        assertTrue(splash.get().supportFragmentManager.findFragmentByTag(AgreementDialogFragment.TAG) is AgreementDialogFragment)
    }

    @Test
    fun decliningTheAgreementClosesTheAppAndKeepsTheSdksOff() {
        val server = StubServer.start(0)
        val splash = answerAgreement(R.id.btn_disagree)

        assertTrue(splash.get().isFinishing)
        assertFalse(PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).hasUserAgreementAccepted())
        // the config centre is only asked once the SDKs are set up
        assertTrue(server.received("/api/comm/config").isEmpty())
        assertTrue(shadowOf(splash.get()).nextStartedActivity == null)
    }

    @Test
    fun thenAgreeingStoresItSetsTheSdksUpAndOpensSignIn() {
        val server = StubServer.start(0)
        val splash = answerAgreement(R.id.btn_agree)

        assertTrue(PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).hasUserAgreementAccepted())
        assertFalse(server.received("/api/comm/config").isEmpty())
        val signIn = shadowOf(splash.get()).nextStartedActivity
        assertTrue(signIn.component!!.className, signIn.component!!.className.startsWith("com.renvozo.library.account."))
        assertTrue(splash.get().isFinishing)
    }
}
