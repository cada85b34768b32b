/*
 * Delegates a favorite toggle for a wardrobe item to the view model.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.data.model.PersonalWardrobeItem

/** 切换 item 的收藏状态 */
internal fun toggleCollectAction(fragment: HomeFragment, item: PersonalWardrobeItem) {
    fragment.viewModel.toggleCollect(item)
}
