package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF

// Places the frames of a suit's items for the top-with-sock layout and for the two-top-with-sock layout.
object SuitPinFrameStrategy {

    /**
     * 上装袜子
     */
    private fun ClothesSuitModel.setSuitTopWithSock() {
        // Nothing in this layout is placed unless there is both a top and a suit item; without
        // either, every frame stays as it was.
        suitWithTop()?.firstOrNull()?.let { topItem ->
            getItemForSuit()?.firstOrNull()?.let { suitItem ->
                //连体服置位置
                suitItem.showFrame = if (listArray.size > 0) {
                    // Any trim item in listArray moves the suit to 96,154 and shrinks it from 0.9
                    // to 0.8 to leave room for the trims.
                    getRectWith(96f, 154f, getSizeWith(suitItem), 0.8f)
                } else {
                    getRectWith(81f, 128f, getSizeWith(suitItem), 0.9f)
                }
                //上装置位
                topItem.showFrame = if (listArray.size > 2) {
                    // More than two trims shifts the top 10 left, from 183 to 173.
                    getRectWith(173f, 72f, getSizeWith(topItem), 0.9f)
                } else {
                    getRectWith(183f, 72f, getSizeWith(topItem), 0.9f)
                }
                // 连体服占位图位置
                if ((listArray.size == 0)) {
                    // This fixed rect replaces the one from the else branch above, so it must stay
                    // after that assignment to win.
                    suitItem.showFrame = RectF(24f, 52f, 168f, 256f)
                }
                //获取袜子
                getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sockItem ->
                    sockItem.showFrame =
                        getRectWith(168f, 213f, getSizeWith(sockItem), 0.9f)
                }
                //获取鞋子
                getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let { shoesItem ->
                    shoesItem.showFrame = getRectWith(
                        212f + (getItemFor(
                            SuitCategoryType.SOCK
                        )?.let { 0f } ?: -15f),
                        255f, getSizeWith(shoesItem)
                    )
                }
                //盘扣
                listArray.getOrNull(0)?.let { discItem ->
                    discItem.showFrame = if (listArray.size >= 2) {
                        // Once a second trim exists, the disc leaves the 45,45 corner so the
                        // jacquard at 40,40 can take it.
                        getRectWith(212f, 140f, getSizeWith(discItem), 0.9f)
                    } else {
                        getRectWith(45f, 45f, getSizeWith(discItem), 0.9f)
                    }
                }

                // 提花
                listArray.getOrNull(1)?.let { jumpItem ->
                    jumpItem.showFrame =
                        getRectWith(
                            40f,
                            40f,
                            getSizeWith(jumpItem),
                            if (listArray.size > 6) 0.8f else 0.9f
                        )
                }

                // 洗标
                listArray.getOrNull(2)?.let { sponsonItem ->
                    sponsonItem.showFrame =
                        getRectWith(230f, 28f, getSizeWith(sponsonItem), 0.8f)
                }
                // 纽扣
                listArray.getOrNull(3)?.let { buttonItem ->
                    buttonItem.showFrame =
                        getRectWith(
                            36f,
                            if (listArray.size > 4) 160f else 220f,
                            getSizeWith(buttonItem),
                            if (listArray.size > 4) {
                                // Only a full set of seven trims, indices 0 to 6, drops the button
                                // to 0.8.
                                if (listArray.size > 6) {
                                    0.8f
                                } else {
                                    0.9f
                                }
                            } else {
                                0.9f
                            }
                        )
                }
                // 拉链
                listArray.getOrNull(4)?.let { zipItem ->
                    zipItem.showFrame =
                        getRectWith(36f, 220f, getSizeWith(zipItem), 0.9f)
                }
                // 松紧
                listArray.getOrNull(5)?.let { zipItem ->
                    zipItem.showFrame =
                        getRectWith(224f, 70f, getSizeWith(zipItem), 0.8f)
                }

                // 滚边
                listArray.getOrNull(6)?.let { sideItem ->
                    sideItem.showFrame =
                        getRectWith(32f, 98f, getSizeWith(sideItem), 0.8f)
                }
            }
        }
    }


    /**
     * 两件上装+袜子
     */
    private fun ClothesSuitModel.setSuitWithTwoTopWithSock() {
        // 连体服
        getItemForSuit()?.firstOrNull()?.let { suitItem ->
            suitItem.showFrame =
                getRectWith(76f, 255f, getSizeWith(suitItem), 0.8f)
        }
        // With a single top, first and last are the same item, so the second assignment below
        // overwrites the first.
        suitWithTop()?.let { suitTops ->
            suitTops.firstOrNull()?.let { suitItem ->
                suitTops.lastOrNull()?.let {
                    //上装置位
                    if (listArray.size > 1) {
                        // More than one trim shifts both tops 20 left, for example 157 to 137 and
                        // 168 to 148.
                        suitItem.showFrame =
                            getRectWith(137f, 50f, getSizeWith(suitItem), 0.8f)
                        it.showFrame = getRectWith(148f, 169f, getSizeWith(it), 0.8f)
                    } else {
                        suitItem.showFrame =
                            getRectWith(157f, 50f, getSizeWith(suitItem), 0.8f)
                        it.showFrame = getRectWith(168f, 169f, getSizeWith(it), 0.8f)
                    }
                    //获取鞋子
                    getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let { shoesItem ->
                        shoesItem.showFrame =
                            getRectWith(216f, 216f, getSizeWith(shoesItem), 0.9f)
                    }
                    //获取袜子
                    getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sockItem ->
                        sockItem.showFrame =
                            if (listArray.size > 4) {
                                // More than four trims moves the sock to x 0, clearing the zip
                                // slot at 156,224.
                                getRectWith(0f, 187f, getSizeWith(sockItem), 0.8f)
                            } else {
                                if (listArray.size > 3) {
                                    getRectWith(
                                        162f,
                                        226f,
                                        getSizeWith(sockItem),
                                        0.8f
                                    )
                                } else {
                                    // With three or fewer trims the sock sits at 226,137, the slot
                                    // the disc takes above three trims, so the two never overlap.
                                    getRectWith(
                                        226f,
                                        137f,
                                        getSizeWith(sockItem),
                                        0.9f
                                    )
                                }

                            }
                    }
                    //盘扣
                    listArray.getOrNull(0)?.let { discItem ->
                        discItem.showFrame = if (listArray.size > 3) {
                            // Above three trims the disc takes the sock's former slot, since the
                            // sock has moved to 162,226 or 0,187.
                            getRectWith(227f, 137f, getSizeWith(discItem), 0.8f)
                        } else {
                            if (listArray.size > 1) {
                                getRectWith(222f, 79f, getSizeWith(discItem), 0.9f)
                            } else {
                                // Only a one-element listArray reaches here, because element 0
                                // exists and larger sizes are handled above.
                                if (listArray.size == 1) {
                                    getRectWith(35f, 35f, getSizeWith(discItem), 0.9f)
                                } else {
                                    getRectWith(222f, 54f, getSizeWith(discItem), 0.9f)
                                }
                            }
                        }
                    }
                    // 提花
                    listArray.getOrNull(1)?.let { jumpItem ->
                        jumpItem.showFrame =
                            getRectWith(
                                35f,
                                35f,
                                getSizeWith(jumpItem),
                                if (listArray.size > 5) 0.8f else 0.9f
                            )
                    }
                    // 洗标
                    listArray.getOrNull(2)?.let { sponsonItem ->
                        sponsonItem.showFrame =
                            getRectWith(230f, 28f, getSizeWith(sponsonItem), 0.9f)
                    }
                    // 纽扣
                    listArray.getOrNull(3)?.let { buttonItem ->
                        buttonItem.showFrame =
                            getRectWith(235f, 85f, getSizeWith(buttonItem), 0.8f)
                    }
                    // 拉链
                    listArray.getOrNull(4)?.let { zipItem ->
                        zipItem.showFrame =
                            getRectWith(156f, 224f, getSizeWith(zipItem), 0.8f)
                    }
                    // 松紧
                    listArray.getOrNull(5)?.let { sideItem ->
                        sideItem.showFrame =
                            getRectWith(22f, 126f, getSizeWith(sideItem), 0.8f)
                    }

                    // 滚边
                    listArray.getOrNull(6)?.let { sideItem ->
                        sideItem.showFrame =
                            getRectWith(22f, 166f, getSizeWith(sideItem), 0.8f)
                    }
                }
            }
        }

    }

}
