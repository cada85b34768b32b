/*
 * Lays out clothing items on a 256 by 256 card by giving each item a showFrame rectangle, then
 * returns the placed items. Both entry points build or wrap a root ClothesSuitModel and run
 * makeCardFrame. It groups the root's items by categroy into suitDict and lines the accessory
 * groups up in listArray. It then picks a card type from the item counts and runs one hand-tuned
 * layout, which centers category-sized boxes on fixed points through getRectWith. getSizeWith
 * picks those sizes from each image's width/height ratio. Placed items are gathered into
 * remainingArray, and a generic fallback layout runs only when nothing at all was placed.
 */
package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import kotlin.math.max

/**
 * Holds no per-card state of its own. Everything a layout needs or produces lives on the
 * ClothesSuitModel passed in (suitDict, listArray, otherArray, remainingArray, haveSetFrame), so
 * the steps talk to each other only through that model.
 */
object SuitPinFrameStrategy {
    private const val CANVAS_SIZE = 256f

    /**
     * 为衣橱组合项计算各单品的图片框。
     */
    fun computeFrames(item: PersonalWardrobeItem): List<ItemFrame> {
        val suitModel = ClothesSuitModel.fromPersonalWardrobeItem(item)
        // makeCardFrame fills suitModel.remainingArray in place, so the mapping below has to come
        // after it.
        makeCardFrame(suitModel)
        // Each frame is wrapped in a new RectF copied from showFrame, so later changes to the
        // model's rectangle don't move the returned ItemFrame.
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
        // An empty input returns at once, so no root model is built and no layout runs.
        if (items.isEmpty()) return emptyList()
        // The flat items become the children of a synthetic root, so the same grouping and layout
        // path used for a wardrobe item can run over them.
        val suit = ClothesSuitModel(
            "mix_match_pin_root",
            "",
            0,
            items = items
        )
        makeCardFrame(suit)
        // toList returns a snapshot, so callers don't hold the root's mutable remainingArray.
        return suit.remainingArray.toList()
    }

    private fun makeCardFrame(suit: ClothesSuitModel) {
        // haveSetFrame on the root guards against a second run. Without it, a repeat call would
        // append the accessory groups to listArray again and add items to remainingArray a second
        // time.
        if (suit.haveSetFrame) return
        // Must run first: every lookup below reads suitDict, and while it is null getItemFor
        // returns null for every category.
        detailSuiDict(suit)
        // listArray becomes the accessory groups joined in otherSort's order, so index 0 in every
        // layout is the first item of the first non-empty group. For example, with two bags, one
        // cap and no OTHER items, indices 0 and 1 are the bags and index 2 is the cap.
        val otherSort = otherSort(suit)
        suit.otherArray = otherSort
        if (otherSort.isNotEmpty()) {
            otherSort.forEach { suit.listArray.addAll(it) }
        }

        // The card type depends only on the counts per category, and getCardType tests them in a
        // fixed order. A new case has to fit into that order as well as into this switch.
        when (getCardType(suit)) {
            SuitCardType.NONE,
            SuitCardType.TOP_AND_BOTTOM,
            SuitCardType.JACKET -> setTopAndBottom(suit)
            SuitCardType.SUIT -> setSuitWithSockFrame(suit)
            SuitCardType.JACKET_AND_TWO_TOP -> suit.setJacketAndTwoTop()
            SuitCardType.TWO_BOTTOM_WITH_TOP -> {
                // Bottoms are sorted with the widest ratio first. A first bottom of 300 by 400
                // gives 0.75, above 0.5, so the larger-bottom layout is used; 150 by 400 gives
                // 0.375 and falls to twoBottomWithTop. A zero height always takes the else branch.
                val firstBottom = getItemForBottomWithSort(suit)?.firstOrNull()
                if (firstBottom != null && firstBottom.imageHeight > 0 &&
                    firstBottom.imageWidth / firstBottom.imageHeight > 0.5f
                ) {
                    twoBottom1Big08WithTop(suit)
                } else {
                    twoBottomWithTop(suit)
                }
            }
            // This case uses 0.8 instead of 0.5, so a widest bottom with ratio 0.7 still goes to
            // twoBottomWithTwoTop.
            SuitCardType.TWO_BOTTOM_WITH_TWO_TOP -> {
                val firstBottom = getItemForBottomWithSort(suit)?.firstOrNull()
                if (firstBottom != null && firstBottom.imageHeight > 0 &&
                    firstBottom.imageWidth / firstBottom.imageHeight > 0.8f
                ) {
                    twoBottom1Big08WithTwoTop(suit)
                } else {
                    suit.twoBottomWithTwoTop()
                }
            }
            // The 0.5 cut-off chooses between the two jacket variants, which differ in where the
            // jacket and the accessories sit.
            SuitCardType.TWO_BOTTOM_WITH_TWO_TOP_AND_JACK -> {
                val firstBottom = getItemForBottomWithSort(suit)?.firstOrNull()
                if (firstBottom != null && firstBottom.imageHeight > 0 &&
                    firstBottom.imageWidth / firstBottom.imageHeight > 0.5f
                ) {
                    suit.twoBottomBig05WithTwoTopAndJackLong055()
                } else {
                    suit.twoBottomBig05WithTwoTopAndJackLess055()
                }
            }
        }

        // Collects the items the layout left without a frame. They are handed to the fallback only
        // when no item at all got a frame.
        val nonFallback = mutableListOf<ClothesSuitModel>()
        // This order fixes the order of remainingArray and so of the returned frames: dresses and
        // suits first, accessories after, NONE last. Items whose categroy code is not one of these
        // values sit in suitDict but are never read, so they never reach the result.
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
        // Any item the chosen layout skipped is left out of the result unless the fallback runs,
        // because only items reporting haveSetFrame are added here.
        sortedCategories.forEach { category ->
            getItemFor(suit, category)?.forEach { model ->
                if (model.haveSetFrame) {
                    suit.remainingArray.add(model)
                } else {
                    nonFallback.add(model)
                }
            }
        }
        // Set before the fallback, so the root counts as laid out even if the fallback places
        // nothing.
        suit.haveSetFrame = true
        // Example: one top and no bottom match none of the top-and-bottom cases, so remainingArray
        // stays empty and the fallback places the top.
        if (suit.remainingArray.isEmpty()) {
            applyFallbackLayout(suit, nonFallback)
        }
    }

    private fun detailSuiDict(suit: ClothesSuitModel) {
        // Without items nothing is grouped and suitDict stays null, which makes every later lookup
        // return null.
        val items = suit.items ?: return
        // An existing suitDict is kept as it is and is not rebuilt from items.
        if (suit.suitDict != null) return
        suit.suitDict = mutableMapOf()
        // Groups by the raw categroy integer and keeps input order within each list. The lists
        // created here are never empty, because each one is created only when an item is added to
        // it.
        items.forEach { item ->
            suit.suitDict?.getOrPut(item.categroy) { mutableListOf() }?.add(item)
        }
    }

    /**
     * Returns null when the category has no entry, either because suitDict is null or because the
     * key is absent. The layouts treat null as "no such item".
     */
    private fun getItemFor(suit: ClothesSuitModel, itemType: SuitCategoryType): List<ClothesSuitModel>? {
        return suit.suitDict?.get(itemType.value)
    }

    /**
     * Sorts bottoms by width/height, descending, so first is the widest ratio and last the
     * narrowest. A bottom with zero height ranks as 0 and goes last. The sort is stable, so equal
     * ratios keep input order, and a new list is returned.
     */
    private fun getItemForBottomWithSort(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val bottom = getItemFor(suit, SuitCategoryType.BOTTOM) ?: return null
        return bottom.sortedByDescending { model ->
            if (model.imageHeight > 0f) model.imageWidth / model.imageHeight else 0f
        }
    }

