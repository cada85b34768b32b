/*
 * Backs the save-success screen of a mix-and-match outfit by holding the chosen occasion and a
 * two-week schedule strip. The load, add and delete calls each launch in viewModelScope and call
 * ScheduleRepository. On success, they rebuild the strip through refreshScheduleDaysFromApi, which
 * fetches the range and merges it into uiState. One-off results and errors go out through
 * scheduleFeedback instead of uiState. When the screen is opened from the schedule entry, all
 * three scheduling calls return at once and do nothing.
 */
package com.renvozo.wearwow.ui.mixmatch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.ScheduleDateData
import com.renvozo.wearwow.data.model.outfitIdForScheduleMatch
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MixMatchSaveSuccessViewModel(
    private val scheduleRepository: ScheduleRepository,
    private val fromScheduleEntry: Boolean,
    initialOccasion: MixMatchSaveSuccessOccasionUi,
    private val scheduleOutfitId: String?,
    private val scheduleCoverImageKey: String,
    private val scheduleCoverImageAccessUrl: String?,
    private val scheduleClothesIds: List<String>,
    private val scheduleWearImageKey: String,
    private val scheduleCanvasDataJson: String,
    private val scheduleCanvasColorHex: String,
) : ViewModel() {

    /**
     * Dates added from this screen, for which mergeScheduleUi shows this screen's own cover. A
     * date is removed on a successful delete, and the set lives only as long as this ViewModel.
     */
    private val datesForcedDialogCover = mutableSetOf<String>()

    /**
     * Parses each day string and formats today for comparison, so both depend on this one pattern.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private val _occasion = MutableStateFlow(initialOccasion)
    val occasion: StateFlow<MixMatchSaveSuccessOccasionUi> = _occasion.asStateFlow()

    private val _uiState = MutableStateFlow(MixMatchSaveSuccessUiState())
    val uiState: StateFlow<MixMatchSaveSuccessUiState> = _uiState.asStateFlow()

    /**
     * With no collector, emitted events are dropped because there is no replay. With a slow
     * collector, one event can wait in the buffer before emit suspends.
     */
    private val _scheduleFeedback = MutableSharedFlow<MixMatchScheduleSheetFeedback>(extraBufferCapacity = 1)
    val scheduleFeedback: SharedFlow<MixMatchScheduleSheetFeedback> = _scheduleFeedback.asSharedFlow()

    fun updateOccasion(ui: MixMatchSaveSuccessOccasionUi) {
        _occasion.value = ui
    }

    fun loadScheduleIfNeeded() {
        if (fromScheduleEntry) return
        viewModelScope.launch {
            _uiState.update { it.copy(scheduleLoading = true) }
            try {
                refreshScheduleDaysFromApi()
            } catch (e: Exception) {
                // Rethrows cancellation so the coroutine stops when the scope is cleared, instead
                // of reporting it as a message.
                if (e is CancellationException) throw e
                _scheduleFeedback.emit(
                    MixMatchScheduleSheetFeedback.Message(
                        e.toUnifiedNetworkMessage("网络异常"),
                    ),
                )
            } finally {
                // Runs on success, failure and cancellation, so the loading flag never stays set.
                _uiState.update { it.copy(scheduleLoading = false) }
            }
        }
    }

    fun addOutfitToDate(date: String) {
        if (fromScheduleEntry) return
        // A null or blank outfit id sends MissingOutfitId and stops, so nothing is sent to the
        // server.
        val oid = scheduleOutfitId?.takeIf { it.isNotBlank() } ?: run {
            viewModelScope.launch {
                _scheduleFeedback.emit(MixMatchScheduleSheetFeedback.MissingOutfitId)
            }
            return
        }
        viewModelScope.launch {
            try {
                // A blank cover key such as "  " becomes the empty string before the path is
                // extracted.
                val imageKey = Constants.extractImagePath(
                    scheduleCoverImageKey.takeIf { it.isNotBlank() } ?: "",
                )
                val wear = Constants.extractImagePath(scheduleWearImageKey)
                // Fall back to the outfit id when no clothes ids are available
                val cloth = scheduleClothesIds.filter { it.isNotBlank() }.distinct().ifEmpty { listOf(oid) }
                val body = mapOf(
                    "date" to date,
                    "image_url" to imageKey,
                    "outfit_id" to oid,
                    "clothes_ids" to cloth,
                    "scene" to listOf("0"),
                    "canvas_data" to scheduleCanvasDataJson,
                    "canvas_color" to scheduleCanvasColorHex,
                    "wear_image" to wear,
                )
                val response = scheduleRepository.addOutfitToSchedule(body)
                // A failure reported by the server sends its message, or an empty string when the
                // server gives none.
                if (!response.isSuccess) {
                    _scheduleFeedback.emit(
                        MixMatchScheduleSheetFeedback.Message(
                            response.messageText ?: "",
                        ),
                    )
                } else {
                    MainReporter.trackFreeMatchSaveSuccessButtonClick(date, "加入日程")
                    // Recorded before the refresh so that the rebuilt strip already uses the local
                    // cover for this date.
                    datesForcedDialogCover.add(date)
                    // If this refresh throws, the catch below reports the error and Added is never
                    // emitted, even though the add itself succeeded.
                    refreshScheduleDaysFromApi()
                    _scheduleFeedback.emit(MixMatchScheduleSheetFeedback.Added)
                }
            } catch (e: Exception) {
                _scheduleFeedback.emit(
                    MixMatchScheduleSheetFeedback.Message(
                        e.toUnifiedNetworkMessage("网络异常"),
                    ),
                )
            }
        }
    }

    fun deleteScheduleForDate(date: String) {
        if (fromScheduleEntry) return
        viewModelScope.launch {
            try {
                val response = scheduleRepository.deleteSchedule(date)
                if (!response.isSuccess) {
                    _scheduleFeedback.emit(
                        MixMatchScheduleSheetFeedback.Message(
                            response.messageText ?: "",
                        ),
                    )
                } else {
                    // Forgets the forced cover before refreshing, so the server's image for this
                    // date shows again if it is re-added elsewhere.
                    datesForcedDialogCover.remove(date)
                    refreshScheduleDaysFromApi()
                    _scheduleFeedback.emit(MixMatchScheduleSheetFeedback.Deleted)
                }
            } catch (e: Exception) {
                _scheduleFeedback.emit(
                    MixMatchScheduleSheetFeedback.Message(
                        e.toUnifiedNetworkMessage("网络异常"),
                    ),
                )
            }
        }
    }

    private suspend fun refreshScheduleDaysFromApi() {
        // The same start is handed to mergeScheduleUi, which lays out its fourteen days from it.
        val (start, end) = MixMatchScheduleWeekRange.currentWeekTwoWeekRange()
        // Refresh errors are thrown to the caller, and the days already shown are kept.
        val response = scheduleRepository.getScheduleListByRange(start, end)
        if (!response.isSuccess) throw IllegalStateException(response.messageText ?: "网络异常")
        val merged = mergeScheduleUi(start, response.data)
        _uiState.update { it.copy(scheduleDays = merged) }
    }

    /**
     * Uses the access URL only when it is already an absolute http or https URL, in any letter
     * case. A null or relative value falls through to a URL built from the cover key.
     */
    private fun dialogSameCoverDisplayUrl(): String {
        val raw = scheduleCoverImageAccessUrl?.takeIf {
            it.isNotBlank() && (it.startsWith("http://", true) || it.startsWith("https://", true))
        }
        if (raw != null) return raw
        return Constants.ensureImageUrl(scheduleCoverImageKey.takeIf { it.isNotBlank() } ?: "")
    }

    private fun isCurrentSavedOutfit(outfit: HomeFeedItem?): Boolean {
        // Without a non-blank saved outfit id no day can match. Only the saved id is trimmed
        // before the comparison.
        val cur = scheduleOutfitId?.trim()?.takeIf { it.isNotBlank() } ?: return false
        if (outfit == null) return false
        val oid = outfit.outfitIdForScheduleMatch() ?: return false
        return oid == cur
    }

    private fun mergeScheduleUi(rangeStart: String, apiList: List<ScheduleDateData>?): List<MixMatchScheduleDayUi> {
        val list = apiList ?: emptyList()
        // Entries with a null date are keyed by the empty string, and for a repeated date the last
        // entry wins.
        val map = list.associateBy { it.date ?: "" }
        val fourteen = MixMatchScheduleWeekRange.fourteenDaysFrom(rangeStart)
        // Today is taken once per merge, so the strip marks the old day until the next refresh
        // runs.
        val todayStr = dayFormat.format(Calendar.getInstance().time)
        return fourteen.map { ds ->
            val data = map[ds]
            // Only the first outfit of a day is shown.
            val outfit = data?.outfit_list?.firstOrNull()
            val apiUrl = outfit?.scheduleListDisplayImageUrl()?.takeIf { it.isNotBlank() }
            // The local cover applies only when the day has an outfit that was either added here
            // or is the outfit just saved.
            val sameCover = outfit != null &&
                (ds in datesForcedDialogCover || isCurrentSavedOutfit(outfit))
            val effectiveUrl = if (sameCover) {
                // If the local cover URL is blank, the server's image is used instead.
                dialogSameCoverDisplayUrl().takeIf { it.isNotBlank() } ?: apiUrl
            } else {
                apiUrl
            }
            // True when the day has no outfit or no usable cover image
            val emptySlot = outfit == null || effectiveUrl.isNullOrBlank()
            MixMatchScheduleDayUi(
                ds,
                try {
                    // Builds the day-of-month label, so a day string ending in -07 gives 7 with
                    // the leading zero dropped.
                    Calendar.getInstance(Locale.CHINA).apply { time = dayFormat.parse(ds)!! }
                        .get(Calendar.DAY_OF_MONTH)
                        .toString()
                } catch (_: Throwable) {
                    // If parsing fails, the text after the last dash is used as it is, keeping any
                    // leading zero.
                    ds.substringAfterLast('-')
                },
                effectiveUrl,
                emptySlot,
                ds == todayStr,
            )
        }
    }
}
