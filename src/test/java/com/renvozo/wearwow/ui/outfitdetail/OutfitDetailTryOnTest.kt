/*
 * Covers an outfit's detail page and the try-on opened from it. The first test saves a profile,
 * two models, two garments and an outfit, copies the user info into UserInfoManager, and opens the
 * detail as the closet's outfit tab does. It expects no toast. It then opens try-on from the
 * started intent, checks that no View warning is logged once things settle, and picks the first
 * model, confirmed on the server. The second test feeds the view model a favourites card with an
 * earlier try-on image and expects a new try-on's image to replace it. idle waits by wall clock
 * while pending work keeps running.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.ModelRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** An outfit of the user's opened in its detail page, then tried on from there, as WearWowApplication sets the app up. */
@RunWith(RobolectricTestRunner::class)
class OutfitDetailTryOnTest {

    @After
    fun stop() {
        // The manifest's application starts Koin in each test, so it is stopped here.
        stopKoin()
    }

    private fun idle(millis: Long) {
        // The condition becomes true once the time has passed. Waiting through SignIn.waitFor lets
        // queued work run during the pause.
        val end = System.currentTimeMillis() + millis
        SignIn.waitFor("the time to pass") { System.currentTimeMillis() > end }
    }

    /**
     * Reads the model image from the server, so the pick is checked as saved and not as shown.
     */
    private fun selectedModel(): String? = runBlocking { GlobalContext.get().get<UserRepository>().getUserInfo().data?.modelImg }

    @Test
    fun theDetailOpensWithoutAToastAndItsTryOnSettlesAndPicksAModel() {
        StubServer.start(0)
        val koin = GlobalContext.get()
        val outfitId = runBlocking {
            // The profile has to exist before the models are created for it.
            koin.get<UserRepository>().saveBaseInfo(UserInfo(sex = 2, height = 165))
            koin.get<ModelRepository>().createModel("puff/me.png")
            koin.get<ModelRepository>().createModel("puff/me-2.png")
            val ids = koin.get<InspoRepository>().clothesUploadV2("puff/top.png,puff/skirt.png").data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(ids, "1")
            koin.get<OutfitDetailRepository>()
                .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "weekend", emptyList(), "[]", "#FFFFFF", "")
                .data!!.info!!.outfitIdOrNull()!!
        }
        // What the splash keeps of the signed-in user, the models among it.
        UserInfoManager.updateUserInfo(runBlocking { koin.get<UserRepository>().getUserInfo().data!! })
        val opened = Intent(RuntimeEnvironment.getApplication(), OutfitDetailActivity::class.java)
            .putExtra(OutfitDetailActivity.EXTRA_OUTFIT_ID, outfitId)
            .putExtra(OutfitDetailActivity.EXTRA_ENTRY_SOURCE, OutfitDetailViewModel.ENTRY_SOURCE_CLOSET_OUTFIT_TAB)
        val detail = Robolectric.buildActivity(OutfitDetailActivity::class.java, opened).setup().get()
        // Two seconds let the detail finish loading before the test checks that no toast appeared.
        idle(2_000)
        assertNull(ShadowToast.getLatestToast())

        detail.findViewById<View>(R.id.btn_try_on).performClick()
        // Takes the intent the try-on button started, so try-on opens with the extras the detail
        // passed.
        val tryOnIntent = shadowOf(detail).nextStartedActivity
        val tryOn = Robolectric.buildActivity(OutfitTryOnActivity::class.java, tryOnIntent).setup().get()
        // Three seconds let try-on settle. The log is then cleared, so only warnings from the
        // following second are counted.
        idle(3_000)
        ShadowLog.clear()
        idle(1_000)
        // Compares against an empty list so that any "improperly called" message logged under the
        // View tag is printed on failure.
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("View").map { it.msg }.filter { "improperly called" in it })

        tryOn.findViewById<View>(R.id.frame_change_model).performClick()
        idle(1_000)
        // requireView throws if the picker opened by the tap has no view yet.
        val picker = tryOn.supportFragmentManager.findFragmentByTag("ModelSelectFragment")!!.requireView()
        // Selecting page 0 without animation makes the first model current at once.
        picker.findViewById<ViewPager2>(R.id.vp_custom_model).setCurrentItem(0, false)
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        // The first model is the one created from "puff/me.png", so its saved URL must end with
        // "/me.png".
        SignIn.waitFor("the first model to be picked", 10_000) { selectedModel()?.endsWith("/me.png") == true }
    }

    @Test
    fun aFavouritesDetailShowsTheImageOfANewTryOn() {
        StubServer.start(0)
        val koin = GlobalContext.get()
        val outfitId = runBlocking {
            val ids = koin.get<InspoRepository>().clothesUploadV2("puff/top.png,puff/skirt.png").data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(ids, "1")
            koin.get<OutfitDetailRepository>()
                .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "weekend", emptyList(), "[]", "#FFFFFF", "")
                .data!!.info!!.outfitIdOrNull()!!
        }
        // The favourites card as listed, with the image of an earlier try-on.
        val listed = OutfitDetailResponse(id = outfitId, model_wear_image = mapOf("url" to JsonPrimitive("http://img/earlier-try-on.png")))
        // The view model is built directly, without an activity, to test only its state.
        val viewModel = OutfitDetailViewModel()
        // The listed card's JSON is passed in as the favourites entry supplies it, so the detail
        // starts from the earlier try-on image.
        viewModel.initParams(outfitId, null, OutfitDetailViewModel.ENTRY_SOURCE_MY_FAVORITES, false, Gson().toJson(listed))
        viewModel.loadOutfitDetail()
        idle(2_000)

        val tryOns = koin.get<TryOnRepository>()
        // Fetches this outfit's try-on result from the server; each !! fails the test if it is
        // missing.
        val picture = runBlocking { tryOns.getTryOnResult(outfitId = outfitId).data!!.tryon_image!! }
        // The picture is announced through the repository's update stream instead of reloading the
        // detail.
        tryOns.emitTryOnRecordUpdate(outfitId, null, picture)
        // The cover image must become the new picture, replacing the earlier one from the listed
        // card.
        SignIn.waitFor("the new try-on's image", 10_000) {
            (viewModel.outfitState.value as? UiState.Success)?.data?.coverImageUrl() == picture
        }
    }
}
