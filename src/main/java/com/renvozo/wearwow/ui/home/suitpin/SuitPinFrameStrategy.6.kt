package com.renvozo.wearwow.ui.home.suitpin

// Sets the frame rectangles for suit layouts with two bottom pieces and top pieces, placing
// each item by its slot and size.
object SuitPinFrameStrategy {

    private fun twoBottom1Big08WithTop(suit: ClothesSuitModel) {
        val list = suitWithTop(suit)
        list?.firstOrNull()?.apply {
            showFrame = getRectWith(
                156F,
                68F,
                getSizeWith(suit, this),
                if (suit.listArray.size > 3) 0.7F else 0.8F
            )
        }
        getItemForBottomWithSort(suit)?.run {
            // A single bottom item is both first and last here, so this block is skipped and that
            // item keeps no frame from this step.
            val big = firstOrNull()
            val small = lastOrNull()
            if (big != null && small != null) {
                big.apply {
                    showFrame = getRectWith(
                        126F,
                        180F,
                        getSizeWith(suit, this),
                        if (suit.listArray.size > 3) 0.7F else 0.8F
                    )
                }
                small.apply {
                    showFrame = getRectWith(
                        0F,
                        128F,
                        getSizeWith(suit, this),
                        if (suit.listArray.size > 3) 0.7F else 0.8F
                    )
                }
            }
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
            // Shoes switch to 0.7 only above four items, while the sock and bottoms switch above
            // three.
            showFrame = if (suit.listArray.size > 4) {
                getRectWith(225F, 211F, getSizeWith(suit, this), 0.7F)
            } else {
                getRectWith(220F, 184F, getSizeWith(suit, this), 0.8F)
            }
        }
        getItemFor(suit, SuitCategoryType.SOCK)?.firstOrNull()?.apply {
            showFrame = if (suit.listArray.size > 3) {
                getRectWith(255F, 140F, getSizeWith(suit, this), 0.7F)
            } else {
                getRectWith(255F, 121F, getSizeWith(suit, this), 0.8F)
            }
        }
        // These index slots run after the category slots. An item that is also at index 0–5 has
        // its earlier frame replaced here.
        suit.listArray.getOrNull(0)?.apply {
            showFrame = getRectWith(86F, 0F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(1)?.apply {
            showFrame = getRectWith(255F, 51F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(2)?.apply {
            showFrame = getRectWith(92F, 113F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(3)?.apply {
            showFrame = getRectWith(80F, 255F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(4)?.apply {
            showFrame = getRectWith(189F, 158F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(5)?.apply {
            showFrame = getRectWith(0F, 48F, getSizeWith(suit, this), 0.7F)
        }
    }

    private fun twoBottomWithTop(suit: ClothesSuitModel) {
        val list = suitWithTop(suit)
        list?.firstOrNull()?.apply {
            // The size > 5 case must come before size > 2. Six or more items give 68, three to
            // five give 78, and fewer give x 187.
            showFrame = when {
                suit.listArray.size > 5 -> {
                    getRectWith(207F, 68F, getSizeWith(suit, this), 0.8F)
                }

                suit.listArray.size > 2 -> {
                    getRectWith(207F, 78F, getSizeWith(suit, this), 0.8F)
                }

                else -> {
                    getRectWith(187F, 78F, getSizeWith(suit, this), 0.8F)
                }
            }
        }
        getItemForBottomWithSort(suit)?.run {
            firstOrNull()?.apply {
                showFrame = getRectWith(
                    105F, 128F, getSizeWith(suit, this),
                    0.8F
                )
            }

            // With one bottom item, first and last are the same object, so it ends at 0F, 255F.
            lastOrNull()?.apply {
                showFrame = getRectWith(
                    0F, 255F, getSizeWith(suit, this),
                    0.8F
                )
            }
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
            // The else branch is reached only when listArray is empty. Any non-empty suit uses
            // 228, with scale 0.7 above four items.
            showFrame = if (suit.listArray.size > 0) {
                getRectWith(
                    187F, 228F, getSizeWith(suit, this),
                    if (suit.listArray.size > 4) 0.7F else 0.8F
                )
            } else {
                getRectWith(187F, 208F, getSizeWith(suit, this), 0.8F)
            }
        }
        getItemFor(suit, SuitCategoryType.SOCK)?.firstOrNull()?.apply {
            // The else branch is reached only when listArray is empty. For example, five items
            // give 190 with scale 0.7, and four give 0.8.
            showFrame = if (suit.listArray.size > 0) {
                getRectWith(
                    239F, 190F, getSizeWith(suit, this),
                    if (suit.listArray.size > 4) 0.7F else 0.8F
                )
            } else {
                getRectWith(239F, 170F, getSizeWith(suit, this), 0.8F)
            }
        }
        suit.listArray.getOrNull(0)?.apply {
            // Six or more items give 180F with scale 0.7. Five items give 170F with 0.7, and four
            // or fewer give 170F with 0.8.
            showFrame = if (suit.listArray.size > 5) {
                getRectWith(180F, 168F, getSizeWith(suit, this), 0.7F)
            } else {
                getRectWith(
                    170F,
                    168F,
                    getSizeWith(suit, this),
                    if (suit.listArray.size > 4) 0.7F else 0.8F
                )
            }
        }
        suit.listArray.getOrNull(1)?.apply {
            showFrame = getRectWith(
                0F,
                0F,
                getSizeWith(suit, this),
                if (suit.listArray.size > 4) 0.7F else 0.8F
            )
        }
        suit.listArray.getOrNull(2)?.apply {
            // Small suits use 0.9 here, unlike the 0.8 used by the other slots.
            showFrame = getRectWith(
                117F,
                0F,
                getSizeWith(suit, this),
                if (suit.listArray.size > 4) 0.7F else 0.9F
            )
        }
        suit.listArray.getOrNull(3)?.apply {
            showFrame = getRectWith(
                84F,
                214F,
                getSizeWith(suit, this),
                if (suit.listArray.size > 4) 0.7F else 0.8F
            )
        }
        suit.listArray.getOrNull(4)?.apply {
            showFrame = getRectWith(134F, 228F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(5)?.apply {
            showFrame = getRectWith(144F, 128F, getSizeWith(suit, this), 0.7F)
        }
    }

    private fun twoBottom1Big08WithTwoTop(suit: ClothesSuitModel) {
        val list = suitWithTop(suit)
        list?.firstOrNull()?.apply {
            showFrame = getRectWith(115F, 65F, getSizeWith(suit, this), 0.7F)
        }
        // With one top item, it is also the last, so this frame overwrites the one above.
        list?.lastOrNull()?.apply {
            showFrame = getRectWith(213F, 95F, getSizeWith(suit, this), 0.7F)
        }
        getItemForBottomWithSort(suit)?.run {
            // First is treated as small and last as big, which is the reverse of the two-bottom
            // top layout. With one bottom item both are the same object, and small's frame wins.
            val small = firstOrNull()
            val big = lastOrNull()
            big?.apply {
                showFrame = when {
                    // The else branch is taken only for an empty listArray, so a bottom placed
                    // from a non-empty suit gets 167.
                    suit.listArray.size > 0 -> {
                        getRectWith(36F, 167F, getSizeWith(suit, this), 0.7F)
                    }

                    else -> {
                        getRectWith(36F, 147F, getSizeWith(suit, this), 0.7F)
                    }
                }
            }
            small?.apply {
                showFrame = getRectWith(115F, 172F, getSizeWith(suit, this), 0.7F)
            }
        }
        getItemFor(suit, SuitCategoryType.SOCK)?.firstOrNull()?.apply {
            showFrame = getRectWith(180F, 194F, getSizeWith(suit, this), 0.7F)
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
            showFrame = getRectWith(225F, 213F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(0)?.apply {
            showFrame = getRectWith(45F, 35F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(1)?.apply {
            showFrame = getRectWith(172F, 0F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(2)?.apply {
            showFrame = getRectWith(238F, 165F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(3)?.apply {
            showFrame = getRectWith(80F, 255F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(4)?.apply {
            showFrame = getRectWith(149F, 231F, getSizeWith(suit, this), 0.7F)
        }
        suit.listArray.getOrNull(5)?.apply {
            showFrame = getRectWith(157F, 118F, getSizeWith(suit, this), 0.7F)
        }
    }

}
