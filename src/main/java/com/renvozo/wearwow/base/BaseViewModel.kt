/*
 * Runs a suspend block in viewModelScope and reports its progress into a UiState flow that the
 * caller owns. The flow goes to Loading first, then to Success with the result or to Error with a
 * unified network message.
 */
package com.renvozo.wearwow.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * ViewModel 基类
 * 使用 Koin 依赖注入
 */
abstract class BaseViewModel : ViewModel(), KoinComponent {
    
    /**
     * 处理状态
     */
    protected fun <T> handleState(
        stateFlow: MutableStateFlow<UiState<T>>,
        block: suspend () -> T
    ) {
        viewModelScope.launch {
            stateFlow.value = UiState.Loading
            try {
                val result = block()
                stateFlow.value = UiState.Success(result)
            } catch (e: Exception) {
                stateFlow.value = UiState.Error(e.toUnifiedNetworkMessage("未知错误"), e)
            }
        }
    }
}
