package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF

/**
 * Assigns showFrame to each piece of a suit from fixed coordinates. The layout chosen depends
 * mostly on how many entries suit.listArray holds.
 */
object SuitPinFrameStrategy {

    /**
     * Category slots are filled first and index slots after. So a model that is both a category's
     * first item and one of listArray's first seven entries ends with the index-based frame.
     * Entries from index 7 on keep whatever frame they already had.
     */
    private fun setSuitBottomWithSock(suit: ClothesSuitModel) {
        getItemForSuit(suit)?.let { listDress ->
            listDress.getOrNull(0)?.let { model ->
                model.showFrame =
                    getRectWith(140f, 102f, getSizeWith(suit, model), 0.8f)
            }
        }
        getItemFor(suit, SuitCategoryType.BOTTOM)?.let { listBottom ->
            listBottom.getOrNull(0)?.let { model ->
                model.showFrame =
                    getRectWith(63f, 203f, getSizeWith(suit, model), 0.8f)
            }
        }
        getItemFor(suit, SuitCategoryType.SOCK)?.let { listSock ->
            listSock.getOrNull(0)?.let { model ->
                model.showFrame = if (suit.listArray.size > 3) {
                    // More than four items gives a factor of 0.8; exactly four gives 0.9.
                    getRectWith(152f, 226f, getSizeWith(suit, model), if (suit.listArray.size > 4) 0.8f else 0.9f)
                } else {
                    getRectWith(226f, 137f, getSizeWith(suit, model), 0.9f)
                }
            }
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.let { listShoe ->
            listShoe.getOrNull(0)?.let { model ->
                model.showFrame =
                    getRectWith(216f, 216f, getSizeWith(suit, model), 0.9f)
            }
        }
        // This runs only for a non-empty listArray. A single item gets the frame at 35,35, the
        // same spot index 1 uses when there are more items.
        suit.listArray.getOrNull(0)?.let { model ->
            model.showFrame = if (suit.listArray.size > 5)
                getRectWith(216f, 145f, getSizeWith(suit, model), 0.8f)
            else if (suit.listArray.size > 3)
                getRectWith(222f, 122f, getSizeWith(suit, model), 0.9f)
            else if (suit.listArray.size == 1)
                getRectWith(35f, 35f, getSizeWith(suit, model), 0.9f)
            else getRectWith(222f, 63f, getSizeWith(suit, model), 0.9f)
        }
        suit.listArray.getOrNull(1)?.let { model ->
            model.showFrame =
                getRectWith(35f, 35f, getSizeWith(suit, model), 0.9f)
        }
        suit.listArray.getOrNull(2)?.let { model ->
            model.showFrame = if (suit.listArray.size == 3)
                getRectWith(27f, 103f, getSizeWith(suit, model), 0.8f)
            else getRectWith(230f, 28f, getSizeWith(suit, model), 0.8f)
        }
        suit.listArray.getOrNull(3)?.let { model ->
            model.showFrame =
                getRectWith(22f, 124f, getSizeWith(suit, model), 0.8f)
        }
        suit.listArray.getOrNull(4)?.let { model ->
            model.showFrame =
                getRectWith(118f, 224f, getSizeWith(suit, model), 0.8f)
        }
        suit.listArray.getOrNull(5)?.let { model ->
            model.showFrame =
                getRectWith(224f, 76f, getSizeWith(suit, model), 0.8f)
        }
        suit.listArray.getOrNull(6)?.let { model ->
            model.showFrame =
                getRectWith(86f, 138f, getSizeWith(suit, model), 0.8f)
        }
    }

    /**
     * Same order as setSuitBottomWithSock: category frames first, then index frames, which win for
     * any model found in both.
     */
    private fun setBottomBig05(suit: ClothesSuitModel) {
        getItemFor(suit, SuitCategoryType.BOTTOM)?.let { listBottom ->
            listBottom.getOrNull(0)?.let { model ->
                model.showFrame =
                    getRectWith(
                        0f,
                        255f,
                        getSizeWith(suit, model),
                        if (suit.listArray.size > 3) 0.9f else 1f
                    )
            }
        }
        suitWithTop(suit)?.let { listTop ->
            listTop.getOrNull(0)?.let { model ->
                model.showFrame =
                    if (suit.listArray.size > 0) getRectWith(148f, 50f, getSizeWith(suit, model), if (suit.listArray.size > 5) 0.8f else 0.9f)
                    else getRectWith(178f, 88f, getSizeWith(suit, model))
            }
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.let { listShoe ->
            listShoe.getOrNull(0)?.let { model ->
                val offset = if (getItemFor(suit, SuitCategoryType.SOCK) != null) 0 else -20
                model.showFrame =
                    if (suit.listArray.size > 3) getRectWith(255f + offset, 255f, getSizeWith(suit, model), if (suit.listArray.size > 4) 0.8f else 1f)
                    else getRectWith(221f + offset, 204f, getSizeWith(suit, model))
            }
        }
        getItemFor(suit, SuitCategoryType.SOCK)?.let { listSock ->
            listSock.getOrNull(0)?.let { model ->
                model.showFrame = if (suit.listArray.size > 4) {
                    getRectWith(180f, 196f, getSizeWith(suit, model), 0.8f)
                } else if (suit.listArray.size > 3) {
                    getRectWith(146f, 226f, getSizeWith(suit, model), 0.9f)
                } else {
                    getRectWith(140f, 204f, getSizeWith(suit, model), 0.9f)
                }
            }
        }
        suit.listArray.getOrNull(0)?.let { model ->
            model.showFrame = if (suit.listArray.size > 1)
                getRectWith(211f, 138f, getSizeWith(suit, model), 0.9f)
            else getRectWith(206f, 118f, getSizeWith(suit, model))
        }
        suit.listArray.getOrNull(1)?.let { model ->
            model.showFrame = getRectWith(0f, 0f, getSizeWith(suit, model), if (suit.listArray.size > 5) 0.8f else 0.9f)
        }
        suit.listArray.getOrNull(2)?.let { model ->
            model.showFrame =
                getRectWith(255f, 0f, getSizeWith(suit, model))
        }
        suit.listArray.getOrNull(3)?.let { model ->
            model.showFrame =
                getRectWith(134f, 142f, getSizeWith(suit, model), 0.9f)
        }
        suit.listArray.getOrNull(4)?.let { model ->
            model.showFrame =
                getRectWith(135f, 220f, getSizeWith(suit, model), 0.9f)
        }
        suit.listArray.getOrNull(5)?.let { model ->
            model.showFrame =
                getRectWith(224f, 71f, getSizeWith(suit, model), 0.8f)
        }
        suit.listArray.getOrNull(6)?.let { model ->
            model.showFrame =
                getRectWith(77f, 44f, getSizeWith(suit, model), 0.8f)
        }
    }

    private fun setBottomLess05(suit: ClothesSuitModel) {
        getItemFor(suit, SuitCategoryType.BOTTOM)?.let { listBottom ->
            listBottom.getOrNull(0)?.let { model ->
                val x = if (suit.listArray.size > 4) 0f else {
                    // Both inner branches give 70f, so x is 0f above four items and 70f otherwise.
                    if (suit.listArray.size > 0) 70f else 70f
                }
                model.showFrame =
                    getRectWith(x, 255f, getSizeWith(suit, model), if (suit.listArray.size > 1) 0.9f else 1f)
            }
        }
        suitWithTop(suit)?.let { listTop ->
            listTop.getOrNull(0)?.let { model ->
                model.showFrame =
                    if (suit.listArray.size > 1) getRectWith(160f, 66f, getSizeWith(suit, model), 0.9f)
                    else if (suit.listArray.size > 0) getRectWith(148f, 50f, getSizeWith(suit, model), 0.9f)
                    else getRectWith(178f, 88f, getSizeWith(suit, model))
            }
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.let { listShoe ->
            listShoe.getOrNull(0)?.let { model ->
                val offset = if (getItemFor(suit, SuitCategoryType.SOCK) != null) 0 else -20
                // The first two branches give the same frame, so any list over three items uses
                // 206 plus the offset, 216, at 0.9.
                model.showFrame =
                    if (suit.listArray.size > 4) getRectWith(206f + offset, 216f, getSizeWith(suit, model), 0.9f)
                    else if (suit.listArray.size > 3) getRectWith(206f + offset, 216f, getSizeWith(suit, model), 0.9f)
                    else getRectWith(221f + offset, 204f, getSizeWith(suit, model))
            }
        }
        getItemFor(suit, SuitCategoryType.SOCK)?.let { listSock ->
            listSock.getOrNull(0)?.let { model ->
                model.showFrame = if (suit.listArray.size > 3) {
                    getRectWith(146f, 226f, getSizeWith(suit, model), 0.9f)
                } else {
                    getRectWith(140f, 204f, getSizeWith(suit, model), 0.9f)
                }
            }
        }
        // Inside this block the list is never empty, so the factor is 0.8 above five items and 0.9
        // otherwise.
        suit.listArray.getOrNull(0)?.let { model ->
            model.showFrame = getRectWith(255f, 118f, getSizeWith(suit, model), if (suit.listArray.size > 5) 0.8f else if (suit.listArray.size > 0) 0.9f else 1f)
        }
        suit.listArray.getOrNull(1)?.let { model ->
            model.showFrame = getRectWith(0f, 0f, getSizeWith(suit, model), if (suit.listArray.size > 6) 0.8f else 0.9f)
        }
        suit.listArray.getOrNull(2)?.let { model ->
            model.showFrame = getRectWith(255f, 0f, getSizeWith(suit, model), if (suit.listArray.size > 6) 0.8f else 0.9f)
        }
        // Index 3 moves to 155 on the second coordinate once a fifth item exists.
        suit.listArray.getOrNull(3)?.let { model ->
            model.showFrame = getRectWith(134f, if (suit.listArray.size > 4) 155f else 142f, getSizeWith(suit, model), 0.9f)
        }
        suit.listArray.getOrNull(4)?.let { model ->
            model.showFrame =
                getRectWith(115f, 220f, getSizeWith(suit, model), 0.9f)
        }
        suit.listArray.getOrNull(5)?.let { model ->
            model.showFrame =
                getRectWith(224f, 71f, getSizeWith(suit, model), 0.8f)
        }
        suit.listArray.getOrNull(6)?.let { model ->
            model.showFrame =
                getRectWith(81f, 44f, getSizeWith(suit, model), 0.8f)
        }
    }

}
