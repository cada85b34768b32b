package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF
import kotlin.math.max

// Places the clothing items of a suit on the 256x256 card by setting each item's
// show frame, and sizes each item by its category and image aspect ratio.
object SuitPinFrameStrategy {

    /**
     * Frames the jacket, up to two tops, the bottom, the first shoes and sock, then the first six
     * listArray items. The listArray size picks most scales and some positions, and items past
     * index 5 get no frame here.
     */
    private fun setJacketLess55BttomLong05(
        suit: ClothesSuitModel,
        jacket: ClothesSuitModel,
        twoTop: List<ClothesSuitModel>,
        bottom: ClothesSuitModel
    ) {
        val topWith = if (suit.listArray.size > 1) 0.0f else 83.0f
        // Example: a 130x200 bottom at 0.8 is 104x160. Centred at (0, 176) it clamps to left 0,
        // top 96, bottom 256.
        bottom.showFrame =
            getRectWith(topWith, 176.0f, getSizeWith(suit, bottom), if (suit.listArray.size > 1) 0.8f else 0.9f)

        jacket.showFrame = getRectWith(
            255.0f,
            146.0f,
            getSizeWith(suit, jacket),
            if (suit.listArray.size > 0) {
                if (suit.listArray.size > 4) 0.7f else 0.8f
            } else 0.8f
        )

        // With a single top, first and last are the same item, so the frame set just below
        // replaces this one.
        twoTop.firstOrNull()?.apply {
            showFrame = getRectWith(0.0f, 0.0f, getSizeWith(suit, this), if (suit.listArray.size > 3) 0.75f else 0.8f)
        }

        twoTop.lastOrNull()?.apply {
            showFrame = getRectWith(
                152.0f,
                69.0f,
                getSizeWith(suit, this),
                if (suit.listArray.size > 3) 0.75f else 0.8f
            )
        }
        suit.getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.apply {
            showFrame = if (suit.listArray.size > 4) getRectWith(145.0f, 221.0f, getSizeWith(suit, this), 0.8f) else
                getRectWith(162.0f, 216.0f, getSizeWith(suit, this), 0.8f)
        }
        suit.getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.apply {
            showFrame = if (suit.listArray.size > 3)
                getRectWith(123.0f, 255.0f, getSizeWith(suit, this), if (suit.listArray.size > 3) 0.7f else 0.8f)
            else getRectWith(226.0f, 236.0f, getSizeWith(suit, this), 0.8f)
        }

        // listArray items are framed last, so if one is the same item as the bottom, jacket, a top
        // or the shoes, its frame here replaces the earlier one.
        suit.listArray.getOrNull(0)?.apply {
            showFrame = if (suit.listArray.size > 1)
                getRectWith(148.0f, 148.0f, getSizeWith(suit, this), 0.7f)
            else getRectWith(216.0f, 40.0f, getSizeWith(suit, this), 0.8f)
        }
        suit.listArray.getOrNull(1)?.apply {
            showFrame =
                getRectWith(220.0f, 0.0f, getSizeWith(suit, this), if (suit.listArray.size > 5) 0.7f else 0.8f)
        }
        suit.listArray.getOrNull(2)?.apply {
            showFrame =
                getRectWith(213.0f, 232.0f, getSizeWith(suit, this), if (suit.listArray.size > 3) 0.8f else 0.9f)
        }
        suit.listArray.getOrNull(3)?.apply {
            showFrame = getRectWith(148.0f, 228.0f, getSizeWith(suit, this), 0.7f)
        }
        suit.listArray.getOrNull(4)?.apply {
            showFrame = getRectWith(191.0f, 216.0f, getSizeWith(suit, this), 0.7f)
        }
        suit.listArray.getOrNull(5)?.apply {
            showFrame = getRectWith(170.0f, 63.0f, getSizeWith(suit, this), 0.7f)
        }
    }

