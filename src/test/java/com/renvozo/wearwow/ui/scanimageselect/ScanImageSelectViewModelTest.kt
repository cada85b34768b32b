/*
 * Drives the scan-and-select flow against the API returned by AppHomeTestKoin. ImageScanViewModel
 * uploads and recognises photos and emits NavigateToSelect, whose clothes and upload keys feed
 * ScanImageSelectViewModel. That view model preselects recognised garments, flattens them on
 * request and adds them to the closet. Events from both view models are gathered by coroutines
 * launched in collectors, and tearDown cancels them before Koin stops. Tests wait with awaitMain
 * on state or event lists, and one reads the closet back through ClosetRepository.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.renvozo.library.analytics.TeemoTest
import com.renvozo.wearwow.data.model.ClothesItem
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import com.renvozo.wearwow.ui.imagescan.ImageScanEvent
import com.renvozo.wearwow.ui.imagescan.ImageScanViewModel
import com.renvozo.wearwow.ui.imagescan.UploadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScanImageSelectViewModelTest {

    /**
     * Unconfined makes collect start at once inside launch, before the view model can emit, so no
     * early event is missed.
     */
    private val collectors = CoroutineScope(Dispatchers.Unconfined)

    @After
    fun tearDown() {
        collectors.cancel()
        stopKoin()
    }

    /**
     * A photo picked from the album is uploaded and recognised, its garment is preselected, and "add to closet" puts
     * it in the closet.
     */
    @Test
    fun albumPhotoIsRecognisedAndAddedToTheCloset() {
        val api = AppHomeTestKoin.start()
        val app = RuntimeEnvironment.getApplication()
        TeemoTest.onlineDevice(app)
        // The photo is 4096 generated bytes written to a file in the app's cache directory.
        val photo = File(app.cacheDir, "coat.png").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val scan = ImageScanViewModel(listOf(Uri.fromFile(photo)), emptyList())
        val scanEvents = mutableListOf<ImageScanEvent>()
        collectors.launch { scan.events.collect { scanEvents += it } }
        scan.startUploadAndScan()
        // Recognition is requested only after this wait, matching the order in which the scan page
        // calls onScanAnimationCompleted.
        AppHomeTestKoin.awaitMain("the upload", 60_000) { scan.state.value.items.single().uploadStatus == UploadStatus.Success }
        // The scan page calls this when its animation ends; the one photo is then sent for recognition.
        scan.onScanAnimationCompleted(0)
        AppHomeTestKoin.awaitMain("the recognised clothes") { scanEvents.any { it is ImageScanEvent.NavigateToSelect } }
        val found = scanEvents.filterIsInstance<ImageScanEvent.NavigateToSelect>().single()

        val select = ScanImageSelectViewModel.ClothesFactory(found.clothes, found.uploadKeys)
            .create(ScanImageSelectViewModel::class.java)
        val selectEvents = mutableListOf<ScanImageSelectEvent>()
        collectors.launch { select.events.collect { selectEvents += it } }
        // One recognised garment gives a selected count of 1, and with nothing else to select it
        // also makes isAllSelected true.
        AppHomeTestKoin.awaitMain("the preselection") { select.state.value.selectedCount == 1 }
        assertTrue(select.state.value.isAllSelected)

        select.addToCloset()
        AppHomeTestKoin.awaitMain("the add") { selectEvents.isNotEmpty() }
        val added = selectEvents.single() as ScanImageSelectEvent.AddToClosetSuccess
        assertEquals(1, added.count)
        // The closet is read back with a new ClosetRepository on the same API, so the check does
        // not go through the view model.
        val closet = runBlocking { ClosetRepository(api).getClothes(1, 20).data!! }
        assertEquals(listOf(found.clothes.single().clothes_id), closet.list!!.map { it.id })
        val shown = closet.list!!.single().imgUrl
        // The stored image url must end with the scan's upload key, showing the closet keeps the
        // uploaded photo.
        assertTrue(shown, shown.endsWith("/" + found.uploadKeys.single()))
    }

    /**
     * Only recognised garments can be selected: they start selected, failed ones ignore taps, and "select all"
     * toggles the recognised ones.
     */
    @Test
    fun selectionCoversOnlyRecognisedGarmentsAndSelectAllToggles() {
        AppHomeTestKoin.start()
        val select = ScanImageSelectViewModel.ClothesFactory(
            listOf(ClothesItem(clothes_id = "1", status = 1), ClothesItem(clothes_id = "2", status = 2), ClothesItem(clothes_id = "3", status = 7))
        ).create(ScanImageSelectViewModel::class.java)
        AppHomeTestKoin.awaitMain("the items") { select.state.value.items.size == 3 }
        val items = select.state.value.items
        assertEquals(listOf(ScanImageStatus.Normal, ScanImageStatus.FailedNoClothes, ScanImageStatus.FailedRetry), items.map { it.status })
        assertEquals(listOf(true, false, false), items.map { it.isSelected })
        assertTrue(select.state.value.isAllSelected && select.state.value.canAddToCloset)

        // Tapping the FailedNoClothes item changes nothing, so the count stays 1.
        select.toggleSelection(items[1])
        assertEquals(1, select.state.value.selectedCount)

        // With every recognised garment selected, select all clears them: the count drops to 0 and
        // nothing can be added; a second toggle selects only the recognised garment again.
        select.toggleSelectAll()
        assertEquals(0, select.state.value.selectedCount)
        assertFalse(select.state.value.isAllSelected || select.state.value.canAddToCloset)
        select.toggleSelectAll()
        assertEquals(listOf(true, false, false), select.state.value.items.map { it.isSelected })
    }

    /**
     * Flattening a garment that has no flat image yet and no right to it spends the free uses; once they are gone it
     * asks for membership instead.
     */
    @Test
    fun flatteningSpendsTheFreeUsesThenAsksForMembership() {
        val api = AppHomeTestKoin.start()
        val uploaded = runBlocking {
            InspoRepository(api).clothesUploadV2("puff/a.png,puff/b.png,puff/c.png").data!!.list
        }
        // The uploaded list keeps its original urls, so the assert below can check that the first
        // two flattened urls equal them.
        val select = ScanImageSelectViewModel.ClothesFactory(uploaded.map { it.copy(have_auth = 0, img_url = "") })
            .create(ScanImageSelectViewModel::class.java)
        val events = mutableListOf<ScanImageSelectEvent>()
        collectors.launch { select.events.collect { events += it } }
        AppHomeTestKoin.awaitMain("the items") { select.state.value.items.size == 3 }

        // The first two items are flattened one after another, each awaited; haveAuth then reads
        // 1, 1, 0 because the third is left alone.
        for (i in 0..1) {
            select.toggleFlattenOrRequest(select.state.value.items[i])
            AppHomeTestKoin.awaitMain("flatten $i") { select.state.value.items[i].isShowingFlatten }
        }
        assertEquals(uploaded.take(2).map { it.img_url }, select.state.value.items.take(2).map { it.flattenUrl })
        assertEquals(listOf(1, 1, 0), select.state.value.items.map { it.haveAuth })

        // Showing the original again and back needs no request.
        select.toggleFlattenOrRequest(select.state.value.items[0])
        assertFalse(select.state.value.items[0].isShowingFlatten)
        select.toggleFlattenOrRequest(select.state.value.items[0])
        assertTrue(select.state.value.items[0].isShowingFlatten)

        // The third flatten is answered with a single ShowFlattenVipAuth event instead of a
        // flattened image.
        select.toggleFlattenOrRequest(select.state.value.items[2])
        AppHomeTestKoin.awaitMain("the membership prompt") { events.isNotEmpty() }
        assertEquals(ScanImageSelectEvent.ShowFlattenVipAuth(2), events.single())
        assertNull(select.state.value.items[2].flattenUrl)
        assertFalse(select.state.value.items[2].isShowingFlatten)
    }

    /** A photo cancelled and retried while the scan of the others still runs keeps the garment the retry found. */
    @Test
    fun aRetryDuringTheScanKeepsItsResult() {
        val api = AppHomeTestKoin.start()
        runBlocking { InspoRepository(api).clothesUploadV2("puff/warm-up.png") }
        // Factory is given no clothes and two upload keys, and two items are expected from it.
        val select = ScanImageSelectViewModel.Factory(emptyList(), listOf("puff/a.png", "puff/b.png"))
            .create(ScanImageSelectViewModel::class.java)
        AppHomeTestKoin.awaitMain("the items") { select.state.value.items.size == 2 }
        // The second item is cancelled and retried at once, while the first may still be scanning;
        // the wait ends once the retry gives it a clothes id.
        select.cancelScan(select.state.value.items[1])
        select.retryScan(select.state.value.items[1])
        AppHomeTestKoin.awaitMain("the retry") { select.state.value.items[1].clothesId != null }

        // The scan takes at most two seconds a photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val retried = select.state.value.items[1]
        assertEquals(ScanImageStatus.Normal, retried.status)
        assertTrue(retried.clothesId != null)
    }
}