    /**
     * SUIT takes precedence over DRESS: when both exist, only the SUIT list is returned.
     */
    private fun getItemForSuit(suit: ClothesSuitModel): List<ClothesSuitModel>? =
        getItemFor(suit, SuitCategoryType.SUIT) ?: getItemFor(suit, SuitCategoryType.DRESS)

    /**
     * Returns the OTHER items with part 571 that are already in remainingArray, or null when there
     * are none. Because it reads remainingArray, it can only give results once makeCardFrame has
     * collected items.
     */
    private fun getItemForEar(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val other = getItemFor(suit, SuitCategoryType.OTHER) ?: return null
        val earItems = other
            .filter { it.part == 571 && suit.remainingArray.contains(it) }
            .takeIf { it.isNotEmpty() } ?: return null
        return earItems
    }

    /**
     * Returns the OTHER items with part 572, or null when none match.
     */
    private fun getItemForNeck(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val other = getItemFor(suit, SuitCategoryType.OTHER) ?: return null
        return other.filter { it.part == 572 }.takeIf { it.isNotEmpty() }
    }

    /**
     * Tops come first and jackets after, so in the layouts the first entry is a top when one
     * exists and the last is a jacket when one exists. Two or more jackets are ordered by width
     * plus height, largest first. The result is a copy, so callers can't change suitDict through
     * it, and an empty result becomes null.
     */
    private fun suitWithTop(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        val ret = (getItemFor(suit, SuitCategoryType.TOP) ?: mutableListOf()).toMutableList()
        getItemFor(suit, SuitCategoryType.JACKET)?.let { jackItems ->
            ret.addAll(
                if (jackItems.size > 1) jackItems.sortedByDescending { it.imageWidth + it.imageHeight } else jackItems
            )
        }
        return ret.takeIf { it.isNotEmpty() }
    }

    /**
     * Bottoms in input order, unlike getItemForBottomWithSort.
     */
    private fun suitWithBottom(suit: ClothesSuitModel): List<ClothesSuitModel>? =
        getItemFor(suit, SuitCategoryType.BOTTOM)

    /**
     * Builds the accessory groups in a fixed priority order: bags first, then OTHER items grouped
     * by part in the order listed, with caps among them, and the NONE list last. OTHER items whose
     * part is not one of the listed codes form no group, so they never reach listArray or the
     * result.
     */
    private fun otherSort(suit: ClothesSuitModel): List<List<ClothesSuitModel>> {
        // Groups OTHER items by part, keeping input order within each group.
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
     * The checks return the first match, so their order matters: one jacket, two tops and one
     * bottom is tested before any two-bottom case.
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
        // Same jacket and top test as above, now paired with two bottoms.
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
        // suitWithTop counts tops and jackets together. So one top, one jacket and two bottoms
        // land here: the first block fails because TOP has one item, and so does the second, while
        // suitWithTop holds two.
        suitWithTop(suit)?.let { tops ->
            if (tops.size == 2) {
                val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
                if (bottom != null && bottom.size == 2) {
                    return SuitCardType.TWO_BOTTOM_WITH_TWO_TOP
                }
            }
        }
        // One top or one jacket together with exactly two bottoms.
        suitWithTop(suit)?.let { tops ->
            if (tops.size == 1) {
                val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
                if (bottom != null && bottom.size == 2) {
                    return SuitCardType.TWO_BOTTOM_WITH_TOP
                }
            }
        }
        // Any suit or dress gives SUIT, whatever the other counts are; setSuitWithSockFrame then
        // requires exactly one of them.
        if (getItemFor(suit, SuitCategoryType.SUIT) != null) return SuitCardType.SUIT
        if (getItemFor(suit, SuitCategoryType.DRESS) != null) return SuitCardType.SUIT
        // Every other mix, including cards with no tops or bottoms, goes to the top-and-bottom
        // layout. That layout may place nothing, which hands the card to the fallback.
        return SuitCardType.TOP_AND_BOTTOM
    }

    /**
     * Layout families chosen by getCardType; makeCardFrame maps each one to a layout function.
     */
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

