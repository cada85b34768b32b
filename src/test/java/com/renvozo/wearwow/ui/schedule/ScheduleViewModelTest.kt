/*
 * Drives ScheduleViewModel against the Koin setup that AppHomeTestKoin.start provides. It checks
 * that wear records and moods saved through the repositories come back as per-day schedule
 * entries. Each test seeds data with repository calls under runBlocking, then starts a load and
 * polls on the main thread until scheduleState is UiState.Success.
 */
package com.renvozo.wearwow.ui.schedule

import android.app.Application
import com.renvozo.wearwow.base.UiState
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.InspoRepository
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.ui.AppHomeTestKoin
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleViewModelTest {

    @After
    fun tearDown() {
        // Clears the global Koin context that each test sets up, so the next test begins with
        // none.
        stopKoin()
    }

    /** A garment put on a day from its wear calendar shows as that day's outfit in the schedule. */
    @Test
    fun garmentAddedToADayShowsInTheSchedule() {
        val api = AppHomeTestKoin.start()
        val dress = runBlocking {
            // The upload must list exactly one garment, or single throws. That garment is added to
            // the closet before its wear record is made.
            val item = InspoRepository(api).clothesUploadV2("puff/dress.png").data!!.list.single()
            ClosetRepository(api).addClothes(listOf(item.clothes_id), "1")
            item
        }

        val calendar = WearCalendarViewModel(ScheduleRepository(api), dress.clothes_id, dress.img_url, "puff/dress.png", 0)
        calendar.addWearRecord("2031-05-02")
        // Polls until saveSuccess is true. The schedule load below must come after this, or the
        // record may not exist yet.
        AppHomeTestKoin.awaitMain("the wear record") { calendar.saveSuccess.value }

        val schedule = ScheduleViewModel()
        // The range spans the day before, the recorded day and the day after. Only the middle day
        // holds a record, so exactly one entry is expected.
        schedule.loadScheduleDataForRange("2031-05-01", "2031-05-03", "2031-05-02")
        AppHomeTestKoin.awaitMain("the schedule") { schedule.scheduleState.value is UiState.Success }
        val day = (schedule.scheduleState.value as UiState.Success).data
        assertEquals(listOf("2031-05-02"), day.map { it.date })
        assertTrue(day.single().imageUrl, day.single().imageUrl.endsWith("/puff/dress.png"))
        // A day without data may give null or an empty list, and orEmpty turns both into an empty
        // list.
        assertEquals(emptyList<String>(), schedule.getScheduleItemsForDate("2031-05-01").orEmpty().map { it.id })
    }

    /** A day that has only a mood keeps it when that day is loaded on its own. */
    @Test
    fun aMoodOnlyDayLoadedOnItsOwnShowsTheMood() {
        val api = AppHomeTestKoin.start()
        assertTrue(runBlocking { ScheduleRepository(api).addMood("2031-06-02", "sunny") }.isSuccess)

        val schedule = ScheduleViewModel()
        // Loads a single date rather than a range, so the mood has to survive the single-day path
        // with no outfit on that day.
        schedule.loadScheduleDataForDate("2031-06-02")
        AppHomeTestKoin.awaitMain("the day") { schedule.scheduleState.value is UiState.Success }
        assertEquals(listOf("sunny"), (schedule.scheduleState.value as UiState.Success).data.map { it.mood })
        // The mood alone is enough for the date to count as having data.
        assertEquals(listOf("2031-06-02"), schedule.getDatesWithData())
    }
}