    // Centers the scaled size at (cx, cy) and keeps the rect inside the 256x256 card.
    private fun getRectWith(cx: Float, cy: Float, size: RectF, percent: Float = 1.0f): RectF {
        val rectWith = size.width() * percent
        val rectHigh = size.height() * percent
        // Left and top are clamped to zero first, so a centre of 0 pins the item to the card edge
        // instead of centring it there.
        var left = max(0.0f, cx - rectWith / 2)
        var top = max(0.0f, cy - rectHigh / 2)
        var right = left + rectWith
        var bottom = top + rectHigh
        // The overflow checks run after the zero clamp, so the far edge wins. For example, cx 255
        // with width 148 at 0.8 gives 118.4 wide: left 195.8, right 314.2, shifted to 137.6..256.
        if (bottom > 256.0f) {
            top = 256.0f - rectHigh
            bottom = 256f
        }
        if (right > 256.0f) {
            left = 256.0f - rectWith
            right = 256f
        }
        return RectF(left, top, right, bottom)
    }

    /**
     * Returns an unscaled box at the origin. getRectWith applies the percent and the position.
     */
    private fun getSizeWith(suit: ClothesSuitModel, m: ClothesSuitModel): RectF {
        // Category codes not listed in the enum map to NONE and get the 54x54 default.
        val type = SuitCategoryType.from(m.categroy)

        val wid: Float
        val hig: Float
        when (type) {
            SuitCategoryType.BOTTOM -> {
                val pair = getSizeWithBottom(suit, m)
                wid = pair.first
                hig = pair.second
            }

            SuitCategoryType.TOP -> {
                val pair = getSizeWithTop(m)
                wid = pair.first
                hig = pair.second
            }

            SuitCategoryType.JACKET -> {
                val pair = getSizeWithJack(m)
                wid = pair.first
                hig = pair.second
            }

            SuitCategoryType.DRESS, SuitCategoryType.SUIT -> {
                wid = 180.0f
                hig = 256.0f
            }

            SuitCategoryType.SHOES -> {
                val pair = getSizeWithShoes(m)
                wid = pair.first
                hig = pair.second
            }

            SuitCategoryType.CAP -> {
                wid = 80.0f
                hig = 80.0f
            }

            SuitCategoryType.BAG ->{
                val pair = getSizeWithBag(m)
                wid = pair.first
                hig = pair.second
            }

            SuitCategoryType.SOCK -> {
                val pair = getSizeWithSock(m)
                wid = pair.first
                hig = pair.second
            }

            SuitCategoryType.NONE -> {
                wid = 54.0f
                hig = 54.0f
            }

            // other items are sized by the part they belong to
            SuitCategoryType.OTHER -> {
                val pair = when (m.part) {
                    571 -> Pair(54f, 54f)
                    572 -> {
                        // A zero or negative height takes the 88x100 frame before the division is
                        // reached.
                        if (m.imageHeight <= 0 || (m.imageWidth / m.imageHeight) < 0.5f) {
                            Pair(88f, 100f)
                        } else {
                            Pair(80.0f, 80.0f)
                        }
                    }

                    573,574 -> getSizeWithHand(m)

                    575, 576 -> Pair(88f, 88f)
                    else -> Pair(54.0f, 54.0f)
                }
                wid = pair.first
                hig = pair.second
            }
        }
        return RectF(0.0f, 0.0f, wid, hig)
    }

