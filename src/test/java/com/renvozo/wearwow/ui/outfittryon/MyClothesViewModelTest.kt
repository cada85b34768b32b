/*
 * Checks, under Robolectric, how MyClothesViewModel pages a user's closet for one category tab,
 * and how the try-on tab fragments stop and rebuild their pages. Each test runs against the stub
 * server started in startApp, with Koin built from appModule. Repositories fetched from
 * GlobalContext write garments that the view model, created through its Factory, then reads back.
 * Data tests seed the closet by uploading garments with InspoRepository and adding their ids
 * through ClosetRepository, then poll the view model's per-category state flow through loaded.
 * Fragment tests drive a bare AppCompatActivity's fragment manager and watch the lifecycles of the
 * tab's pages.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.di.appModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The try-on screen's "my clothes" lists, read page by page from the user's closet on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyClothesViewModelTest {

    @Before
    fun startApp() {
        // The server and its session route are set up before startKoin, so nothing built from
        // appModule can reach the server before they exist.
        StubServer.start(0)
        StubApp.stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        startKoin { androidContext(app); modules(appModule) }
    }

    @After
    fun stopApp() {
        // Stops the global Koin context so the next test's startKoin does not fail on a context
        // that is already started.
        stopKoin()
    }

    @Test
    fun theAllTabPagesThroughTheClosetWithThePinnedGarmentOnceOnTop() {
        // 23 garments are uploaded and all added to the closet; their ids come back in upload
        // order, which the indexes ids[21] and ids[2] below rely on.
        val ids = runBlocking {
            val koin = GlobalContext.get()
            val uploaded = koin.get<InspoRepository>()
                .clothesUploadV2((1..23).joinToString(",") { "puff/garment$it.png" }).data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(uploaded, "1")
            uploaded
        }
        val viewModel = MyClothesViewModel.Factory.create(MyClothesViewModel::class.java)
        val all = MyClothesViewModel.ALL_CATEGORY_RID
        // ids[21] is the 22nd of 23 garments; the test expects it first on page one and present
        // exactly once.
        viewModel.setHomeInspoFirstItem(ClosetClothItem(id = ids[21], img_url = "http://img/pinned.png"))

        viewModel.loadClothes(all)
        // The first page must leave garments for a second one, because hasMore is expected true
        // here and the next load must grow the list.
        val firstPage = loaded(viewModel, all) { it.isNotEmpty() }
        assertEquals(ids[21], firstPage.first().id)
        assertEquals(1, firstPage.count { it.id == ids[21] })
        assertTrue(viewModel.hasMore(all))

        viewModel.loadMoreClothes(all)
        // The second page is appended: all 23 ids appear, and the count of 23 shows the pinned
        // garment was not added again when its own page arrived.
        val everything = loaded(viewModel, all) { it.size > firstPage.size }
        assertEquals(ids.toSet(), everything.map { it.id }.toSet())
        assertEquals(ids.size, everything.size)
        assertEquals(ids[21], everything.first().id)
        assertFalse(viewModel.hasMore(all))

        // A refresh starts again from the first page.
        viewModel.loadClothes(all, isRefresh = true)
        // After a refresh the list equals the first page again, in the same order, so the pages
        // loaded before are dropped rather than kept.
        assertEquals(firstPage.map { it.id }, loaded(viewModel, all) { it.size == firstPage.size }.map { it.id })
    }

    @Test
    fun theAllTabsScheduleGarmentStaysOnceOnTopWhenMorePagesLoad() {
        val ids = runBlocking {
            val koin = GlobalContext.get()
            val uploaded = koin.get<InspoRepository>()
                .clothesUploadV2((1..23).joinToString(",") { "puff/garment$it.png" }).data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(uploaded, "1")
            uploaded
        }
        val viewModel = MyClothesViewModel.Factory.create(MyClothesViewModel::class.java)
        val all = MyClothesViewModel.ALL_CATEGORY_RID
        // The scheduled garment is passed by its id as a Long, here ids[2], the third upload.
        viewModel.setScheduleItemForAllTab(ClosetClothesItem(idLong = ids[2].toLong(), imgUrl = "http://img/scheduled.png"))

        viewModel.loadClothes(all)
        val firstPage = loaded(viewModel, all) { it.isNotEmpty() }
        viewModel.loadMoreClothes(all)
        val everything = loaded(viewModel, all) { it.size > firstPage.size }
        // Together these three asserts show the scheduled garment first, listed once, and the
        // total still 23 after both pages.
        assertEquals(ids[2], everything.first().id)
        assertEquals(1, everything.count { it.id == ids[2] })
        assertEquals(ids.size, everything.size)
    }

    @Test
    fun aTabThatLoadedEmptyLoadsItsFirstPageAgain() {
        val viewModel = MyClothesViewModel.Factory.create(MyClothesViewModel::class.java)
        val all = MyClothesViewModel.ALL_CATEGORY_RID
        // With nothing uploaded yet, the first load ends as a Success holding an empty list.
        viewModel.loadClothes(all)
        loaded(viewModel, all) { it.isEmpty() }
        val ids = runBlocking {
            val koin = GlobalContext.get()
            val uploaded = koin.get<InspoRepository>()
                .clothesUploadV2((1..3).joinToString(",") { "puff/garment$it.png" }).data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(uploaded, "1")
            uploaded
        }

        // A plain loadClothes, not a refresh, must fetch again here because the tab's earlier
        // result was empty; the three new garments are expected.
        viewModel.loadClothes(all)
        assertEquals(ids.toSet(), loaded(viewModel, all) { it.size == ids.size }.map { it.id }.toSet())
    }

    /** The tab left for another screen: its category pages stop with it. */
    @Test
    fun theTabsPagesStopWhenTheTabIsLeft() {
        // setup() takes the activity through to resumed, so a fragment committed into
        // android.R.id.content gets started.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val tab = MyClothesTabFragment()
        fm.beginTransaction().replace(android.R.id.content, tab).commitNow()
        // Pages may sit in the activity's manager or in the tab's child manager, so both lists are
        // searched for category and outfit pages.
        val pages = { (fm.fragments + tab.childFragmentManager.fragments).filter { it is ClosetCategoryFragment || it is ClosetOutfitFragment } }
        SignIn.waitFor("a page shown") { pages().any { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) } }

        // Replacing the tab with an empty fragment on the back stack keeps the tab object but
        // stops it; commit is asynchronous, so the looper is idled before the check.
        fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pages().none { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) })
    }

    /** Both try-on tabs left for another screen and come back: the old pager is not kept on the tab, pages show again. */
    @Test
    fun aTabComingBackKeepsNoOldPager() {
        val fm = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager
        for (tab in listOf(OutfitTabFragment(), MyClothesTabFragment())) {
            fm.beginTransaction().replace(android.R.id.content, tab).commitNow()
            SignIn.waitFor("a page shown") { tab.childFragmentManager.fragments.any { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) } }
            // The observer count on the tab's lifecycle while its first pager is shown; after the
            // return it must be the same, so nothing built for the old view may still observe the
            // tab.
            val observers = (tab.lifecycle as LifecycleRegistry).observerCount

            fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
            shadowOf(Looper.getMainLooper()).idle()
            // Popping brings the tab back and recreates its view, which builds its pages again.
            fm.popBackStackImmediate()
            SignIn.waitFor("a page shown again") { tab.childFragmentManager.fragments.any { it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) } }
            // The tab's class name is the assertion message, so a failure tells which of the two
            // tabs broke.
            assertEquals(tab.javaClass.simpleName, observers, (tab.lifecycle as LifecycleRegistry).observerCount)
        }
    }

    /**
     * Polls the state flow for rid, idling the main looper and sleeping 10 ms between reads, until
     * it holds a Success whose list passes done; it returns that list, or fails after 10 seconds
     * naming the last state. For example, the predicate it.size > firstPage.size skips the Success
     * still holding page one and returns once page two is appended.
     */
    private fun loaded(viewModel: MyClothesViewModel, rid: Long, done: (List<ClosetClothesItem>) -> Boolean): List<ClosetClothesItem> {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val state = viewModel.getClothesStateFlow(rid).value
            if (state is UiState.Success && done(state.data)) return state.data
            check(System.currentTimeMillis() < end) { "timed out in $state" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
