package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF
import com.renvozo.wearwow.data.model.PersonalWardrobeItem

object SuitPinFrameStrategy {
    private const val CANVAS_SIZE = 256f

    /**
     * 为衣橱组合项计算各单品的图片框。
     */
    fun computeFrames(item: PersonalWardrobeItem): List<ItemFrame> {
        val suitModel = ClothesSuitModel.fromPersonalWardrobeItem(item)
        makeCardFrame(suitModel)
        return suitModel.remainingArray.map { model ->
            ItemFrame(
                model.imageUrl,
                RectF(model.showFrame),
            )
        }
    }

    /**
     * 混搭：以平铺的 [ClothesSuitModel] 列表计算布局，返回 remainingArray。
     */
    fun computeRemainingForMixMatchFlatItems(items: List<ClothesSuitModel>): List<ClothesSuitModel> {
        // Empty input returns at once without building a root model.
        if (items.isEmpty()) return emptyList()
        val suit = ClothesSuitModel(
            "mix_match_pin_root",
            "",
            0,
            items = items
        )
        makeCardFrame(suit)
        return suit.remainingArray.toList()
    }

    private fun makeCardFrame(suit: ClothesSuitModel) {
        // Layout runs once per suit. The flag is set before the fallback, so a later call keeps
        // whatever frames exist.
        if (suit.haveSetFrame) return
        detailSuiDict(suit)
        val otherSort = otherSort(suit)
        suit.otherArray = otherSort
        if (otherSort.isNotEmpty()) {
            // listArray receives the accessory groups flattened, in the order above.
            otherSort.forEach { suit.listArray.addAll(it) }
        }

        when (getCardType(suit)) {
            SuitCardType.NONE,
            SuitCardType.TOP_AND_BOTTOM,
            SuitCardType.JACKET -> setTopAndBottom(suit)
            SuitCardType.SUIT -> setSuitWithSockFrame(suit)
            SuitCardType.JACKET_AND_TWO_TOP -> setJacketAndTwoTop(suit)
            SuitCardType.TWO_BOTTOM_WITH_TOP -> {
                val firstBottom = getItemForBottomWithSort(suit)?.firstOrNull()
                // The widest bottom (after the descending width/height sort) picks the layout. The
                // height guard avoids dividing by zero. E.g. 300×500 gives 0.6 > 0.5, so the
                // large-bottom layout is used.
                if (firstBottom != null && firstBottom.imageHeight > 0 &&
                    firstBottom.imageWidth / firstBottom.imageHeight > 0.5f
                ) {
                    twoBottom1Big08WithTop(suit)
                } else {
                    twoBottomWithTop(suit)
                }
            }
            SuitCardType.TWO_BOTTOM_WITH_TWO_TOP -> {
                val firstBottom = getItemForBottomWithSort(suit)?.firstOrNull()
                // Same rule with a 0.8 threshold: a 300×500 bottom (0.6) falls to
                // twoBottomWithTwoTop.
                if (firstBottom != null && firstBottom.imageHeight > 0 &&
                    firstBottom.imageWidth / firstBottom.imageHeight > 0.8f
                ) {
                    twoBottom1Big08WithTwoTop(suit)
                } else {
                    twoBottomWithTwoTop(suit)
                }
            }
            SuitCardType.TWO_BOTTOM_WITH_TWO_TOP_AND_JACK -> {
                val firstBottom = getItemForBottomWithSort(suit)?.firstOrNull()
                if (firstBottom != null && firstBottom.imageHeight > 0 &&
                    firstBottom.imageWidth / firstBottom.imageHeight > 0.5f
                ) {
                    twoBottomBig05WithTwoTopAndJackLong055(suit)
                } else {
                    twoBottomBig05WithTwoTopAndJackLess055(suit)
                }
            }
        }

        val nonFallback = mutableListOf<ClothesSuitModel>()
        val sortedCategories = listOf(
            SuitCategoryType.DRESS,
            SuitCategoryType.SUIT,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.TOP,
            SuitCategoryType.JACKET,
            SuitCategoryType.SHOES,
            SuitCategoryType.CAP,
            SuitCategoryType.BAG,
            SuitCategoryType.OTHER,
            SuitCategoryType.SOCK,
            SuitCategoryType.NONE
        )
        // remainingArray order follows sortedCategories, not input order. Only items that received
        // a frame are kept.
        sortedCategories.forEach { category ->
            getItemFor(suit, category)?.forEach { model ->
                if (model.haveSetFrame) {
                    suit.remainingArray.add(model)
                } else {
                    nonFallback.add(model)
                }
            }
        }
        suit.haveSetFrame = true
        // The fallback runs only when no item at all received a frame. It gets every item in
        // category order.
        if (suit.remainingArray.isEmpty()) {
            applyFallbackLayout(suit, nonFallback)
        }
    }

    private fun detailSuiDict(suit: ClothesSuitModel) {
        val items = suit.items ?: return
        // An existing suitDict is kept as is; items are grouped only on first use. Keys come from
        // item.categroy and lookups use SuitCategoryType.value, so the two must match.
        if (suit.suitDict != null) return
        suit.suitDict = mutableMapOf()
        items.forEach { item ->
            suit.suitDict?.getOrPut(item.categroy) { mutableListOf() }?.add(item)
        }
    }

