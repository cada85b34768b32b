/*
 * Holds the try-on records page's bottom-bar state as two StateFlows and passes the bar's button
 * actions as one-shot events through a SharedFlow. This lets the bar and the page observe each
 * other through one shared ViewModel.
 */
package com.renvozo.wearwow.ui.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/** 试穿记录页底部栏状态与事件 */
class TryOnRecordsBarViewModel : ViewModel() {

    private val _bottomBarVisible = MutableStateFlow(false)
    val bottomBarVisible: StateFlow<Boolean> = _bottomBarVisible.asStateFlow()

    private val _selectAllChecked = MutableStateFlow(false)
    val selectAllChecked: StateFlow<Boolean> = _selectAllChecked.asStateFlow()

    /**
     * There is no replay, so an event only reaches collectors that are active when it is emitted.
     * One buffered slot lets tryEmit succeed without suspending. While a slow collector still
     * holds a buffered event, further tryEmit calls return false and those events are dropped.
     */
    private val _events = MutableSharedFlow<TryOnRecordsBarEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<TryOnRecordsBarEvent> = _events.asSharedFlow()

    fun setBottomBarVisible(visible: Boolean) {
        _bottomBarVisible.value = visible
    }

    fun setSelectAllChecked(checked: Boolean) {
        _selectAllChecked.value = checked
    }

    fun requestSelectAll() {
        _events.tryEmit(TryOnRecordsBarEvent.SelectAll)
    }

    fun requestDeselectAll() {
        _events.tryEmit(TryOnRecordsBarEvent.DeselectAll)
    }

    fun requestDelete() {
        _events.tryEmit(TryOnRecordsBarEvent.Delete)
    }

    companion object {
        /**
         * Returns a new TryOnRecordsBarViewModel whatever class is requested. The requested class
         * is never checked against it.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return TryOnRecordsBarViewModel() as T
            }
        }
    }
}