    private fun getSizeWithTop(m: ClothesSuitModel): Pair<Float, Float> {
        // A zero or negative height divides by 1, so the rate is the raw width and usually lands
        // in the widest branch. Width 300, height 0 gives rate 300 and 148x148.
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            rate >= 0.66f -> {
                wwid = 148.0f
                hhig = 148.0f
            }

            // Both bounds are inclusive, so a rate strictly between 0.55 and 0.66 gets 138x180.
            rate <= 0.55f -> {
                wwid = 110.0f
                hhig = 200.0f
            }

            else -> {
                wwid = 138.0f
                hhig = 180.0f
            }
        }
        return Pair(wwid, hhig)
    }

    private fun getSizeWithBottom(suit: ClothesSuitModel, m: ClothesSuitModel): Pair<Float, Float> {
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        // Sizing a bottom also writes sizeType on the item: 1 for any rate above 0.5, 2 otherwise,
        // matching the last branch below. A rate of exactly 0.5 gives 2.
        m.sizeType = if (rate >= 1f) 1 else if (rate > 0.8f) 1 else if (rate > 0.5f) 1 else 2
        val wwid: Float
        val hhig: Float
        when {
            rate >= 1f -> {
                wwid = 148.0f
                hhig = 148.0f
            }

            rate > 0.8f -> {
                wwid = 128.0f
                hhig = 154.0f
            }

            rate > 0.5f -> {
                wwid = 130.0f
                hhig = 200.0f
            }

            else -> {
                wwid = 103.0f
                hhig = 256.0f
            }
        }
        return Pair(wwid, hhig)
    }

    private fun getSizeWithJack(m: ClothesSuitModel): Pair<Float, Float> {
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            rate >= 0.75f -> {
                wwid = 148.0f
                hhig = 148.0f
            }

            rate <= 0.55f -> {
                wwid = 110.0f
                hhig = 200.0f
            }

            else -> {
                wwid = 138.0f
                hhig = 180.0f
            }
        }
        return Pair(wwid, hhig)
    }

        private fun getSizeWithShoes(m: ClothesSuitModel): Pair<Float, Float> {
            val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
            val wwid: Float
            val hhig: Float
            when {
                rate >= 0.66f -> {
                    wwid = 88.0f
                    hhig = 88.0f
                }

                // A rate from 0.4 up to but not including 0.66 gets 72x96, and anything under 0.4
                // gets 40x80.
                rate >= 0.4f -> {
                    wwid = 72.0f
                    hhig = 96.0f
                }

                else -> {
                    wwid = 40.0f
                    hhig = 80.0f
                }
            }
        return Pair(wwid, hhig)
    }

    private fun getSizeWithBag(m: ClothesSuitModel): Pair<Float, Float> {
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            rate >= 0.66f -> {
                wwid = 100.0f
                hhig = 100.0f
            }

            else -> {
                wwid = 88.0f
                hhig = 108.0f
            }
        }
        return Pair(wwid, hhig)
    }

    private fun getSizeWithHand(m: ClothesSuitModel): Pair<Float, Float> {
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            rate >= 2.0f -> {
                wwid = 80.0f
                hhig = 32.0f
            }

            rate <= 0.5f -> {
                wwid = 32.0f
                hhig = 80.0f
            }

            else -> {
                wwid = 48.0f
                hhig = 48.0f
            }
        }
        return Pair(wwid, hhig)
    }

    private fun getSizeWithSock(m: ClothesSuitModel): Pair<Float, Float> {
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            rate >= 0.66f -> {
                wwid = 72.0f
                hhig = 72.0f
            }

            // Exactly 0.4 is not below 0.4, so it falls to 64x96 with the rest of the middle
            // range.
            rate < 0.4f -> {
                wwid = 72.0f
                hhig = 180.0f
            }

            else -> {
                wwid = 64.0f
                hhig = 96.0f
            }
        }
        return Pair(wwid, hhig)
    }


    private enum class SuitCategoryType(val value: Int) {
        NONE(0), TOP(15), BOTTOM(16), JACKET(17), DRESS(18), SUIT(19), SHOES(20), CAP(21), BAG(22), OTHER(23), SOCK(956);

        companion object {
            fun from(v: Int): SuitCategoryType {
                return entries.find { it.value == v } ?: NONE
            }
        }
    }

    private enum class SuitCardType {
        NONE, SUIT, TOP_AND_BOTTOM, JACKET, JACKET_AND_TWO_TOP, TWO_BOTTOM_WITH_TOP, TWO_BOTTOM_WITH_TWO_TOP, TWO_BOTTOM_WITH_TWO_TOP_AND_JACK
    }
}
