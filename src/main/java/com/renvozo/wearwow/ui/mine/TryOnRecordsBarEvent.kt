/*
 * Lists the three bottom-bar actions as single shared objects.
 */
package com.renvozo.wearwow.ui.mine

/** 试穿记录页底部栏事件（全选/取消全选/删除） */
sealed class TryOnRecordsBarEvent {
    object SelectAll : TryOnRecordsBarEvent()
    object DeselectAll : TryOnRecordsBarEvent()
    object Delete : TryOnRecordsBarEvent()
}
