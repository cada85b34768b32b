/*
 * Lists the bottom panel states of the mix-and-match screen, where None means the panel is
 * collapsed.
 */
package com.renvozo.wearwow.ui.mixmatch

sealed interface MixMatchBottomPanel {
    /** 收起态，不显示底部面板。 */
    data object None : MixMatchBottomPanel

    /** 添加单个。 */
    data object AddSingleItem : MixMatchBottomPanel

    /** 背景。 */
    data object Background : MixMatchBottomPanel
}
