/*
 * Puts outfits and a mood on calendar days and reads them back over a date range. The weather for
 * a day is stubbed on the server, and the temperature text is compared between the schedule entry
 * and WeatherRepository. A second test shows that a garment placed on a day that already holds an
 * outfit replaces it and leaves the mood.
 */
package com.renvozo.wearwow.data.repository

import android.app.Application
import com.renvozo.wearwow.data.remote.api.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleRepositoryTest {

    /** A garment uploaded to the closet and saved as a free match: its ids and the outfit's id. */
    private suspend fun savedOutfit(api: ApiService, image: String): Pair<List<String>, String> {
        // Any comma-separated list of image paths works; each path becomes one garment.
        val ids = InspoRepository(api).clothesUploadV2(image).data!!.list.map { it.clothes_id }
        ClosetRepository(api).addClothes(ids, "1")
        val outfitId = OutfitDetailRepository(api)
            .addMatchV2CreateFreeMatch("", "puff/look.png", ids, "", emptyList(), "[]", "#FFFFFF", "")
            .data!!.info!!.outfitIdOrNull()!!
        return ids to outfitId
    }

    @Test
    fun anOutfitAddedToADayIsReadBackWithTheDaysWeatherAndMood() = runBlocking {
        val api = StubApp.apiService()
        val (_, outfitId) = savedOutfit(api, "puff/dress.png")
        // With a minimum of 12.4 and a maximum of 21.6, both texts checked below read "12~21°C":
        // 21.6 becomes 21, not 22, so the decimals are dropped rather than rounded.
        StubApp.stub("/stub/app/weather", """{"dt":"2031-05-02","temperature_min":12.4,"temperature_max":21.6}""")
        val schedule = ScheduleRepository(api)

        assertTrue(schedule.addOutfitToSchedule(mapOf("date" to "2031-05-02", "outfit_id" to outfitId)).isSuccess)
        assertTrue(schedule.addMood("2031-05-02", "happy").isSuccess)

        // The range spans three days but holds data on one, and single() asserts that only that
        // day comes back.
        val day = schedule.getScheduleListByRange("2031-05-01", "2031-05-03").data!!.single()
        assertEquals("2031-05-02", day.date)
        // The outfit id in the list is numeric, so it is compared as a string with the saved id.
        assertEquals(outfitId, day.outfit_list!!.single().id.toString())
        assertEquals("happy", day.mood)
        assertEquals("12~21°C", day.weatherText)
        // The weather list reads the same stubbed day, and its header text must match the
        // schedule's weatherText.
        val weather = WeatherRepository(api).getWeatherListByRange("2031-05-01", "2031-05-03").data!!.single()
        assertEquals("12~21°C", weather.formatTemperatureForHeader())
    }

    /** The app keeps one outfit a day: a garment put on a day that holds an outfit replaces it (the day's mood stays). */
    @Test
    fun aGarmentPutOnADayThatHoldsAnOutfitReplacesIt() = runBlocking {
        val api = StubApp.apiService()
        val (ids, outfitId) = savedOutfit(api, "puff/shirt.png")
        val schedule = ScheduleRepository(api)
        assertTrue(schedule.addOutfitToSchedule(mapOf("date" to "2031-06-02", "outfit_id" to outfitId)).isSuccess)
        assertTrue(schedule.addMood("2031-06-02", "happy").isSuccess)

        // An empty outfit_id with garment ids and an image puts loose clothes on the day instead
        // of a saved outfit.
        val garment = mapOf("date" to "2031-06-02", "image_url" to "puff/shirt.png", "outfit_id" to "", "clothes_ids" to ids)
        assertTrue(schedule.addOutfitToSchedule(garment).isSuccess)

        // A range whose start and end are the same date returns that one day.
        val day = schedule.getScheduleListByRange("2031-06-02", "2031-06-02").data!!.single()
        // The day still holds a single outfit, and it is now the garment's image rather than the
        // saved outfit's look.
        assertTrue(day.outfit_list!!.single().image_url!!.endsWith("puff/shirt.png"))
        assertEquals("happy", day.mood)
    }
}
