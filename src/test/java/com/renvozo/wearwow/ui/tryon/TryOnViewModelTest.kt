/*
 * Runs TryOnViewModel end to end against StubServer and the real appModule graph. Garments are
 * uploaded and added to the closet, try-ons are started, and the results are checked on the view
 * model's state and in the server's try-on records. Every test starts the server, stubs the
 * session reply, sets BaseApplication and starts Koin, and Koin is stopped afterwards.
 * Asynchronous work is awaited with waitUntil, which polls under a 10_000 limit.
 */
package com.renvozo.wearwow.ui.tryon

import android.app.Application
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.di.appModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * The try-on screen's try-on, against the stand-in server whose try-on picture is the user's selected model photo.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TryOnViewModelTest {

    /**
     * The server and the session reply are set up before startKoin, so repositories resolved from
     * appModule in the tests reach a server that already answers.
     */
    @Before
    fun startApp() {
        StubServer.start(0)
        // Every test begins with the session endpoint answering this fixed reply.
        StubApp.stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        startKoin { androidContext(app); modules(appModule) }
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /**
     * Uploads one image, takes its single garment id (single throws unless exactly one is listed)
     * and adds it to closet "1". The id is returned for the try-on calls.
     */
    private fun garment(image: String): String = runBlocking {
        val koin = GlobalContext.get()
        val id = koin.get<InspoRepository>().clothesUploadV2(image).data!!.list.single().clothes_id
        koin.get<ClosetRepository>().addClothes(listOf(id), "1")
        id
    }

    /**
     * Reads the first page of up to 10 try-on records. data!! makes a failed read fail the test.
     */
    private fun records() = runBlocking { GlobalContext.get().get<TryOnRepository>().getTryOnRecords(1, 10).data!!.recordList }

    @Test
    fun aPickedModelWearsThePickedGarmentAndTheTryOnIsRecorded() {
        val koin = GlobalContext.get()
        val models = koin.get<ModelRepository>()
        val front = runBlocking {
            // The base profile is saved before any model is created.
            koin.get<UserRepository>().saveBaseInfo(UserInfo(sex = 2, height = 165))
            val url = models.createModel("puff/me-front.png").data!!.imgUrl!!
            // A second model is created so the selection below picks one of several. Its url is
            // not kept.
            models.createModel("puff/me-side.png")
            // The model sheet's confirm: the try-on screen selects the picked model by its key.
            models.modelUpload("puff/me-front.png", 4)
            url
        }
        val shirt = garment("puff/shirt.png")
        // Taken from Koin, so the view model uses appModule's repositories.
        val tryOn: TryOnViewModel = koin.get()

        tryOn.tryOnWithClothesId(shirt, TryOnSourceType.CLOSET)
        // Loading ends in either Success or Error. The cast below fails the test if it ended in
        // Error.
        waitUntil { tryOn.tryOnState.value !is UiState.Loading }
        assertEquals(front, tryOn.tryOnImageUrl.value)
        assertEquals(front, (tryOn.tryOnState.value as UiState.Success).data.tryon_image)

        // single also checks that one try-on wrote exactly one record.
        val record = records().single()
        assertEquals(listOf(shirt), record.clothes_id)
        assertEquals(front, record.tryonImageUrl)
    }

    @Test
    fun aRepeatedTryOnComesFromTheCacheAndAFailedOneIsAnError() {
        val koin = GlobalContext.get()
        val shirt = garment("puff/shirt.png")
        val tryOn: TryOnViewModel = koin.get()
        tryOn.tryOnWithClothesId(shirt, TryOnSourceType.CLOSET)
        waitUntil { tryOn.tryOnState.value !is UiState.Loading }
        // Without a model photo the stand-in shows the garment itself.
        val first = tryOn.tryOnImageUrl.value!!
        assertTrue(first.endsWith("puff/shirt.png"))

        // The repeat is Success with no wait in between, so it is answered at once, and the record
        // count staying at 1 shows no new try-on was made.
        tryOn.tryOnWithClothesId(shirt, TryOnSourceType.CLOSET)
        assertTrue(tryOn.tryOnState.value is UiState.Success)
        assertEquals(first, tryOn.tryOnImageUrl.value)
        assertEquals(1, records().size)

        // An id that no garment has makes the try-on fail, and the failure adds no record.
        tryOn.tryOnWithClothesIds("999999", TryOnSourceType.INSPO)
        waitUntil { tryOn.tryOnState.value !is UiState.Loading }
        assertTrue(tryOn.tryOnState.value is UiState.Error)
        assertEquals(1, records().size)
    }

    @Test
    fun anotherInspirationImageOfTheSameOutfitIsANewTryOn() {
        val tryOn: TryOnViewModel = GlobalContext.get().get()
        // Same closet id and a different inspiration image: the second image must produce a fresh
        // result rather than reuse the first.
        tryOn.tryOnWithClosetIdAndInspo("1", "puff/shirt.png")
        waitUntil { tryOn.tryOnState.value !is UiState.Loading }
        assertTrue(tryOn.tryOnImageUrl.value!!.endsWith("puff/shirt.png"))

        tryOn.tryOnWithClosetIdAndInspo("1", "puff/skirt.png")
        waitUntil { tryOn.tryOnState.value !is UiState.Loading }
        assertTrue(tryOn.tryOnImageUrl.value!!.endsWith("puff/skirt.png"))
    }

    /** A user who is not a member has two free try-ons; the third asks for the membership and is not made. */
    @Test
    fun theThirdTryOnOfANonMemberAsksForTheMembership() {
        val tryOn: TryOnViewModel = GlobalContext.get().get()
        // Three garments are uploaded. Only the first two are tried on normally and must succeed.
        val garments = listOf("puff/shirt.png", "puff/skirt.png", "puff/coat.png").map { garment(it) }
        for (id in garments.take(2)) {
            tryOn.tryOnWithClothesId(id, TryOnSourceType.CLOSET)
            waitUntil { tryOn.tryOnState.value !is UiState.Loading }
            assertTrue(tryOn.tryOnState.value is UiState.Success)
        }
        tryOn.tryOnWithClothesId(garments[2], TryOnSourceType.CLOSET)
        // The third call is awaited on showVipDialog, not on tryOnState. The count of 2 shows the
        // third try-on left no record.
        waitUntil { tryOn.showVipDialog.value }
        assertEquals(2, records().size)
    }

    /**
     * Polls the condition through TeemoTest.waitFor with a limit of 10_000.
     */
    private fun waitUntil(condition: () -> Boolean) = TeemoTest.waitFor("the condition", 10_000, condition)
}
