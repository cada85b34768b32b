package com.renvozo.wearwow.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 全局应用事件总线
 * 
 * 用于跨 Activity / Fragment / ViewModel 之间的事件通信。
 * 
 * 使用方法：
 * - 发送事件: AppEventBus.emit(AppEvent.AccountChanged)
 * - 订阅事件: lifecycleScope.launch {
 *       repeatOnLifecycle(Lifecycle.State.STARTED) {
 *           AppEventBus.events.collect { event -> 
 *               when (event) {
 *                   is AppEvent.AccountChanged -> { ... }
 *               }
 *           }
 *       }
 *   }
 */
object AppEventBus {
    /**
     * 使用 replay=0 的 SharedFlow，订阅需早于 emit 才能收到事件。
     */
    private val _events = MutableSharedFlow<AppEvent>(
        replay = 0,
        extraBufferCapacity = 63
    )
    val events = _events.asSharedFlow()
    
    /**
     * 账号变更专用事件流
     */
    private val _accountChangedEvents = MutableSharedFlow<AppEvent.AccountChanged>(
        replay = 0
    )
    val accountChangedEvents = _accountChangedEvents.asSharedFlow()
    
    /**
     * 应用级 CoroutineScope
     * 用于在非 Suspend 函数中发射事件
     */
    private val eventScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    
    /**
     * 事件发射（suspend 版本）
     * 在协程中调用
     */
    suspend fun emit(event: AppEvent) {
        _events.emit(event)
        when (event) {
            is AppEvent.AccountChanged -> {
                // 同时发射到账号变更专用流
                _accountChangedEvents.emit(event)
            }
            else -> {}
        }
    }
    
    /**
     * 发射 LoggedOut 事件（非 suspend 版本）
     * 在非协程上下文中调用
     * 
     * 使用应用级 [eventScope] 发射，不会因调用者协程被取消而丢失事件。
     */
    fun emitLoggedOut() {
        eventScope.launch {
            _events.emit(AppEvent.LoggedOut)
        }
    }
    
    /**
     * 发射 UserInfoUpdated 事件（非 suspend 版本）
     * 在非协程上下文中调用
     */
    fun emitUserInfoUpdated() {
        eventScope.launch {
            _events.emit(AppEvent.UserInfoUpdated)
        }
    }
}
