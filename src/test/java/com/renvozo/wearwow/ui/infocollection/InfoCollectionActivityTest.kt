/*
 * Walks the onboarding pager through all its steps with real taps and checks what it saves. Before
 * each test the server is started and the session and config answers are stubbed. openForNewUser
 * then confirms the profile is still incomplete (100005) and launches InfoCollectionActivity from
 * the intent InfoCollectionActivity.start fires from a bare activity. The helpers wait until a
 * view is shown and laid out before touching it, drain the main looper after each tap, and make
 * next() wait for the pager to move exactly one page. Results are read back from the server
 * through UserRepository.
 */
package com.renvozo.wearwow.ui.infocollection

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.remote.model.ApiResponse
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.data.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Onboarding as AccountInitializer opens it after sign-in when the server answers 100005 (profile incomplete), in the
 * manifest's WearWowApplication, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class InfoCollectionActivityTest {

    private lateinit var server: StubServer
    private lateinit var flow: InfoCollectionActivity

    /** A new user: nothing saved yet; the config centre offers three price ranges. */
    @Before
    fun newUser() {
        // The server is kept in a field so the second test can ask which requests reached it.
        server = StubServer.start(0)
        StubApp.stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        // Three price ranges are offered. The second one, 200 to 500, is what the first test picks
        // at position 1. The first one, 0 to 200, is the range the second test gets by default.
        StubApp.stub(
            "/stub/app/config",
            """{"price_range":[{"min_price":0,"max_price":200},{"min_price":200,"max_price":500},{"min_price":500,"max_price":0}]}"""
        )
    }

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        // The manifest's application started Koin for this test, so it is stopped here to let the
        // next test's application start it again.
        stopKoin()
    }

    /**
     * Each call asks the server again, so it shows what was saved, not what the screen shows.
     */
    private fun userInfo(): ApiResponse<UserInfo?> = runBlocking { GlobalContext.get().get<UserRepository>().getUserInfo() }

    /** Opens the flow from the intent that AccountInitializer's InfoCollectionActivity.start sends for 100005. */
    private fun openForNewUser() {
        // This is the precondition: the profile must be incomplete before the flow opens. After a
        // full submit the same call returns 100000.
        assertEquals(100005, userInfo().code)
        // A plain activity serves only as the launcher. Its shadow records the intent that start
        // fires.
        val signIn = Robolectric.buildActivity(Activity::class.java).setup().get()
        InfoCollectionActivity.start(signIn)
        // nextStartedActivity takes the recorded intent, so the flow opens exactly as start asked
        // for.
        flow = Robolectric.buildActivity(InfoCollectionActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
    }

    private fun page(): Int = flow.findViewById<ViewPager2>(R.id.view_pager).currentItem

    private fun view(id: Int): View {
        // Waits up to 20 seconds until the view exists, is shown and has a width. This keeps taps
        // off views the pager has not laid out yet.
        SignIn.waitFor("view $id", 20_000) { flow.findViewById<View>(id)?.let { it.isShown && it.width > 0 } == true }
        return flow.findViewById(id)
    }

    /** Taps an enabled view (a disabled one takes no tap). */
    private fun tap(id: Int) {
        val target = view(id)
        // performClick runs the listener even on a disabled view, so this assertion stops the test
        // from tapping what a user could not.
        assertTrue("view $id is enabled", target.isEnabled)
        target.performClick()
        // Runs the work the click posted to the main thread before the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapItem(list: Int, position: Int) {
        val recycler = view(list) as RecyclerView
        // The holder for a position only exists once the list has scrolled to it and bound it,
        // hence the scroll and then the wait.
        recycler.scrollToPosition(position)
        SignIn.waitFor("item $position of $list", 20_000) { recycler.findViewHolderForAdapterPosition(position) != null }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next() {
        // The page is recorded before the tap, so a step that is skipped or does not move fails
        // the wait below.
        val from = page()
        tap(R.id.btn_submit)
        SignIn.waitFor("the step after $from", 20_000) { page() == from + 1 }
    }

    /** Taps the seek bar at [fraction] of its width, as a finger does. */
    private fun tapSeekBar(fraction: Float) {
        val bar = view(R.id.seekbar_height) as SeekBar
        // Skips the padding and takes the fraction of the track. For example, width 1000, padding
        // 20 on each side and fraction 0.45 give 20 + 960 × 0.45 = 452.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val time = SystemClock.uptimeMillis()
        // A press and a release at the same point, 50 ms apart, make the bar jump to that spot as
        // a finger tap would.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aNewUserPicksEveryStepSavesTheBaseInfoAndLandsOnMain() {
        openForNewUser()

        tap(R.id.btn_gender_male)
        next()
        tap(R.id.btn_clothing_both)
        next()
        tapSeekBar(0.45f)
        // The height shown after the tap is kept, so the saved value can be compared to it.
        val height = (view(R.id.tv_height_value) as TextView).text.toString().toInt()
        next()
        tap(R.id.btn_size_plus)
        next()
        tapItem(R.id.recycler_body_type, 2)
        next()
        tapItem(R.id.recycler_price_range, 1)
        next()
        // On the last step the submit button carries the submit label instead of the next-step
        // one.
        assertEquals(flow.getString(R.string.info_collection_submit), (view(R.id.btn_submit) as TextView).text.toString())
        // Style positions 0, 2, 4, 6 and 8 are saved as "1,3,5,7,9", one above each position.
        for (position in listOf(0, 2, 4, 6, 8)) tapItem(R.id.recycler_style, position)
        tap(R.id.btn_submit)

        // Waits until the flow has started the next screen, without taking its intent yet.
        SignIn.waitFor("the main screen", 20_000) { shadowOf(flow).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(flow).nextStartedActivity.component!!.className)
        assertTrue(flow.isFinishing)
        val saved = userInfo()
        assertEquals(100000, saved.code)
        val info = saved.data!!
        // Each saved value matches a choice above: male gives 1, both clothing types give 3, plus
        // size gives 2, body type position 2 gives 3, and price position 1 gives the 200 to 500
        // range.
        assertEquals(1, info.sex)
        assertEquals(3, info.clothingType)
        assertEquals(height, info.height)
        assertTrue("height $height", height in 150..200)
        assertEquals(2, info.size)
        assertEquals(3, info.bodyType)
        assertEquals(200, info.minPrice)
        assertEquals(500, info.maxPrice)
        assertEquals("1,3,5,7,9", info.style)
    }

    @Test
    fun submitNeedsFiveStylesBackGoesOneStepAndUntouchedStepsSaveTheirDefaults() {
        openForNewUser()
        // Six next() calls from page 0 reach page 6 without picking anything on any step.
        repeat(6) { next() }
        tap(R.id.iv_back)
        // Back from page 6 lands on page 5, one step and not the start.
        assertEquals(5, page())
        next()

        val submit = view(R.id.btn_submit)
        for (position in 0 until 5) tapItem(R.id.recycler_style, position)
        assertTrue(submit.isEnabled)
        // a second tap takes a style back out
        tapItem(R.id.recycler_style, 4)
        assertFalse(submit.isEnabled)
        // the step's own way forward checks the minimum too
        flow.goNextStep()
        shadowOf(Looper.getMainLooper()).idle()
        // No save request reached the server and the flow stayed open, so the forward path also
        // refused to submit.
        assertTrue(server.received("/api/user/save_base_info").isEmpty())
        assertFalse(flow.isFinishing)

        // Position 5 makes five styles again: positions 0, 1, 2, 3 and 5, which are saved as
        // "1,2,3,4,6".
        tapItem(R.id.recycler_style, 5)
        assertTrue(submit.isEnabled)
        tap(R.id.btn_submit)
        SignIn.waitFor("the main screen", 20_000) { shadowOf(flow).peekNextStartedActivity() != null }
        val info = userInfo().data!!
        // These are the values saved for steps that were never touched. The price range is the
        // first configured one, 0 to 200.
        assertEquals(listOf(2, 2, 125, 1, 1, 0, 200), listOf(info.sex, info.clothingType, info.height, info.size, info.bodyType, info.minPrice, info.maxPrice))
        assertEquals("1,2,3,4,6", info.style)
    }
}
