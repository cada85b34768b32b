package com.renvozo.wearwow.utils

import com.renvozo.wearwow.data.model.ClosetClothesItem

/**
 * 全局应用事件密封类
 * 用于跨组件通信（如账号变更、全局刷新信号等）
 */
sealed class AppEvent {
    /** 账号已切换 */
    object AccountChanged : AppEvent()
    
    /** 用户信息更新 */
    object UserInfoUpdated : AppEvent()
    
    /** 用户登出 */
    object LoggedOut : AppEvent()
    
    /** 请求刷新我的页面 */
    object MinePageRefreshRequested : AppEvent()

    
    /** 服装已添加到衣橱 */
    data class ClothesAddedToCloset(
        val count: Int,
        val items: List<ClosetClothesItem>? = null
    ) : AppEvent()
    
    /** 详情页穿搭已编辑并提交 */
    data class OutfitEditedFromDetail(
        val outfitId: String,
        val updatedClothesIds: List<String> = emptyList()
    ) : AppEvent()
    
    /** 穿搭场景标签已修改 */
    data class OutfitOccasionUpdated(
        val outfitId: String,
        val sceneRid: Long,
        val previousSceneRid: Long? = null
    ) : AppEvent()
    
    /** 刷新衣橱数据 */
    object RefreshCloset : AppEvent()

    /** 切换到衣橱标签页 */
    object SwitchToClosetTab : AppEvent()
    
    /** Token 无效/已过期 */
    object TokenInvalid : AppEvent()
}
