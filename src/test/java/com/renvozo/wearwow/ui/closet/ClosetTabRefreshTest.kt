/*
 * Starts MainActivity with the app's own setup and StubServer, then adds garments the way the
 * album's select page does. It checks that the Closet tab's first list catches up twice: when the
 * tab is opened after the first add, and when it is already open for the second. addFromAlbum
 * makes the change through ScanImageSelectViewModel and waits for ClosetViewModel.refreshTrigger
 * to move. shownInAll reads the resulting list off the fragment tree.
 */
package com.renvozo.wearwow.ui.closet

import android.view.View
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import com.renvozo.wearwow.ui.closet.model.ClothingListItem
import com.renvozo.wearwow.ui.main.MainTabHostView
import com.renvozo.wearwow.ui.scanimageselect.ScanImageSelectViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Garments added from the album reach MainActivity's Closet tab, as WearWowApplication sets the app up. */
@RunWith(RobolectricTestRunner::class)
class ClosetTabRefreshTest {

    @After
    fun stop() {
        stopKoin()
    }

    /** What the album's select page does on "add to closet": the garments join the closet and a refresh is asked for. */
    private fun addFromAlbum(keys: String) {
        val uploaded = runBlocking { GlobalContext.get().get<InspoRepository>().clothesUploadV2(keys).data!!.list }
        // The factory builds the select view model over the uploaded items; addToCloset is called
        // only once every item is preselected.
        val select = ScanImageSelectViewModel.ClothesFactory(uploaded).create(ScanImageSelectViewModel::class.java)
        AppHomeTestKoin.awaitMain("the preselection") { select.state.value.selectedCount == uploaded.size }
        // The trigger's value is kept so the wait below ends only after addToCloset has changed
        // it.
        val asked = ClosetViewModel.refreshTrigger.value
        select.addToCloset()
        AppHomeTestKoin.awaitMain("the refresh request") { ClosetViewModel.refreshTrigger.value != asked }
    }

    /**
     * Walks from the closet fragment, found by tag, to its single SingleItemContainerFragment and
     * that container's first ClosetCategoryFragment; it returns null while any of them is missing.
     * The list size is returned only when it equals the first category's count, so a list and
     * count that are still out of step read as null.
     */
    private fun shownInAll(main: MainActivity): Int? {
        val closet = main.supportFragmentManager.findFragmentByTag(MainTabHostView.TAG_CLOSET) as? ClosetFragment ?: return null
        val all = closet.childFragmentManager.fragments.filterIsInstance<SingleItemContainerFragment>().singleOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ClosetCategoryFragment>()?.firstOrNull() ?: return null
        val count = closet.viewModel.categories.value.firstOrNull()?.count
        val items = (all.viewModel.clothingState.value as? UiState.Success)?.data?.filterIsInstance<ClothingListItem.Item>()
        return items?.size?.takeIf { it == count }
    }

    @Test
    fun garmentsAddedBeforeAndAfterTheClosetTabOpensShowThere() {
        StubServer.start(0)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = System.currentTimeMillis()
        // The closet's categories load as MainActivity starts, before the garments are added.
        AppHomeTestKoin.awaitMain("the start") { System.currentTimeMillis() - started > 1_000 }

        addFromAlbum("puff/shirt.png,puff/skirt.png")
        // The tab is opened only after the first add, so its first load must already include both
        // garments.
        main.findViewById<View>(R.id.tab_closet)!!.performClick()
        AppHomeTestKoin.awaitMain("two garments in the closet") { shownInAll(main) == 2 }

        // This add happens while the tab is open, so the count can reach 4 only through the
        // refresh trigger.
        addFromAlbum("puff/coat.png,puff/hat.png")
        AppHomeTestKoin.awaitMain("four garments in the closet") { shownInAll(main) == 4 }
    }
}
