/*
 * Covers an outfit's occasion and remark, both in the detail view model and in the bottom sheet
 * that edits them. Before each test the server is started, the session answer is stubbed, and,
 * because the test application is a plain Application, the app object and Koin with appModule are
 * set up by hand. The tests cover saving a new occasion and remark, a failed save, adding,
 * renaming and removing custom occasions, and screen recreation with the add dialog or the sheet
 * open. detail waits until loading ends and returns the Success data. waitUntil polls for up to 10
 * seconds.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.library.application.BaseApplication
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.SceneTagRepository
import com.renvozo.wearwow.data.repository.StubApp
import com.renvozo.wearwow.di.appModule
import com.renvozo.wearwow.utils.AppEvent
import com.renvozo.wearwow.utils.AppEventBus
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The outfit detail's occasion and remark: shown from the server, edited in the bottom sheet as the detail screen wires it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutfitOccasionRemarkTest {

    @Before
    fun startApp() {
        StubServer.start(0)
        StubApp.stub("/stub/app/session", """{"token":"","expired":false,"reset":true}""")
        val app = RuntimeEnvironment.getApplication()
        // @Config makes the application a plain Application, so the app object is registered here
        // and Koin is started here, in that order.
        BaseApplication.setApplication(app)
        startKoin { androidContext(app); modules(appModule) }
    }

    @After
    fun stopApp() {
        // Koin was started in startApp for this test, so it is stopped for the next one.
        stopKoin()
    }

    @Test
    fun theDetailShowsTheRemarkAndTheSheetSavesANewOccasionAndRemark() {
        val koin = GlobalContext.get()
        // Yields the new outfit's id together with the rid of an "Office" occasion created under
        // the parent that getParentRidForScene returns.
        val (outfitId, office) = runBlocking {
            val ids = koin.get<InspoRepository>().clothesUploadV2("puff/top.png,puff/skirt.png").data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(ids, "1")
            val saved = koin.get<OutfitDetailRepository>()
                .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "weekend", emptyList(), "[]", "#FFFFFF", "")
                .data!!.info!!.outfitIdOrNull()!!
            val scenes = koin.get<SceneTagRepository>()
            saved to scenes.createSceneCategory("Office", scenes.getParentRidForScene()).data!!.rid
        }
        val viewModel = OutfitDetailViewModel()
        viewModel.initParams(outfitId, null, OutfitDetailViewModel.ENTRY_SOURCE_CLOSET_OUTFIT_TAB, useCoverImage = false)
        viewModel.loadOutfitDetail()
        // detail waits for the load, and the remark is the "weekend" text the outfit was created
        // with.
        assertEquals("weekend", detail(viewModel).remark)

        // UNDISPATCHED starts collecting on this thread right away, so the collector is already
        // waiting on the events before any save can emit one.
        val event = GlobalScope.async(start = CoroutineStart.UNDISPATCHED) { AppEventBus.events.first { it is AppEvent.OutfitOccasionUpdated } }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The sheet opens on occasion 7 and remark "weekend", and its save is routed to the view
        // model, as the detail screen does.
        OutfitOccasionRemarkBottomSheetFragment.show(activity.supportFragmentManager, 7L, "weekend") { rid, sceneShow, remark, onSaved ->
            viewModel.updateOccasionRemark(rid, sceneShow, remark, onSaved)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG)!!
        val root = sheet.requireView()
        val tags = root.findViewById<RecyclerView>(R.id.rv_occasion_tags)
        // The list holds two entries: the Office occasion and the add tile.
        waitUntil { tags.adapter?.itemCount == 2 } // Office and the add tile
        // Measured and laid out by hand so the holders get bound; without a layout
        // findViewHolderForAdapterPosition returns null.
        tags.measure(0, 0)
        tags.layout(0, 0, 1080, 600)
        // Position 0 is the Office occasion created above.
        tags.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        root.findViewById<EditText>(R.id.et_remark).setText("monday")
        root.findViewById<android.view.View>(R.id.btn_save).performClick()

        // The view model is checked first, then the server's copy, and both must carry the new
        // remark and occasion.
        waitUntil { detail(viewModel).remark == "monday" }
        assertEquals(listOf(office), detail(viewModel).scene)
        // The sheet closes after a successful save.
        waitUntil { sheet.isRemoving || !sheet.isAdded }
        val saved = runBlocking { koin.get<OutfitDetailRepository>().getOutfitDetail(outfitId).data!! }
        assertEquals("monday", saved.remark)
        assertEquals(listOf(office), saved.scene)
        assertEquals("Office", saved.sceneShow)
        waitUntil { event.isCompleted }
        // The event names the new occasion's rid and gives no previous rid.
        val updated = runBlocking { event.await() } as AppEvent.OutfitOccasionUpdated
        assertEquals(office, updated.sceneRid)
        assertNull(updated.previousSceneRid)
    }

    @Test
    fun aFailedSaveLeavesTheShownDetailAsItWas() {
        val outfitId = runBlocking {
            val api = GlobalContext.get()
            val ids = api.get<InspoRepository>().clothesUploadV2("puff/coat.png").data!!.list.map { it.clothes_id }
            api.get<ClosetRepository>().addClothes(ids, "1")
            api.get<OutfitDetailRepository>()
                .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "rainy", emptyList(), "[]", "#FFFFFF", "")
                .data!!.info!!.outfitIdOrNull()!!
        }
        val viewModel = OutfitDetailViewModel()
        viewModel.initParams(outfitId, null, OutfitDetailViewModel.ENTRY_SOURCE_CLOSET_OUTFIT_TAB, useCoverImage = false)
        viewModel.loadOutfitDetail()
        // Called only for its wait, so the load has finished before the session is stubbed to
        // fail.
        detail(viewModel)
        // From here on the session answer reports an expired session, so the save below fails.
        StubApp.stub("/stub/app/session", """{"expired":true}""")

        var result: Pair<Boolean, String>? = null
        // The callback stores the result flag and message, so the test can wait for the answer.
        viewModel.updateOccasionRemark(5L, "Sport", "gym", { ok, message -> result = ok to message })
        waitUntil { result != null }
        assertFalse(result!!.first)
        // After the failed save, the shown remark is still the "rainy" it was created with.
        assertEquals("rainy", detail(viewModel).remark)
    }

    @Test
    fun customOccasionsAreAddedOnceRenamedAndRemoved() {
        val scenes = GlobalContext.get().get<SceneTagRepository>()
        // The view model is built directly, starting on occasion 7 with an empty remark.
        val viewModel = OutfitOccasionRemarkViewModel(scenes, initialSceneRid = 7L, initialRemark = "")
        // Waits for the first load, so the added occasion joins a list that is already loaded.
        waitUntil { !viewModel.loading.value }

        var added: Pair<Boolean, String?>? = null
        viewModel.addCustomScene("Gym") { ok, message -> added = ok to message }
        waitUntil { added != null }
        assertEquals(true, added!!.first)
        val gym = viewModel.sceneTags.value.single { it.name == "Gym" }

        var again: Pair<Boolean, String?>? = null
        // Adding the same name again must fail and leave a single "Gym" in the list.
        viewModel.addCustomScene("Gym") { ok, message -> again = ok to message }
        waitUntil { again != null }
        assertFalse(again!!.first)
        assertEquals(1, viewModel.sceneTags.value.count { it.name == "Gym" })

        // Gym is selected first, so getSelectedSceneName reflects the rename.
        viewModel.setSceneRid(gym.rid)
        var renamed: Boolean? = null
        viewModel.updateCustomScene(gym.rid, "Climbing") { ok, _ -> renamed = ok }
        waitUntil { renamed != null }
        assertEquals("Climbing", viewModel.getSelectedSceneName())

        viewModel.removeCustomScene(gym.rid)
        // The removal shows in the list at once, with no wait. The server's list is then polled
        // with a forced refresh until it is gone there too.
        assertTrue(viewModel.sceneTags.value.none { it.rid == gym.rid })
        waitUntil { runBlocking { scenes.getSceneTags(forceRefresh = true).data.orEmpty().none { it.rid == gym.rid } } }
    }

    /** The add-scene dialog open over the sheet when the screen is recreated (a rotation) still adds the name typed after it. */
    @Test
    fun aSceneNamedAfterTheScreenIsRecreatedIsAdded() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The save callback does nothing, since only the add-scene dialog is tested here.
        OutfitOccasionRemarkBottomSheetFragment.show(screen.get().supportFragmentManager, 7L, "") { _, _, _, _ -> }
        shadowOf(Looper.getMainLooper()).idle()
        val tags = sheet(screen.get()).requireView().findViewById<RecyclerView>(R.id.rv_occasion_tags)
        tags.measure(0, 0)
        tags.layout(0, 0, 1080, 600)
        // The last item is the add tile, whatever number of occasions come before it.
        tags.findViewHolderForAdapterPosition(tags.adapter!!.itemCount - 1)!!.itemView.performClick() // the add tile
        shadowOf(Looper.getMainLooper()).idle()

        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the dialog is looked up in the sheet's child fragment manager, so it
        // must have been restored there.
        val dialog = sheet(screen.get()).childFragmentManager.findFragmentByTag(AddSceneDialogFragment.TAG)!!.requireView()
        dialog.findViewById<EditText>(R.id.et_scene_name).setText("Hiking")
        dialog.findViewById<android.view.View>(R.id.btn_confirm).performClick()
        val scenes = GlobalContext.get().get<SceneTagRepository>()
        // Polls the server with a forced refresh until the name typed after recreation is there.
        waitUntil { runBlocking { scenes.getSceneTags(forceRefresh = true).data.orEmpty().any { it.name == "Hiking" } } }
    }

    /** The occasion sheet open over an outfit's detail when the screen is recreated (a rotation) still saves the remark. */
    @Test
    fun aRemarkSavedAfterTheDetailIsRecreatedIsSaved() {
        val koin = GlobalContext.get()
        val outfitId = runBlocking {
            val ids = koin.get<InspoRepository>().clothesUploadV2("puff/top.png").data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(ids, "1")
            koin.get<OutfitDetailRepository>()
                .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "weekend", emptyList(), "[]", "#FFFFFF", "")
                .data!!.info!!.outfitIdOrNull()!!
        }
        val opened = Intent(RuntimeEnvironment.getApplication(), OutfitDetailActivity::class.java)
            .putExtra(OutfitDetailActivity.EXTRA_OUTFIT_ID, outfitId)
            .putExtra(OutfitDetailActivity.EXTRA_ENTRY_SOURCE, OutfitDetailViewModel.ENTRY_SOURCE_CLOSET_OUTFIT_TAB)
        val screen = Robolectric.buildActivity(OutfitDetailActivity::class.java, opened).setup()
        // Waits until the detail has loaded before the edit button is tapped.
        detail(screen.get().viewModel)
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().findViewById<android.view.View>(R.id.btn_occasion_remark_edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The sheet is found again after recreation, and the remark is typed into the restored
        // sheet.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val root = sheet(screen.get()).requireView()
        root.findViewById<EditText>(R.id.et_remark).setText("monday")
        root.findViewById<android.view.View>(R.id.btn_save).performClick()
        val saved = koin.get<OutfitDetailRepository>()
        // Success is judged on the server's copy of the outfit, not on the screen.
        waitUntil { runBlocking { saved.getOutfitDetail(outfitId).data?.remark } == "monday" }
    }

    /**
     * The cast throws if no sheet with the tag is present.
     */
    private fun sheet(activity: AppCompatActivity) = activity.supportFragmentManager
        .findFragmentByTag(OutfitOccasionRemarkBottomSheetFragment.TAG) as OutfitOccasionRemarkBottomSheetFragment

    private fun detail(viewModel: OutfitDetailViewModel): OutfitDetailResponse {
        // Any state other than Loading ends the wait, so an Error state fails the cast on the next
        // line.
        waitUntil { viewModel.outfitState.value !is UiState.Loading }
        return (viewModel.outfitState.value as UiState.Success).data
    }

    /**
     * Polls the condition for up to 10 000 ms through TeemoTest.waitFor.
     */
    private fun waitUntil(condition: () -> Boolean) = TeemoTest.waitFor("the condition", 10_000, condition)
}
