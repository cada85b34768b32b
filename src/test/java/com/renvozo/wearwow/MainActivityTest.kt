package com.renvozo.wearwow

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.ui.closet.ClosetFragment
import com.renvozo.wearwow.ui.dialog.VersionUpdateDialogFragment
import com.renvozo.wearwow.ui.home.HomeAddBottomSheetFragment
import com.renvozo.wearwow.ui.home.HomeFragment
import com.renvozo.wearwow.ui.mine.MineFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** MainActivity as the manifest's WearWowApplication sets it up, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** WearWowApplication started Koin for this test's application. */
    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Advances simulated time in 50 ms slices, with a 10 ms real sleep between slices, until
     * millis of wall time pass. The do-while runs one slice even at 0, and the sleep gives other
     * threads time to post back.
     */
    private fun idle(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    @Test
    fun theTabsSwitchBetweenHomeClosetAndMineAndPlusOpensTheAddSheet() {
        StubServer.start(0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Hidden tab fragments stay in the manager, so only unhidden ones with the main_tab_
        // prefix count, and a one-element list proves a single tab shows.
        fun shownTab(): List<Class<out Fragment>> = main.supportFragmentManager.fragments
            .filter { it.tag?.startsWith("main_tab_") == true && !it.isHidden }.map { it.javaClass }
        fun tap(id: Int) {
            main.findViewById<View>(id).performClick()
            idle()
        }
        // isShown also checks the view's parents, so the false on the Mine tab holds even when a
        // container hides the button.
        val add = main.findViewById<View>(R.id.btn_add)
        assertEquals(listOf(HomeFragment::class.java), shownTab())
        assertTrue(add.isShown)

        tap(R.id.tab_closet)
        assertEquals(listOf(ClosetFragment::class.java), shownTab())
        assertTrue(main.findViewById<View>(R.id.btn_closet_free_match).isShown)

        tap(R.id.tab_mine)
        assertEquals(listOf(MineFragment::class.java), shownTab())
        assertFalse(add.isShown)

        tap(R.id.tab_home)
        assertEquals(listOf(HomeFragment::class.java), shownTab())
        // The plus button is shown again on Home, and its tap must add the sheet under its TAG.
        tap(R.id.btn_add)
        assertTrue(main.supportFragmentManager.findFragmentByTag(HomeAddBottomSheetFragment.TAG) is HomeAddBottomSheetFragment)
    }

    /** A launch onto the closet's outfits picks the tab before the tab host is attached. */
    @Test
    fun aLaunchOntoTheClosetShowsTheClosetAlone() {
        StubServer.start(0)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_SELECT_CLOSET_OUTFIT_TAB, true)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // The extra must choose the closet before the host attaches: otherwise Home would also
        // appear unhidden here.
        assertEquals(listOf(ClosetFragment::class.java), main.supportFragmentManager.fragments
            .filter { it.tag?.startsWith("main_tab_") == true && !it.isHidden }.map { it.javaClass })
    }

    /** The phone turns while the forced update dialog is up: each update dialog shown then opens the download page. */
    @Test
    fun theForcedUpdateDialogStillOpensTheDownloadAfterARotation() {
        StubServer.start(0)
        // Stubbed before the activity is built, so the forced upgrade response is in place for the
        // check made during setup.
        StubApp.stub("/stub/app/upgrade", """{"force_version":"999.0","url":"https://example.com/wearwow.apk"}""")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertEquals(1, screen.get().supportFragmentManager.fragments.count { it is VersionUpdateDialogFragment })

        // recreate rebuilds the activity as a rotation does. The count below then fails if the
        // restored dialog and a newly shown one both exist.
        screen.recreate()
        idle()
        val dialogs = screen.get().supportFragmentManager.fragments.filterIsInstance<VersionUpdateDialogFragment>()
        assertEquals(1, dialogs.size)
        for (dialog in dialogs) {
            dialog.requireView().findViewById<View>(R.id.btn_confirm).performClick()
            // Read from the recreated activity, since the old instance is destroyed: the confirm
            // must start an activity with the stubbed url as its data.
            assertEquals("https://example.com/wearwow.apk", shadowOf(screen.get()).nextStartedActivity?.dataString)
        }
    }
}
