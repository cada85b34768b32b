/*
 * Walks the outfit try-on screen under the app's own application set-up, since no @Config
 * overrides it. Koin is therefore available from GlobalContext without any startKoin here. The
 * test seeds an outfit on StubServer and opens OutfitTryOnActivity for it. It then opens the model
 * sheet and its add-model prompt, recreates the activity, and checks the restored prompt closes
 * cleanly.
 */
package com.renvozo.wearwow.ui.upload

import android.content.Intent
import android.view.View
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.init.SignIn
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.ui.outfittryon.OutfitTryOnActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

/** The try-on screen's upload prompt (create a model), over its model sheet, as WearWowApplication sets the app up. */
@RunWith(RobolectricTestRunner::class)
class UploadPromptFragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    /**
     * Waits in wall-clock time. SignIn.waitFor polls until the current time passes the end mark,
     * giving asynchronous work the given number of milliseconds.
     */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        SignIn.waitFor("the time to pass") { System.currentTimeMillis() > end }
    }

    /** The prompt open when the screen is recreated (a rotation) still shows, and its close button closes it. */
    @Test
    fun thePromptStillShowsAndClosesAfterTheScreenIsRecreated() {
        // The server must answer before the repository calls that seed the outfit.
        StubServer.start(0)
        val koin = GlobalContext.get()
        val outfitId = runBlocking {
            val ids = koin.get<InspoRepository>().clothesUploadV2("puff/top.png").data!!.list.map { it.clothes_id }
            koin.get<ClosetRepository>().addClothes(ids, "1")
            // Creates an outfit from the uploaded garments. outfitIdOrNull()!! fails the test if
            // the reply carries no id.
            koin.get<OutfitDetailRepository>()
                .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "", emptyList(), "[]", "#FFFFFF", "")
                .data!!.info!!.outfitIdOrNull()!!
        }
        // The outfit id goes in as the EXTRA_OUTFIT_ID extra, as the screen expects when opened.
        val screen = Robolectric.buildActivity(OutfitTryOnActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OutfitTryOnActivity::class.java)
                .putExtra(OutfitTryOnActivity.EXTRA_OUTFIT_ID, outfitId)).setup()
        idle(2_000)
        // The change-model frame opens the model sheet, found below by its tag.
        screen.get().findViewById<View>(R.id.frame_change_model).performClick()
        idle(1_000)
        // The add-model entry on the sheet opens the upload prompt.
        screen.get().supportFragmentManager.findFragmentByTag("ModelSelectFragment")!!
            .requireView().findViewById<View>(R.id.ll_add_model).performClick()
        idle(1_000)

        // Recreating mimics a rotation, so both fragments must be restored from saved state.
        screen.recreate()
        idle(2_000)
        // The fragment manager is read after recreate, because the old activity's manager no
        // longer holds the restored fragments.
        val fragments = screen.get().supportFragmentManager
        val prompt = fragments.findFragmentByTag("UploadPromptFragment")!!.requireView()
        assertTrue(prompt.isShown)
        prompt.findViewById<View>(R.id.btn_close).performClick()
        idle(1_000)
        assertNull(fragments.findFragmentByTag("UploadPromptFragment"))
        // A back stack of 0 shows that closing the prompt left no entry behind, and the sheet
        // under it is still shown.
        assertEquals(0, fragments.backStackEntryCount)
        assertTrue(fragments.findFragmentByTag("ModelSelectFragment")!!.requireView().isShown)
    }
}
