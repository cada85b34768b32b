package com.renvozo.wearwow.ui.debug

/**
 * DebugActivity 实现的标记接口，不含成员。
 */
interface IDebug