    /**
     * 上装袜子
     */
    private fun ClothesSuitModel.setSuitTopWithSock() {
        // Every frame in this layout is nested under a first top and a first suit or dress, so if
        // either is missing nothing is placed. The centers below change with how many accessory
        // items listArray holds.
        suitWithTop()?.firstOrNull()?.let { topItem ->
            getItemForSuit()?.firstOrNull()?.let { suitItem ->
                //连体服置位置
                suitItem.showFrame = if (listArray.size > 0) {
                    getRectWith(96f, 154f, getSizeWith(suitItem), 0.8f)
                } else {
                    getRectWith(81f, 128f, getSizeWith(suitItem), 0.9f)
                }
                //上装置位
                topItem.showFrame = if (listArray.size > 2) {
                    getRectWith(173f, 72f, getSizeWith(topItem), 0.9f)
                } else {
                    getRectWith(183f, 72f, getSizeWith(topItem), 0.9f)
                }
                // 连体服占位图位置
                if ((listArray.size == 0)) {
                    // With no accessories, the suit's frame computed above is replaced by a fixed
                    // 144 by 204 rectangle.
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
                        // Slot 0 moves to the right side once there are two or more accessories; a
                        // single accessory sits near the top-left corner.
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
                                // Scale drops to 0.8 only when more than six accessories share the
                                // card.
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
        // Called only when suitWithTop has two entries, so first and last are different items. The
        // suit frame set just above is placed even when the tops are missing.
        suitWithTop()?.let { suitTops ->
            suitTops.firstOrNull()?.let { suitItem ->
                suitTops.lastOrNull()?.let {
                    //上装置位
                    if (listArray.size > 1) {
                        // With more than one accessory, both tops move 20 units left to leave room
                        // on the right.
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
                                // The sock position steps with the accessory count: above four it
                                // goes to the left edge, exactly four puts it low in the middle,
                                // and fewer puts it on the right side.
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
                            // Slot 0 follows the accessory count: above three it goes to
                            // (227,137), two or three to (222,79), and a single one to the
                            // top-left.
                            getRectWith(227f, 137f, getSizeWith(discItem), 0.8f)
                        } else {
                            if (listArray.size > 1) {
                                getRectWith(222f, 79f, getSizeWith(discItem), 0.9f)
                            } else {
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

    /**
     * Places the suit or dress, the single bottom, sock, shoes and up to seven accessories. Each
     * category is optional, and only its first item gets a frame.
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
                    // With more than three accessories the sock moves lower, and it shrinks to 0.8
                    // only past four.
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
        // Slot 0 by count: above five it goes to (216,145), four or five to (222,122), exactly one
        // to the top-left, and two or three to (222,63).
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
        // With exactly three accessories slot 2 goes to the left side; with more it takes the
        // top-right corner.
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
     * Layout for one top and one bottom whose ratio is above 0.5. The bottom is centered at
     * (0,255), so getRectWith clamps it into the bottom-left corner: a 130 by 200 bottom at scale
     * 1 ends up at 0,56 to 130,256.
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
                // Without socks the shoes move 20 units left, so 221 becomes 201 when there are
                // three or fewer accessories.
                model.showFrame =
                    if (suit.listArray.size > 3) getRectWith(255f + offset, 255f, getSizeWith(suit, model), if (suit.listArray.size > 4) 0.8f else 1f)
                    else getRectWith(221f + offset, 204f, getSizeWith(suit, model))
            }
        }
        // Sock by count: above four it goes to (180,196) at 0.8, exactly four to (146,226), and
        // fewer to (140,204).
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
        // Slot 1 is centered on the origin, so clamping pins it into the top-left corner; slot 2
        // at (255,0) is pinned into the top-right corner the same way.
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

    /**
     * Layout for one top and one bottom whose ratio is 0.5 or less, or whose height is zero. The
     * bottom's x is 0 with more than four accessories and 70 otherwise.
     */
    private fun setBottomLess05(suit: ClothesSuitModel) {
        getItemFor(suit, SuitCategoryType.BOTTOM)?.let { listBottom ->
            listBottom.getOrNull(0)?.let { model ->
                val x = if (suit.listArray.size > 4) 0f else {
                    if (suit.listArray.size > 0) 70f else 70f
                }
                // Example: one accessory gives x 70 and scale 1. For the 103 by 256 box, centering
                // at y 255 overflows and is clamped, giving 18.5,0 to 121.5,256.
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
                // The shoe center stays at (206,216) with four or more accessories and moves to
                // (221,204) with fewer. Without socks it moves 20 units left either way.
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
        // Slot 0 is centered at x 255, so it is pushed against the right edge; its scale drops to
        // 0.8 only above five accessories.
        suit.listArray.getOrNull(0)?.let { model ->
            model.showFrame = getRectWith(255f, 118f, getSizeWith(suit, model), if (suit.listArray.size > 5) 0.8f else if (suit.listArray.size > 0) 0.9f else 1f)
        }
        suit.listArray.getOrNull(1)?.let { model ->
            model.showFrame = getRectWith(0f, 0f, getSizeWith(suit, model), if (suit.listArray.size > 6) 0.8f else 0.9f)
        }
        suit.listArray.getOrNull(2)?.let { model ->
            model.showFrame = getRectWith(255f, 0f, getSizeWith(suit, model), if (suit.listArray.size > 6) 0.8f else 0.9f)
        }
        // With more than four accessories slot 3 moves down from y 142 to y 155 to clear the items
        // above.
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

    // Places the frames of a suit with two tops and a bottom whose width/height ratio is above 0.5.
    private fun ClothesSuitModel.setTwoTopBottomBig05() {
        // Returns before placing anything when there is no bottom or no top, so this layout then
        // sets no frame at all.
        val bottom = getItemFor(SuitCategoryType.BOTTOM)?.firstOrNull()?:return
        // suitWithTop holds the two entries counted in getCardType, which may be a top and a
        // jacket. The first one goes upper left and the last one to the right.
        val top = suitWithTop()?:return
        val topFirst = top.firstOrNull()?:return
        val topLast = top.lastOrNull()?:return

        topFirst.showFrame = if(listArray.size>=2){
            getRectWith(88f,60f,getSizeWith(topFirst),0.8f)
        }else{
            getRectWith(78f,60f,getSizeWith(topFirst),0.8f)
        }

        // The last top moves by accessory count: three or more, one or two, or none, in which case
        // it is drawn larger at 0.9.
        topLast.showFrame = when{
            listArray.size>=3-> getRectWith(167f,89f,getSizeWith(topLast),0.8f)
            listArray.size>=1-> getRectWith(182f,89f,getSizeWith(topLast),0.8f)
            else-> getRectWith(177f,99f,getSizeWith(topLast),0.9f)
        }

        bottom.showFrame = if(listArray.size>0){
            getRectWith(73f,176f,getSizeWith(bottom),0.8f)
        }else{
            getRectWith(83f,176f,getSizeWith(bottom),0.8f)
        }

        // Shoes shrink from 0.9 to 0.8 once there is more than one accessory.
        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {  shoes->
            shoes.showFrame = getRectWith(216f,216f,getSizeWith(shoes),if(listArray.size>1)0.8f else 0.9f)
        }

        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {  sock->
            sock.showFrame = when{
                listArray.size>4-> getRectWith(176f,225f,getSizeWith(sock),0.8f)
                else-> getRectWith(164f,225f,getSizeWith(sock),if(listArray.size>1)0.8f else 0.9f)
            }
        }

        listArray.getOrNull(0)?.let { item ->
            item.showFrame = if(listArray.size>1){
                getRectWith(216f,144f,getSizeWith(item),0.8f)
            }else{
                getRectWith(216f,134f,getSizeWith(item),0.8f)
            }
        }
        listArray.getOrNull(1)?.let { item ->
            item.showFrame = getRectWith(0f,56f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(2)?.let { item ->
            item.showFrame = getRectWith(255f,0f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(3)?.let { item ->
            item.showFrame = getRectWith(135f,160f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(4)?.let { item ->
            item.showFrame = getRectWith(135f,224f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(5)?.let { item ->
            item.showFrame = getRectWith(224f,71f,getSizeWith(item),0.8f)
        }

    }

    // Places the frames of a suit with two tops and a bottom whose width/height ratio is at most 0.5.
    private fun ClothesSuitModel.setTwoTopBottomLess05() {
        val bottom = getItemFor(SuitCategoryType.BOTTOM)?.firstOrNull()?:return
        val top = suitWithTop()?:return
        val topFirst = top.firstOrNull()?:return
        val topLast = top.lastOrNull()?:return

        topFirst.showFrame = if(listArray.size>=4){
            getRectWith(121f,60f,getSizeWith(topFirst),0.8f)
        }else{
            getRectWith(136f,59f,getSizeWith(topFirst),0.8f)
        }

        // Same three steps as the wider-bottom layout, but the second top sits lower, at y 158.
        topLast.showFrame = when{
            listArray.size >=4 ->{getRectWith(142f,158f,getSizeWith(topLast),0.8f)}
            listArray.size >=1 ->{getRectWith(157f,158f,getSizeWith(topLast),0.8f)}
            else -> {getRectWith(194f,147f,getSizeWith(topLast),0.9f)}
        }

        bottom.showFrame = if(listArray.size>1){
            getRectWith(56f,153f,getSizeWith(bottom),0.8f)
        }else{
            getRectWith(56f,142f,getSizeWith(bottom),0.9f)
        }

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {  shoes->
            shoes.showFrame = if(listArray.size>0){
                getRectWith(255f,255f,getSizeWith(shoes),0.8f)
            }else{
                getRectWith(145f,255f,getSizeWith(shoes),0.8f)
            }
        }

        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {  sock->
            sock.showFrame = when{
                // Sock by count: above five, exactly five, one to four, or none, moving from the
                // left toward the right edge.
                listArray.size>5->{getRectWith(83f,187f,getSizeWith(sock),0.8f)}
                listArray.size==5->{getRectWith(94f,255f,getSizeWith(sock),0.8f)}
                listArray.size>0->{getRectWith(140f,255f,getSizeWith(sock),0.8f)}
                else->{getRectWith(223f,255f,getSizeWith(sock),0.9f)}
            }
        }

        // Past three accessories, slot 0 shrinks to 0.7 and moves up to y 26.
        listArray.getOrNull(0)?.let { item ->
            item.showFrame = if(listArray.size>3){
                getRectWith(220f,26f,getSizeWith(item),0.7f)
            }else{
                getRectWith(216f,60f,getSizeWith(item),0.8f)
            }
        }
        listArray.getOrNull(1)?.let { item ->
            item.showFrame = getRectWith(0f,0f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(2)?.let { item ->
            item.showFrame = if(listArray.size>3){getRectWith(229f,98f,getSizeWith(item),0.8f)}else{getRectWith(229f,124f,getSizeWith(item),0.8f)}
        }

        listArray.getOrNull(3)?.let { item ->
            item.showFrame = getRectWith(224f,157f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(4)?.let { item ->
            item.showFrame = getRectWith(124f,229f,getSizeWith(item),0.8f)
        }

        listArray.getOrNull(5)?.let { item ->
            item.showFrame = getRectWith(163f,234f,getSizeWith(item),0.8f)
        }
    }

    // Picks the jacket layout from the width/height ratios of the bottom (0.5) and the jacket (0.55).
    private fun ClothesSuitModel.setJacketAndTwoTop() {
        // Bottom, jacket and tops must all exist, or nothing is placed.
        val bottom = getItemFor(SuitCategoryType.BOTTOM)?.firstOrNull()?:return
        val jacket = getItemFor(SuitCategoryType.JACKET)?.firstOrNull()?:return
        val tops = getItemFor(SuitCategoryType.TOP)?:return

        // The branches test the bottom ratio against 0.5 and the jacket ratio against 0.55. Bottom
        // 0.7 with jacket 0.6 goes to setJacketlong55, bottom 0.4 with jacket 0.6 to
        // setJacketless55BttomLess05, and bottom 0.7 with jacket 0.5 to
        // setJacketLess55BttomLong05. Any zero height reaches the else.
        when{
            bottom.imageHeight>0 && (bottom.imageWidth / bottom.imageHeight)>0.5f
                    && jacket.imageHeight>0 && (jacket.imageWidth / jacket.imageHeight)>0.55f-> setJacketlong55(jacket,tops,bottom)
            bottom.imageHeight>0 && (bottom.imageWidth / bottom.imageHeight)<=0.5f
                    && jacket.imageHeight>0 && (jacket.imageWidth / jacket.imageHeight)>0.55f-> setJacketless55BttomLess05(jacket,tops,bottom)
            bottom.imageHeight>0 && (bottom.imageWidth / bottom.imageHeight)>0.5f
                    && jacket.imageHeight>0 && (jacket.imageWidth / jacket.imageHeight)<=0.55f-> setJacketLess55BttomLong05(this,jacket,tops,bottom)
            else->setJacketless55Bttomless05(jacket,tops,bottom)
        }
    }

    /**
     * Two bottoms sorted widest ratio first, plus one top or jacket. The wider bottom sits
     * center-right and the narrower one at the left edge.
     */
    private fun twoBottom1Big08WithTop(suit: ClothesSuitModel) {
        val list = suitWithTop(suit)
        // Scale drops to 0.7 when more than three accessories share the card.
        list?.firstOrNull()?.apply {
            showFrame = getRectWith(
                156F,
                68F,
                getSizeWith(suit, this),
                if (suit.listArray.size > 3) 0.7F else 0.8F
            )
        }
        getItemForBottomWithSort(suit)?.run {
            val big = firstOrNull()
            val small = lastOrNull()
            // This card type has exactly two bottoms, so big and small are different items, and
            // they are placed only as a pair.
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
        // Shoes move lower and shrink to 0.7 past four accessories.
        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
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
        // The accessory slots here use a fixed 0.7 scale whatever the count.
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

    /**
     * Two bottoms whose widest ratio is 0.5 or less, plus one top or jacket.
     */
    private fun twoBottomWithTop(suit: ClothesSuitModel) {
        val list = suitWithTop(suit)
        list?.firstOrNull()?.apply {
            // The top's x is 207 above two accessories and 187 otherwise; its y rises to 68 only
            // above five.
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

            // The narrower bottom is centered at (0,255), so it is pinned into the bottom-left
            // corner.
            lastOrNull()?.apply {
                showFrame = getRectWith(
                    0F, 255F, getSizeWith(suit, this),
                    0.8F
                )
            }
        }
        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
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

    /**
     * Two bottoms whose widest ratio is above 0.8, plus two entries from suitWithTop. The first
     * entry goes upper middle and the last to the right.
     */
    private fun twoBottom1Big08WithTwoTop(suit: ClothesSuitModel) {
        val list = suitWithTop(suit)
        list?.firstOrNull()?.apply {
            showFrame = getRectWith(115F, 65F, getSizeWith(suit, this), 0.7F)
        }
        list?.lastOrNull()?.apply {
            showFrame = getRectWith(213F, 95F, getSizeWith(suit, this), 0.7F)
        }
        getItemForBottomWithSort(suit)?.run {
            // small holds the widest-ratio bottom, which is first after sorting, and big the
            // narrowest. The widest goes to (115,172) and the narrowest to the left.
            val small = firstOrNull()
            val big = lastOrNull()
            big?.apply {
                showFrame = when {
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

    /**
     * 大短2大短套装
     */
    private fun ClothesSuitModel.twoBottomWithTwoTop() {
        // topSmall is the first entry of suitWithTop, a top whenever one exists, and topBig the
        // last, a jacket whenever one exists.
        val topList = suitWithTop()
        val topSmall = topList?.firstOrNull()
        val topBig = topList?.lastOrNull()
        if (topSmall != null) {
            topSmall.showFrame = if (listArray.size > 3) {
                getRectWith(176f, 42f, getSizeWith(topSmall), 0.7f)
            } else {
                getRectWith(168f, 42f, getSizeWith(topSmall), 0.7f)
            }
        }
        if (topBig != null) {
            topBig.showFrame = getRectWith(204f, 132f, getSizeWith(topBig), 0.7f)
        }
        val bottomList = getItemForBottomWithSort()
        val bottomBig = bottomList?.firstOrNull()
        val bottomSmall = bottomList?.lastOrNull()
        if(bottomBig!=null && bottomSmall !=null){
            bottomBig.showFrame = getRectWith(102f, 122f, getSizeWith(bottomBig), 0.7f)
            bottomSmall.showFrame = getRectWith(0f, 255f, getSizeWith(bottomSmall), 0.7f)
        }

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let { shoes ->
            shoes.showFrame = if (listArray.size > 4) {
                // 103 + 100 is x 203. With more than four accessories and no socks, the shoes move
                // 20 right to x 223.
                getRectWith(
                    103f + 100f + if (getItemFor(SuitCategoryType.SOCK) != null) {
                        0f
                    } else {
                        20f
                    }, 228f, getSizeWith(shoes), 0.7f
                )
            } else {
                getRectWith(103f + 100f, 218f, getSizeWith(shoes), 0.7f)
            }
        }
        // The sock's x is 246 when there are accessories and 143 when there are none.
        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sock ->
            sock.showFrame = if (listArray.size > 0) {
                getRectWith(146f + 100f, 193f, getSizeWith(sock), 0.7f)
            } else {
                getRectWith(43f + 100f, 202f, getSizeWith(sock), 0.7f)
            }
        }
        listArray.getOrNull(0)?.let { item ->
            item.showFrame = if (listArray.size > 4) {
                getRectWith(33f + 100f + if (getItemFor(SuitCategoryType.SOCK) != null) {
                    0f
                } else {
                    20f
                }, 225f, getSizeWith(item), 0.7f)
            } else {
                getRectWith(33f + 100f, 205f, getSizeWith(item), 0.7f)
            }
        }
        listArray.getOrNull(1)?.let { item ->
            item.showFrame = if (listArray.size > 3) {
                getRectWith(0f, 0f, getSizeWith(item), 0.7f)
            } else {
                getRectWith(42f, 34f, getSizeWith(item), 0.7f)
            }
        }
        listArray.getOrNull(2)?.let { item ->
            item.showFrame = getRectWith(238f, 51f, getSizeWith(item), 0.7f)
        }
        listArray.getOrNull(3)?.let { item ->
            item.showFrame = getRectWith(75f, 28f, getSizeWith(item), 0.7f)
        }
        listArray.getOrNull(4)?.let { item ->
            item.showFrame = getRectWith(87f, 232f, getSizeWith(item), 0.7f)
        }
        listArray.getOrNull(5)?.let { item ->
            item.showFrame = getRectWith(152f, 119f, getSizeWith(item), 0.7f)
        }
    }

    /**
     * 大短2加一件长夹克
     */
    private fun ClothesSuitModel.twoBottomBig05WithTwoTopAndJackLong055() {
        // Used when the widest bottom ratio is above 0.5. The jacket sits right of center, the
        // first top upper middle, the last top upper left, and the narrower bottom is pinned into
        // the bottom-left corner.
        val jacket = getItemFor(SuitCategoryType.JACKET)
        jacket?.firstOrNull()?.let { model ->
            model.showFrame = getRectWith(202f, 128f, getSizeWith(model), 0.7f)
        }
        val topList = getItemFor(SuitCategoryType.TOP)
        topList?.firstOrNull()?.let { model ->
            model.showFrame = getRectWith(156f, 50f, getSizeWith(model), 0.7f)
        }
        topList?.lastOrNull()?.let { model ->
            model.showFrame = getRectWith(57f, 55f, getSizeWith(model), 0.7f)
        }
        val bottomList = getItemForBottomWithSort()
        val bottomBig = bottomList?.firstOrNull()
        val bottomSmall = bottomList?.lastOrNull()
        if(bottomBig!=null && bottomSmall !=null){
            bottomSmall.showFrame = getRectWith(0f, 255f, getSizeWith(bottomSmall), 0.7f)
            bottomBig.showFrame = getRectWith(108f, 154f, getSizeWith(bottomBig), 0.7f)
        }
        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sock ->
            sock.showFrame = getRectWith(159f, 218f, getSizeWith(sock), 0.7f)
        }
        // Shoes and accessories shrink to 0.6, since this card also holds a jacket, two tops and
        // two bottoms.
        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let { shoes ->
            shoes.showFrame = getRectWith(215f, 230f, getSizeWith(shoes), 0.6f)
        }
        listArray.getOrNull(0)?.let { item ->
            item.showFrame = getRectWith(85f, 225f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(1)?.let { item ->
            item.showFrame = getRectWith(225f, 0f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(2)?.let { item ->
            item.showFrame = getRectWith(232f, 75f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(3)?.let { item ->
            item.showFrame = getRectWith(118f, 32f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(4)?.let { item ->
            item.showFrame = getRectWith(149f, 128f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(5)?.let { item ->
            item.showFrame = getRectWith(147f, 179f, getSizeWith(item), 0.6f)
        }
    }

    /**
     * 大短2加一件短夹克
     */
    private fun ClothesSuitModel.twoBottomBig05WithTwoTopAndJackLess055() {
        // Differs from the long variant in the jacket's y (134 instead of 128) and in the
        // accessory slots.
        val jacket = getItemFor(SuitCategoryType.JACKET)
        jacket?.firstOrNull()?.let { model ->
            model.showFrame = getRectWith(202f, 134f, getSizeWith(model), 0.7f)
        }
        val topList = getItemFor(SuitCategoryType.TOP)
        topList?.firstOrNull()?.let { model ->
            model.showFrame = getRectWith(156f, 50f, getSizeWith(model), 0.7f)
        }
        topList?.lastOrNull()?.let { model ->
            model.showFrame = getRectWith(57f, 55f, getSizeWith(model), 0.7f)
        }
        val bottomList = getItemForBottomWithSort()
        val bottomBig = bottomList?.firstOrNull()
        val bottomSmall = bottomList?.lastOrNull()
        if(bottomBig!=null && bottomSmall !=null){
            bottomSmall.showFrame = getRectWith(0f, 255f, getSizeWith(bottomSmall), 0.7f)
            bottomBig.showFrame = getRectWith(108f, 154f, getSizeWith(bottomBig), 0.7f)
        }
        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sock ->
            sock.showFrame = getRectWith(159f, 218f, getSizeWith(sock), 0.7f)
        }
        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let { shoes ->
            shoes.showFrame = getRectWith(215f, 230f, getSizeWith(shoes), 0.6f)
        }

        // 51 + 100 is x 151; slot 0 rises to y 114 when there are more than four accessories.
        listArray.getOrNull(0)?.let { item ->
            item.showFrame = if (listArray.size > 4) {
                getRectWith(51f + 100f, 114f, getSizeWith(item), 0.6f)
            } else {
                getRectWith(51f + 100f, 134f, getSizeWith(item), 0.6f)
            }
        }

        listArray.getOrNull(1)?.let { item ->
            item.showFrame = getRectWith(225f, 0f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(2)?.let { item ->
            item.showFrame = getRectWith(232f, 75f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(3)?.let { item ->
            item.showFrame = getRectWith(98f, 232f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(4)?.let { item ->
            item.showFrame = getRectWith(146f, 174f, getSizeWith(item), 0.6f)
        }
        listArray.getOrNull(5)?.let { item ->
            item.showFrame = getRectWith(107f, 55f, getSizeWith(item), 0.6f)
        }
    }

    /**
     * Layout for a bottom with a ratio of 0.5 or less, a jacket and two tops. The bottom is pinned
     * into the bottom-left corner and the jacket to the right edge.
     */
    private fun ClothesSuitModel.setJacketless55Bttomless05(jacket: ClothesSuitModel,
                                                            twoTop:List<ClothesSuitModel>,
                                                            bottom: ClothesSuitModel) {
        bottom.showFrame = getRectWith(0F, 255F, getSizeWith(bottom), if (listArray.size > 1) 0.8F else 0.9F)

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {
            // yHeight is used as the shoes' x: 206 with socks and 226 without when there are more
            // than three accessories, otherwise 180.
            val yHeight = if (getItemFor(SuitCategoryType.SOCK) != null) 226F - 20F else 226F
            it.showFrame = getRectWith(if (listArray.size > 3) yHeight else 180F, if (listArray.size > 3) 226F else 216F,
                    getSizeWith(it), 0.8F)
        }
        jacket.showFrame = getRectWith(255F, 136F, getSizeWith(jacket), if (listArray.size > 3) 0.8F else 0.9F)
        // The top scales read otherArray.size, which counts accessory groups, not items. Three
        // bags and a cap make two groups, so the value is 2.
        twoTop.lastOrNull()?.let {
            it.showFrame = getRectWith(136F, 155F, getSizeWith(it), if (otherArray.size > 4) 0.75F else 0.8F)
        }
        twoTop.firstOrNull()?.let {
            it.showFrame = getRectWith(112F, 60F, getSizeWith(it), if (otherArray.size > 4) 0.75F else 0.8F)
        }
        listArray.getOrNull(0)?.let {
            it.showFrame = getRectWith( 216F, 40F,
                    getSizeWith(it), 0.7F)
        }
        listArray.getOrNull(1)?.let {
            it.showFrame = getRectWith( 36F, 36F,
                    getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(2)?.let {
            it.showFrame = getRectWith( if (listArray.size == 3) 113F else 93F, 224F,
                    getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(3)?.let {
            val yHeight = if (getItemFor(SuitCategoryType.SOCK) != null) 156F - 20F else 156F
            it.showFrame = getRectWith( yHeight, 226F,
                    getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(4)?.let {
            it.showFrame = getRectWith( 81F, 106F,
                    getSizeWith(it), 0.7F)
        }
        listArray.getOrNull(5)?.let {
            it.showFrame = getRectWith( 84F, 156F,
                    getSizeWith(it), 0.7F)
        }

        // The sock is placed last, at (232,232), after the accessories.
        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {
            it.showFrame = getRectWith(232F, 232F,
                    getSizeWith(it), 0.7F)
        }
    }

    private fun ClothesSuitModel.setJacketless55BttomLess05(jackt: ClothesSuitModel,
                                                            twoTop:List<ClothesSuitModel>,
                                                            bottom: ClothesSuitModel) {

        // The bottom's center moves from (46,124) to (42,153) once there is more than one
        // accessory.
        val bottomCx = if (listArray.size > 1) 42F else 46F
        val bottomCy = if (listArray.size > 1) 153F else 124F
        bottom.showFrame = getRectWith(bottomCx, bottomCy, getSizeWith(bottom), if (listArray.size > 1) 0.8F else 0.9F)

        twoTop.lastOrNull()?.let {
            it.showFrame = getRectWith(118F, 59F, getSizeWith(it), if (listArray.size > 0 && listArray.size > 3) 0.75F else 0.8F)
        }
        twoTop.firstOrNull()?.let {
            it.showFrame = getRectWith(136F, 155F, getSizeWith(it), if (listArray.size > 3) 0.75F else 0.8F)
        }

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {
            val yHeight = if (listArray.size > 3) 222F else 214F
            // xHeight is the shoes' x: 179 with socks and 199 without when there are more than
            // three accessories, otherwise 180.
            val xHeight = if (listArray.size > 3) {
                if (getItemFor(SuitCategoryType.SOCK) != null) 199F - 20F else 199F
            } else 180F
            it.showFrame = getRectWith(xHeight, yHeight, getSizeWith(it),  if (listArray.size > 3)  0.8F else 0.9F)
        }

        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {
            it.showFrame = getRectWith(255F, 255F, getSizeWith(it), if (listArray.size > 4) 0.7F else 0.8F)
        }

        jackt.showFrame = getRectWith(255F, 136F, getSizeWith(jackt), if (listArray.size > 3) 0.8F else 0.9F)
        listArray.getOrNull(0)?.let {
            it.showFrame = getRectWith( 181F, 0F, getSizeWith(it), 0.6F)
        }
        listArray.getOrNull(1)?.let {
            it.showFrame = getRectWith( 36F, 36F, getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(2)?.let {
            it.showFrame = getRectWith( 113F, 224F, getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(3)?.let {
            val yHeight = if (getItemFor(SuitCategoryType.SOCK) != null) 146F - 20F else 146F
            it.showFrame = getRectWith( yHeight, 226F, getSizeWith(it), 0.8F)
        }
        listArray.getOrNull(4)?.let {
            it.showFrame = getRectWith( 81F, 106F, getSizeWith(it), 0.7F)
        }
        listArray.getOrNull(5)?.let {
            it.showFrame = getRectWith( 84F, 156F, getSizeWith(it), 0.7F)
        }
    }

    /**
     * Every frame here, bottom and jacket included, is set inside the check for a first and a last
     * top, so an empty twoTop places nothing.
     */
    private fun ClothesSuitModel.setJacketlong55(jacket: ClothesSuitModel,
                                                 twoTop:List<ClothesSuitModel>,
                                                 bottom: ClothesSuitModel) {

        twoTop.firstOrNull()?.let { itF ->
            twoTop.lastOrNull()?.let { itl ->

                if (listArray.size > 4) {
                    // Above four accessories both tops shrink to 0.75 and move left.
                    itF.showFrame = getRectWith(55F, 55F, getSizeWith(itF),  0.75F)
                    itl.showFrame = getRectWith(148F, 65F, getSizeWith(itl),  0.75F)
                } else {
                    itF.showFrame = getRectWith(60F, 60F, getSizeWith(itF), 0.8F)
                    itl.showFrame = getRectWith(if (listArray.size > 0) 154F else 162F, 70F, getSizeWith(itl), 0.8F)
                }

                if (listArray.size > 4) {
                    bottom.showFrame = getRectWith(62F, 183F, getSizeWith(bottom), 0.75F)
                    jacket.showFrame = getRectWith(200F, 135F, getSizeWith(jacket), 0.75F)
                } else {
                    bottom.showFrame = getRectWith(if (listArray.size > 1) 66F else 84F, 176F, getSizeWith(bottom), 0.8F)
                    jacket.showFrame = getRectWith(255F, 135F, getSizeWith(jacket), 0.8F)
                }

                getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {
                    it.showFrame = getRectWith(if (listArray.size > 2) 0F else 129F, if (listArray.size > 2) 255F else 228F,
                            getSizeWith(it), 0.8F)
                }

                listArray.getOrNull(0)?.let {
                    // Slot 0's x is 136 above two accessories, 137 with two and 220 with one. Its
                    // y is 138, 155 or 181 for more than three, three or two accessories, each
                    // raised 30 when a sock exists, and 0 with one. Example: three accessories and
                    // a sock give (136,125).
                    it.showFrame = getRectWith(if(listArray.size > 3) 136F else if (listArray.size > 2)136F else if (listArray.size > 1) 137F else 220F,
                            if (listArray.size > 3) 138F - (if (getItemFor(SuitCategoryType.SOCK) != null) 30 else 0)
                            else if (listArray.size > 2) 155F - (if (getItemFor(SuitCategoryType.SOCK) != null) 30 else 0)
                            else if (listArray.size > 1) 181F - (if (getItemFor(SuitCategoryType.SOCK) != null) 30 else 0) else 0F,
                            getSizeWith(it), if (listArray.size > 4) 0.7F else 0.8F)
                }
                listArray.getOrNull(1)?.let {
                    it.showFrame = getRectWith(224F, 0F, getSizeWith(it), 0.8F)
                }
                listArray.getOrNull(2)?.let {
                    it.showFrame = getRectWith(224F, 30F, getSizeWith(it), 0.8F)
                }
                listArray.getOrNull(3)?.let {
                    it.showFrame = getRectWith(152F, 255F, getSizeWith(it), 0.7F)
                }
                listArray.getOrNull(4)?.let {
                    it.showFrame = getRectWith(175F, 199F, getSizeWith(it), 0.7F)
                }
                listArray.getOrNull(5)?.let {
                    it.showFrame = getRectWith(28F, 112F, getSizeWith(it), 0.7F)
                }
                getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {
                    val xHeight = if (listArray.size > 4) 220F else 216F
                    it.showFrame = getRectWith(xHeight, 216F, getSizeWith(it), 0.8F)
                }
            }
        }
    }

    /**
     * A bottom wider than 0.5 with a jacket of 0.55 or less. suit is passed explicitly because
     * this function is not an extension.
     */
    private fun setJacketLess55BttomLong05(
        suit: ClothesSuitModel,
        jacket: ClothesSuitModel,
        twoTop: List<ClothesSuitModel>,
        bottom: ClothesSuitModel
    ) {
        // topWith is used as the bottom's x: 0 with more than one accessory and 83 otherwise.
        val topWith = if (suit.listArray.size > 1) 0.0f else 83.0f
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

        // The first top is centered on the origin, so clamping pins it into the top-left corner.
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
        // Example: an 88 by 88 size at percent 0.8 centered at (255,255) becomes 70.4 by 70.4. Its
        // left and top are 219.8, so right and bottom reach 290.2, and both are pulled back to
        // give 185.6,185.6 to 256,256.
        val rectWith = size.width() * percent
        val rectHigh = size.height() * percent
        // Negative edges are raised to 0 first, then any overflow past 256 is pulled back. The
        // result stays on the card as long as the scaled side is at most 256, which holds for
        // every base size here with percent up to 1.
        var left = max(0.0f, cx - rectWith / 2)
        var top = max(0.0f, cy - rectHigh / 2)
        var right = left + rectWith
        var bottom = top + rectHigh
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

    // The layouts written as extensions of the suit call the helpers on it, without passing it.
    @JvmName("itemsOfSuit")
    private fun ClothesSuitModel.getItemFor(itemType: SuitCategoryType) = getItemFor(this, itemType)

    @JvmName("bottomsOfSuitSorted")
    private fun ClothesSuitModel.getItemForBottomWithSort() = getItemForBottomWithSort(this)

    @JvmName("suitsOfSuit")
    private fun ClothesSuitModel.getItemForSuit() = getItemForSuit(this)

    @JvmName("topsOfSuit")
    private fun ClothesSuitModel.suitWithTop() = suitWithTop(this)

    @JvmName("bottomsOfSuit")
    private fun ClothesSuitModel.suitWithBottom() = suitWithBottom(this)

    @JvmName("sizeInSuit")
    private fun ClothesSuitModel.getSizeWith(m: ClothesSuitModel) = getSizeWith(this, m)

    /**
     * Maps an item to its base box before scaling: fixed sizes for dresses, suits, caps and NONE,
     * and ratio buckets for the rest. An unknown categroy code maps to NONE through from, so it
     * gets 54 by 54.
     */
    private fun getSizeWith(suit: ClothesSuitModel, m: ClothesSuitModel): RectF {
        val type = SuitCategoryType.from(m.categroy)

        val wid: Float
        val hig: Float
        when (type) {
            SuitCategoryType.BOTTOM -> {
                // getSizeWithBottom also writes m.sizeType, which setTopAndBottomWithSock reads
                // right after calling this.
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

            // Dresses and suits use a fixed 180 by 256 box whatever their image ratio.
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
                // OTHER items are sized by part code; codes not listed get 54 by 54.
                val pair = when (m.part) {
                    571 -> Pair(54f, 54f)
                    572 -> {
                        // Part 572 with no height, or a ratio under 0.5, gets the taller 88 by 100
                        // box.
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
        // A zero height divides by 1, so the ratio becomes the raw width: 0 lands in the narrowest
        // bucket, and any width of 0.66 or more lands in the square one.
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            // Example: 600 by 900 gives 0.667, which is at least 0.66, so the top gets a 148
            // square. 500 by 900 gives 0.556, which falls between the cut-offs, so it gets 138 by
            // 180.
            rate >= 0.66f -> {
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

    private fun getSizeWithBottom(suit: ClothesSuitModel, m: ClothesSuitModel): Pair<Float, Float> {
        // Example: 200 by 500 gives 0.4, so sizeType is 2 and the box is 103 by 256. 400 by 500
        // gives 0.8, which is not above 0.8, so sizeType is 1 and the box is 130 by 200.
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        // sizeType is 1 for any ratio above 0.5 and 2 otherwise; the first three tests all yield
        // 1.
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
        // Jackets need a ratio of at least 0.75 for the square box, higher than the 0.66 used for
        // tops. So a 0.7 jacket gets 138 by 180 where a 0.7 top would get 148 by 148.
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
            // Example: 300 by 600 gives 0.5 and a 72 by 96 box; 200 by 600 gives about 0.33 and a
            // 40 by 80 box.
            val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
            val wwid: Float
            val hhig: Float
            when {
                rate >= 0.66f -> {
                    wwid = 88.0f
                    hhig = 88.0f
                }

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
        // Bags get a 100 square from a ratio of 0.66 up and a slightly tall 88 by 108 box below
        // that.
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
        // Wide items with a ratio of 2 or more get 80 by 32, tall ones at 0.5 or less get 32 by
        // 80, and the rest a 48 square.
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
        // Below 0.4 the sock gets the tall 72 by 180 box; from 0.4 up to 0.66 it gets 64 by 96.
        val rate = m.imageWidth / (if (m.imageHeight > 0) m.imageHeight else 1f)
        val wwid: Float
        val hhig: Float
        when {
            rate >= 0.66f -> {
                wwid = 72.0f
                hhig = 72.0f
            }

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

    /**
     * The values are the categroy codes items carry, and suitDict is keyed by them.
     */
    private enum class SuitCategoryType(val value: Int) {
        NONE(0), TOP(15), BOTTOM(16), JACKET(17), DRESS(18), SUIT(19), SHOES(20), CAP(21), BAG(22), OTHER(23), SOCK(956);

        companion object {
            fun from(v: Int): SuitCategoryType {
                // Unknown codes fall back to NONE.
                return entries.find { it.value == v } ?: NONE
            }
        }
    }

    /**
     * True when the only main garment (top, bottom, suit, dress or jacket) is a single suit or
     * dress. Accessories, shoes and socks don't count toward this.
     */
    private fun onlySuit(suit: ClothesSuitModel): Boolean {
        val listArray = mutableListOf<ClothesSuitModel>()
        listOf(
            SuitCategoryType.TOP,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.SUIT,
            SuitCategoryType.DRESS,
            SuitCategoryType.JACKET
        ).forEach {
            getItemFor(suit, it)?.let { data ->
                listArray.addAll(data)
            }
        }
        return listArray.count() == 1
                && (listArray.first().categroy == SuitCategoryType.SUIT.value || listArray.first().categroy == SuitCategoryType.DRESS.value)
    }

    private fun setSuitWithSockFrame(suit: ClothesSuitModel) {
        // Requires exactly one entry from getItemForSuit. Two suits, or several dresses with no
        // suit, get nothing placed here and can end in the fallback.
        val mainSuit = getItemForSuit(suit)
        //数量为1
        if (mainSuit == null || mainSuit.count() != 1) return

        if (onlySuit(suit)) {
            //只有一件套装
            setOtherOnlySuitWithSock(suit)
            return
        }

        // suitWithTop counts jackets too, so a suit with a single jacket takes this branch.
        if (suitWithTop(suit)?.count() == 1) {
            suit.setSuitTopWithSock()
            return
        }

        if (suitWithTop(suit)?.count() == 2) {
            suit.setSuitWithTwoTopWithSock()
            return
        }

        // A suit with no top or jacket and exactly one bottom. Other mixes, such as two bottoms,
        // place nothing here.
        if (suitWithBottom(suit)?.count() == 1) {
            setSuitBottomWithSock(suit)
            return
        }
    }

    private fun setOtherOnlySuitWithSock(suit: ClothesSuitModel) {
        // Everything is nested under the first suit or dress, so without one nothing is placed.
        getItemForSuit(suit)?.firstOrNull()?.let {
            getItemFor(suit, SuitCategoryType.SOCK)?.firstOrNull()?.apply {
                showFrame = if (suit.listArray.count() > 4) {
                    getRectWith(168f, 192f, getSizeWith(suit, this), 0.9f)
                } else if (suit.listArray.count() > 1) {
                    getRectWith(38f, 208f, getSizeWith(suit, this))
                } else if (suit.listArray.count() == 1) {
                    getRectWith(224f, 140f, getSizeWith(suit, this))
                } else {
                    getRectWith(218f, 105f, getSizeWith(suit, this))
                }
            }
            // The fixed rectangle for two accessories matches what the else branch gives for a 180
            // by 256 box centered at (110,128): left 20, top 0, right 200, bottom 256.
            it.showFrame = when (suit.listArray.count()) {
                2 -> RectF(20f, 0f, 20f + 180, 256f)
                else -> getRectWith(110f, 128f, getSizeWith(suit, it))
            }

            getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
                // Shoes go to the bottom-right corner only with more than four accessories and a
                // sock. Otherwise they sit around x 192, moving down as the count grows.
                showFrame = if (suit.listArray.count() > 1 && getItemFor(
                        suit,
                        SuitCategoryType.SOCK
                    ) != null && suit.listArray.count() > 4
                ) {
                    getRectWith(255f, 255f, getSizeWith(suit, this), 0.9f)
                } else if (suit.listArray.count() > 1) {
                    getRectWith(
                        192f,
                        205f,
                        getSizeWith(suit, this),
                        if (suit.listArray.count() > 4) 0.9f else 1f
                    )
                } else if (suit.listArray.count() > 0) {
                    getRectWith(192f, 193f, getSizeWith(suit, this))
                } else {
                    getRectWith(192f, 184f, getSizeWith(suit, this))
                }
            }

            suit.listArray.getOrNull(0)?.apply {
                // Slot 0 shrinks to 0.9 only above six accessories; otherwise its scale is 1.
                val scale = if (suit.listArray.count() > 2) {
                    if (suit.listArray.count() > 6) 0.9f else 1f
                } else {
                    if (suit.listArray.count() == 1) 1f else 1f
                }
                showFrame = getRectWith(
                    if (suit.listArray.count() > 2) 206f else 192f,
                    if (suit.listArray.count() > 2) 128f else 70f,
                    getSizeWith(suit, this),
                    scale
                )
            }
            suit.listArray.getOrNull(1)?.apply {
                showFrame = if (suit.listArray.count() > 2) {
                    getRectWith(206f, 44f, getSizeWith(suit, this))
                } else {
                    getRectWith(192f, 44f, getSizeWith(suit, this))
                }
            }
            suit.listArray.getOrNull(2)?.apply {
                showFrame = if (suit.listArray.count() > 5) {
                    getRectWith(0f, 0f, getSizeWith(suit, this), 0.9f)
                } else if (suit.listArray.count() > 4) {
                    getRectWith(27f, 50f, getSizeWith(suit, this), 0.9f)
                } else if (suit.listArray.count() > 3) {
                    getRectWith(27f, 43f, getSizeWith(suit, this), 0.9f)
                } else {
                    getRectWith(27f, 96f, getSizeWith(suit, this), 0.9f)
                }
            }
            suit.listArray.getOrNull(3)?.apply {
                showFrame = if (suit.listArray.count() > 6) {
                    getRectWith(40f, 138f, getSizeWith(suit, this), 0.9f)
                } else {
                    getRectWith(40f, 144f, getSizeWith(suit, this))
                }
            }
            suit.listArray.getOrNull(4)?.apply {
                showFrame = getRectWith(
                    40f,
                    216f,
                    getSizeWith(suit, this),
                    if (suit.listArray.count() > 6) 0.9f else 1f
                )
            }
            suit.listArray.getOrNull(5)?.apply {
                showFrame = getRectWith(32f, 76f, getSizeWith(suit, this), 0.8f)
            }
            suit.listArray.getOrNull(6)?.apply {
                showFrame = getRectWith(77f, 183f, getSizeWith(suit, this), 0.8f)
            }
        }
    }

    /**
     * Generic placement used when the chosen layout set no frame. Main garments cycle over three
     * centers, the first shoes get a fixed spot and up to seven accessories get fixed slots. Socks
     * are not placed here.
     */
    private fun applyFallbackLayout(
        suit: ClothesSuitModel,
        lastModel: List<ClothesSuitModel>
    ) {
        // Main garments are gathered in the order bottoms, jackets, dresses, suits, tops.
        val model = mutableListOf<ClothesSuitModel>()
        //找到可以摆放的item
        listOf(
            SuitCategoryType.BOTTOM,
            SuitCategoryType.JACKET,
            SuitCategoryType.DRESS,
            SuitCategoryType.SUIT,
            SuitCategoryType.TOP,
        ).forEach {
            getItemFor(suit, it)?.let { list ->
                model.addAll(list)
            }
        }

        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.let {
            val center = if (suit.listArray.count() > 1) {
                Pair(212f, 222f)
            } else {
                Pair(212f, 212f)
            }
            val scale = if (suit.listArray.count() > 1) 0.9f else 1.0f
            it.showFrame = getRectWith(center.first, center.second, getSizeWith(suit, it), scale)
        }

        // Centers are reused by index % 3. Example with a bottom, a jacket and two tops: indices
        // 0, 1, 2 and 3 get (78,60), (84,176), (178,100) and (78,60) again.
        val tmp = arrayOf(
            floatArrayOf(78f, 60f),
            floatArrayOf(84f, 176f),
            floatArrayOf(178f, 100f)
        )

        // Garments are placed at scale 1, so ones that share a center overlap.
        model.forEachIndexed { index, clothesSuitModel ->
            val center = Pair(tmp[index % 3][0], tmp[index % 3][1])
            clothesSuitModel.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, clothesSuitModel))
        }

        // Adds the lastModel items that now report a frame, such as the shoes, skipping ones
        // already present. Accessories are framed only below and are picked up by the final loop.
        lastModel.forEach {
            if (it.haveSetFrame && !suit.remainingArray.contains(it)) {
                suit.remainingArray.add(it)
            }
        }

        suit.listArray.getOrNull(0)?.let {
            val scale = if (suit.listArray.count() > 1) {
                0.8f
            } else {
                suit.listArray.count()
                0.8f
            }
            // Slot 0 sits at y 144 with more than one accessory and at y 134 when alone.
            val center = Pair(216f, if (suit.listArray.count() > 1) 144f else 134f)
            it.showFrame = getRectWith(center.first, center.second, getSizeWith(suit, it), scale)
        }
        suit.listArray.getOrNull(1)?.let {
            val center = Pair(36f, 26f)
            it.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, it), 0.8f)
        }

        suit.listArray.getOrNull(2)?.let {
            val center = Pair(230f, 28f)
            it.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, it), 0.8f)
        }
        suit.listArray.getOrNull(3)?.let {
            val center = Pair(134f, 160f)
            it.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, it), 0.8f)
        }
        suit.listArray.getOrNull(4)?.let {
            val center = Pair(134f, 224f)
            it.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, it), 0.8f)
        }
        suit.listArray.getOrNull(5)?.let {
            val center = Pair(224f, 70f)
            it.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, it), 0.8f)
        }
        suit.listArray.getOrNull(6)?.let {
            val center = Pair(167f, 32f)
            it.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, it), 0.8f)
        }
        // Adds placed accessories that are not already collected, so the two passes leave no
        // duplicates in remainingArray.
        suit.listArray.filter { it.haveSetFrame }.forEach {
            if (!suit.remainingArray.contains(it)) {
                suit.remainingArray.add(it)
            }
        }
    }

    /**
     * Delegates directly to setTopAndBottomWithSock.
     */
    private fun setTopAndBottom(suit: ClothesSuitModel) {
        setTopAndBottomWithSock(suit)
    }

    /**
     * Handles three mixes and places nothing for any other. They are one top-or-jacket with one
     * bottom; two top-or-jacket entries with one bottom; and one jacket with two tops and one
     * bottom whose ratios are above 0.55 and 0.5.
     */
    private fun setTopAndBottomWithSock(suit: ClothesSuitModel) {
        val twoTop = suitWithTop(suit)
        val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
        val bottomItem = bottom?.firstOrNull()

        // The bottom ratio 0.5 splits the layouts, and a zero-height bottom goes to
        // setBottomLess05. Example: a 300 by 500 bottom (0.6) uses setBottomBig05.
        if (twoTop?.count() == 1 && bottom?.count() == 1 && bottomItem != null) {
            //1件大的上装 且 一件大的下装
            if (bottomItem.imageHeight > 0f && bottomItem.imageWidth / bottomItem.imageHeight > 0.5f) {
                setBottomBig05(suit)
            } else {
                setBottomLess05(suit)
            }

            return
        }

        if (twoTop?.count() == 2 && bottom?.count() == 1 && bottomItem != null) {
            //2件大的上装 且 一件大的下装
            getSizeWith(suit, bottomItem)
            // sizeType 1 means a ratio above 0.5; any other value uses the narrow-bottom layout.
            if (bottomItem.sizeType == 1) {
                suit.setTwoTopBottomBig05()
            } else if (bottomItem.sizeType == 2) {
                suit.setTwoTopBottomLess05()
            } else {
                suit.setTwoTopBottomLess05()
            }
            return
        }

        // The non-null assertions below rest on the count checks earlier in the same condition,
        // which short-circuits on the first false test.
        if (getItemFor(suit, SuitCategoryType.JACKET)?.count() == 1
            && getItemFor(suit, SuitCategoryType.TOP)?.count() == 2
            && bottom?.count() == 1
            && getItemFor(suit, SuitCategoryType.JACKET)!!.first().let { item ->
                item.imageHeight > 0 && item.imageWidth / item.imageHeight > 0.55f
            }
            && bottomItem!!.let { item ->
                item.imageHeight > 0 && item.imageWidth / item.imageHeight > 0.5f
            }
        ) {
            suit.setJacketlong55(
                getItemFor(suit, SuitCategoryType.JACKET)!!.first(),
                getItemFor(suit, SuitCategoryType.TOP)!!,
                bottomItem
            )
            return
        }
    }
}