    private fun getItemFor(suit: ClothesSuitModel, itemType: SuitCategoryType): List<ClothesSuitModel>? {
        return suit.suitDict?.get(itemType.value)
    }

    private fun getItemForBottomWithSort(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val bottom = getItemFor(suit, SuitCategoryType.BOTTOM) ?: return null
        return bottom.sortedByDescending { model ->
            if (model.imageHeight > 0f) model.imageWidth / model.imageHeight else 0f
        }
    }

    /**
     * SUIT wins; DRESS is used only when there is no SUIT entry.
     */
    private fun getItemForSuit(suit: ClothesSuitModel): List<ClothesSuitModel>? =
        getItemFor(suit, SuitCategoryType.SUIT) ?: getItemFor(suit, SuitCategoryType.DRESS)

    private fun getItemForEar(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val other = getItemFor(suit, SuitCategoryType.OTHER) ?: return null
        // Only ear items already in remainingArray are returned, so this gives null until layout
        // has added them there.
        val earItems = other
            .filter { it.part == 571 && suit.remainingArray.contains(it) }
            .takeIf { it.isNotEmpty() } ?: return null
        return earItems
    }

    private fun getItemForNeck(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val other = getItemFor(suit, SuitCategoryType.OTHER) ?: return null
        return other.filter { it.part == 572 }.takeIf { it.isNotEmpty() }
    }

    private fun suitWithTop(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val ret = (getItemFor(suit, SuitCategoryType.TOP) ?: mutableListOf()).toMutableList()
        getItemFor(suit, SuitCategoryType.JACKET)?.let { jackItems ->
            ret.addAll(
                if (jackItems.size > 1) jackItems.sortedByDescending { it.imageWidth + it.imageHeight } else jackItems
            )
        }
        return ret.takeIf { it.isNotEmpty() }
    }

    private fun suitWithBottom(suit: ClothesSuitModel): List<ClothesSuitModel>? =
        getItemFor(suit, SuitCategoryType.BOTTOM)

    /**
     * Fixes the drawing order of accessory groups. OTHER items whose part is not one of the listed
     * values are not included. The NONE group is added even when empty.
     */
    private fun otherSort(suit: ClothesSuitModel): List<List<ClothesSuitModel>> {
        val categroySort = mutableMapOf<Int, MutableList<ClothesSuitModel>>()
        getItemFor(suit, SuitCategoryType.OTHER)?.forEach { model ->
            categroySort.getOrPut(model.part) { mutableListOf() }.add(model)
        }
        val ret = mutableListOf<List<ClothesSuitModel>>()
        getItemFor(suit, SuitCategoryType.BAG)?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[575]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        getItemFor(suit, SuitCategoryType.CAP)?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[572]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[570]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[571]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[574]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[576]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[577]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[573]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        categroySort[0]?.takeIf { it.isNotEmpty() }?.let { ret.add(it) }
        getItemFor(suit, SuitCategoryType.NONE)?.let { ret.add(it) }
        return ret
    }

    /**
     * Checks run from most to least specific; the first match wins. SUIT or DRESS is only
     * considered when no two-bottom pattern matched. Anything left uses the top-and-bottom layout.
     */
    private fun getCardType(suit: ClothesSuitModel): SuitCardType {
        getItemFor(suit, SuitCategoryType.JACKET)?.let { jacket ->
            if (jacket.size == 1) {
                val top = getItemFor(suit, SuitCategoryType.TOP)
                if (top != null && top.size == 2) {
                    val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
                    if (bottom != null && bottom.size == 1) {
                        return SuitCardType.JACKET_AND_TWO_TOP
                    }
                }
            }
        }
        getItemFor(suit, SuitCategoryType.JACKET)?.let { jacket ->
            if (jacket.size == 1) {
                val top = getItemFor(suit, SuitCategoryType.TOP)
                if (top != null && top.size == 2) {
                    val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
                    if (bottom != null && bottom.size == 2) {
                        return SuitCardType.TWO_BOTTOM_WITH_TWO_TOP_AND_JACK
                    }
                }
            }
        }
        // suitWithTop counts tops and jackets together, so one top plus one jacket counts as two
        // tops here.
        suitWithTop(suit)?.let { tops ->
            if (tops.size == 2) {
                val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
                if (bottom != null && bottom.size == 2) {
                    return SuitCardType.TWO_BOTTOM_WITH_TWO_TOP
                }
            }
        }
        suitWithTop(suit)?.let { tops ->
            if (tops.size == 1) {
                val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
                if (bottom != null && bottom.size == 2) {
                    return SuitCardType.TWO_BOTTOM_WITH_TOP
                }
            }
        }
        if (getItemFor(suit, SuitCategoryType.SUIT) != null) return SuitCardType.SUIT
        if (getItemFor(suit, SuitCategoryType.DRESS) != null) return SuitCardType.SUIT
        return SuitCardType.TOP_AND_BOTTOM
    }

    private enum class SuitCardType {
        NONE,
        SUIT,
        TOP_AND_BOTTOM,
        JACKET,
        JACKET_AND_TWO_TOP,
        TWO_BOTTOM_WITH_TOP,
        TWO_BOTTOM_WITH_TWO_TOP,
        TWO_BOTTOM_WITH_TWO_TOP_AND_JACK
    }
}
