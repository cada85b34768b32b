/*
 * Runs AiMatchViewModel from appModule against StubServer. Before each view model is made,
 * garments are uploaded and added to the closet through the Koin repositories. Each test sets a
 * current garment, calls loadRecombination and waits for isGlobalLoading to drop. It then checks
 * matchList, toastMessage, shouldFinishOnApiError and the collect and save results. startApp must
 * run before any repository is fetched, and stopApp stops Koin so that the next test can start it
 * again.
 */
package com.renvozo.wearwow.ui.aimatch

import android.app.Application
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.R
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** AI match for one garment, against the stand-in server that pairs it with the user's other garments. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiMatchViewModelTest {

    @Before
    fun startApp() {
        StubServer.start(0)
        StubApp.stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        val app = RuntimeEnvironment.getApplication()
        // BaseApplication gets the Robolectric application before Koin starts, and Koin is given
        // the same app as its Android context.
        BaseApplication.setApplication(app)
        startKoin { androidContext(app); modules(appModule) }
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /**
     * Uploads all image keys in one comma-joined call and adds the resulting clothes ids to the
     * closet with "1". The ids come back in upload order, so tests can destructure them as shirt,
     * jeans and skirt.
     */
    private fun closet(vararg images: String): List<String> = runBlocking {
        val koin = GlobalContext.get()
        val ids = koin.get<InspoRepository>().clothesUploadV2(images.joinToString(",")).data!!.list.map { it.clothes_id }
        koin.get<ClosetRepository>().addClothes(ids, "1")
        ids
    }

    /**
     * Fetched from Koin's global context, so it only works after startApp.
     */
    private fun aiMatch(): AiMatchViewModel = GlobalContext.get().get()

    @Test
    fun aGarmentIsMatchedWithTheUsersOtherGarments() {
        val (shirt, jeans, skirt) = closet("puff/shirt.png", "puff/jeans.png", "puff/skirt.png")
        val viewModel = aiMatch()
        // The shirt is the current garment; the expected matches pair it with each other garment
        // in upload order, first jeans and then skirt.
        viewModel.setCurrentClothing(shirt, "http://img/shirt.png")
        viewModel.loadRecombination()
        waitUntil { !viewModel.isGlobalLoading.value }

        val matches = viewModel.matchList.value
        assertEquals(listOf(listOf(shirt, jeans), listOf(shirt, skirt)), matches.map { match -> match.items!!.map { it.id.toString() } })
        assertFalse(viewModel.shouldFinishOnApiError.value)
    }

    @Test
    fun moreMatchesSkipWhatWasShownSavedOrNotAndAFailedRefreshKeepsTheCards() {
        val (shirt) = closet("puff/shirt.png", "puff/jeans.png", "puff/skirt.png")
        val viewModel = aiMatch()
        viewModel.setCurrentClothing(shirt, "")
        viewModel.loadRecombination()
        waitUntil { !viewModel.isGlobalLoading.value }
        val shown = viewModel.matchList.value
        assertEquals(2, shown.size)
        // One of them is saved to the user's outfits.
        viewModel.saveOutfit(shown.first().clothesId)
        waitUntil { viewModel.saveOutfitSuccess.value == true }

        // Both other garments were shown already, so the server has no new match.
        viewModel.loadRecombination()
        waitUntil { !viewModel.isGlobalLoading.value }
        // With no new match, the earlier cards stay, the retry toast is set and the page stays
        // open.
        assertEquals(shown, viewModel.matchList.value)
        assertEquals(ToastMessage.Res(R.string.ai_match_failed_retry), viewModel.toastMessage.value)
        assertFalse(viewModel.shouldFinishOnApiError.value)
    }

    @Test
    fun aGarmentWithNothingToMatchClosesThePage() {
        // With only one garment there is nothing to pair it with, so the empty list sets
        // shouldFinishOnApiError.
        val (shirt) = closet("puff/shirt.png")
        val viewModel = aiMatch()
        viewModel.setCurrentClothing(shirt, "")
        viewModel.loadRecombination()
        waitUntil { !viewModel.isGlobalLoading.value }
        assertTrue(viewModel.matchList.value.isEmpty())
        assertTrue(viewModel.shouldFinishOnApiError.value)
    }

    @Test
    fun askingAgainWhileTheFirstMatchesLoadKeepsThePageOpen() {
        val (shirt) = closet("puff/shirt.png", "puff/jeans.png")
        val viewModel = aiMatch()
        viewModel.setCurrentClothing(shirt, "")
        viewModel.loadRecombination()
        // The second call comes while the first is still loading; it must not count as a failure,
        // and two garments give exactly one match.
        viewModel.loadRecombination()
        waitUntil { !viewModel.isGlobalLoading.value }
        assertFalse(viewModel.shouldFinishOnApiError.value)
        assertEquals(1, viewModel.matchList.value.size)
    }

    @Test
    fun aMatchIsFavouritedAndSavedToTheUsersOutfits() {
        val (shirt, jeans) = closet("puff/shirt.png", "puff/jeans.png")
        val viewModel = aiMatch()
        viewModel.setCurrentClothing(shirt, "")
        viewModel.loadRecombination()
        waitUntil { !viewModel.isGlobalLoading.value }
        val match = viewModel.matchList.value.single().clothesId

        // currentCollected = false asks to collect; on success collectSuccessType turns true and
        // the card's isCollected becomes 1.
        viewModel.toggleCollect(match, currentCollected = false)
        waitUntil { viewModel.collectSuccessType.value != null }
        assertEquals(true, viewModel.collectSuccessType.value)
        assertEquals(1, viewModel.matchList.value.single().isCollected)

        viewModel.saveOutfit(match)
        waitUntil { viewModel.saveOutfitSuccess.value != null }
        assertEquals(true, viewModel.saveOutfitSuccess.value)
        // Reads back the closet's first page of 20 outfits with no filter; it must hold one outfit
        // with the shirt, then the jeans.
        val saved = runBlocking { GlobalContext.get().get<ClosetRepository>().getOutfitList(1, 20, null).data!!.list!! }
        assertEquals(listOf(listOf(shirt, jeans)), saved.map { outfit -> outfit.items!!.map { it.id.toString() } })

        // A clothesId that is not a number makes saveOutfit report false.
        viewModel.saveOutfit("not a number")
        waitUntil { viewModel.saveOutfitSuccess.value == false }
    }

    /**
     * Polls through TeemoTest.waitFor with a fixed label and a 10_000 limit.
     */
    private fun waitUntil(condition: () -> Boolean) = TeemoTest.waitFor("the condition", 10_000, condition)
}
