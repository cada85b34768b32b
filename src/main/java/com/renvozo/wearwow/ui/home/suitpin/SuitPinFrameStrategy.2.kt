package com.renvozo.wearwow.ui.home.suitpin

import android.graphics.RectF

/**
 * Places clothing items of a suit by writing showFrame or frame on each item in place. Later
 * assignments to the same item overwrite earlier ones.
 */
object SuitPinFrameStrategy {
    /**
     * Each value is the exact category string stored on an item; matching is by string equality.
     */
    private enum class SuitCategoryType(val value: String) {
        BOTTOM("下装"),//下装
        JACKET("外套"),
        DRESS("连衣裙"),
        SUIT("连体衣"),
        TOP("上装"),
        SHOES("鞋子"),
        SOCK("袜子");
    }

    private fun getItemFor(
        suit: ClothesSuitModel,
        type: SuitCategoryType
    ): List<ClothesSuitModel>? {
        // Always returns a list, empty when nothing matches, and never null. Icon entries are
        // excluded, and the category must equal the enum string exactly.
        return suit.listArray.filter { it.categroy == type.value && it.fileType != FileType.icon }
    }

    /**
     * Dress and one-piece items are counted together as the main piece.
     */
    private fun getItemForSuit(suit: ClothesSuitModel): List<ClothesSuitModel>? {
        return suit.listArray.filter {
            (it.categroy == SuitCategoryType.DRESS.value
                    || it.categroy == SuitCategoryType.SUIT.value)
                    && it.fileType != FileType.icon
        }
    }

    private fun suitWithTop(suit: ClothesSuitModel): List<ClothesSuitModel> {
        return getItemFor(suit, SuitCategoryType.BOTTOM) ?: listOf()
    }

    private fun suitWithBottom(suit: ClothesSuitModel): List<ClothesSuitModel> {
        return suit.listArray.filter {
            // A TOP item counts here only if its own nested listArray is non-empty.
            it.categroy == SuitCategoryType.TOP.value
                    && it.fileType != FileType.icon
                    && !it.listArray.isNullOrEmpty()
        }
    }

    /**
     * Shoes, socks and icons are ignored. This is true only when exactly one piece remains and it
     * is a dress or one-piece.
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
        // For example, one dress plus shoes and socks gives true, while one dress plus one jacket
        // gives false.
        return listArray.count() == 1
                && (listArray.first().categroy == SuitCategoryType.SUIT.value || listArray.first().categroy == SuitCategoryType.DRESS.value)
    }

    private fun setSuitWithSockFrame(suit: ClothesSuitModel) {
        val mainSuit = getItemForSuit(suit)
        //数量为1
        if (mainSuit == null || mainSuit.count() != 1) return

        // Branch order matters: the lone-piece case is tested before the bottom counts, and only
        // the first match runs.
        if (onlySuit(suit)) {
            //只有一件套装
            setOtherOnlySuitWithSock(suit)
            return
        }

        // suitWithTop counts BOTTOM items, so this branch means one bottom beside the main piece.
        if (suitWithTop(suit)?.count() == 1) {
            setSuitTopWithSock(suit)
            return
        }

        if (suitWithTop(suit)?.count() == 2) {
            setSuitWithTwoTopWithSock(suit)
            return
        }

        if (suitWithBottom(suit)?.count() == 1) {
            setSuitBottomWithSock(suit)
            return
        }
    }

    private fun setOtherOnlySuitWithSock(suit: ClothesSuitModel) {
        getItemForSuit(suit)?.firstOrNull()?.let {
            getItemFor(suit, SuitCategoryType.SOCK)?.firstOrNull()?.apply {
                // Counts cover the whole listArray, icons included. More than four entries shrink
                // the sock to 0.9.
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
            // With exactly two entries the main piece gets a fixed rectangle from x 20 to 200 and
            // y 0 to 256 instead of a centred one.
            it.showFrame = when (suit.listArray.count()) {
                2 -> RectF(20f, 0f, 20f + 180, 256f)
                else -> getRectWith(110f, 128f, getSizeWith(suit, it))
            }

            getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.apply {
                // More than four entries move the shoes to (255, 255) at 0.9 scale.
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

            // These index-based frames run after the category-based ones above, so an item at
            // index 0 to 6 ends up with its positional frame even if it was the suit, sock or
            // shoes already placed. Entries past index 6 keep only their category frame, if any.
            suit.listArray.getOrNull(0)?.apply {
                // More than six entries shrink the first entry to 0.9.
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
            // The third entry's centre shifts as the entry count passes 3, 4 and 5, always at 0.9
            // scale.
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
            // The sixth and seventh entries are always drawn at 0.8 scale.
            suit.listArray.getOrNull(5)?.apply {
                showFrame = getRectWith(32f, 76f, getSizeWith(suit, this), 0.8f)
            }
            suit.listArray.getOrNull(6)?.apply {
                showFrame = getRectWith(77f, 183f, getSizeWith(suit, this), 0.8f)
            }
        }
    }

    /**
     * lastModel is used only to carry its already-framed items into remainingArray.
     */
    private fun applyFallbackLayout(
        suit: ClothesSuitModel,
        lastModel: List<ClothesSuitModel>
    ) {
        // The order bottom, jacket, dress, suit, top decides which cycled centre each item gets.
        // Shoes and socks are left out here.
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

        // With more than one entry the shoes move down to y 222 and shrink to 0.9.
        getItemFor(suit, SuitCategoryType.SHOES)?.firstOrNull()?.let {
            val center = if (suit.listArray.count() > 1) {
                Pair(212f, 222f)
            } else {
                Pair(212f, 212f)
            }
            val scale = if (suit.listArray.count() > 1) 0.9f else 1.0f
            it.showFrame = getRectWith(center.first, center.second, getSizeWith(suit, it), scale)
        }

        val tmp = arrayOf(
            floatArrayOf(78f, 60f),
            floatArrayOf(84f, 176f),
            floatArrayOf(178f, 100f)
        )

        // Centres repeat every three items, so model[3] reuses model[0]'s centre (78, 60) and the
        // two overlap exactly.
        model.forEachIndexed { index, clothesSuitModel ->
            val center = Pair(tmp[index % 3][0], tmp[index % 3][1])
            clothesSuitModel.showFrame =
                getRectWith(center.first, center.second, getSizeWith(suit, clothesSuitModel))
        }

        lastModel.forEach {
            // The contains check keeps remainingArray free of duplicates across repeated layouts.
            if (it.haveSetFrame && !suit.remainingArray.contains(it)) {
                suit.remainingArray.add(it)
            }
        }

        // Positional frames overwrite whatever the cycled centres gave the first seven entries.
        // Only entries 7 and beyond keep the cycled frame.
        suit.listArray.getOrNull(0)?.let {
            val scale = if (suit.listArray.count() > 1) {
                0.8f
            } else {
                suit.listArray.count()
                0.8f
            }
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
        // After all frames are assigned, every framed entry is appended once. Unframed entries are
        // never added.
        suit.listArray.filter { it.haveSetFrame }.forEach {
            if (!suit.remainingArray.contains(it)) {
                suit.remainingArray.add(it)
            }
        }
    }

    private fun setTopAndBottom(suit: ClothesSuitModel) {
        setTopAndBottomWithSock(suit)
    }

    /**
     * At most one of the three layouts is applied, in the order shown.
     */
    private fun setTopAndBottomWithSock(suit: ClothesSuitModel) {
        val twoTop = suitWithTop(suit)
        val bottom = getItemFor(suit, SuitCategoryType.BOTTOM)
        val bottomItem = bottom?.firstOrNull()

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
            // Only sizeType 1 takes the Big05 layout. Type 2 and every other value share the
            // Less05 layout.
            if (bottomItem.sizeType == 1) {
                setTwoTopBottomBig05(suit)
            } else if (bottomItem.sizeType == 2) {
                setTwoTopBottomLess05(suit)
            } else {
                setTwoTopBottomLess05(suit)
            }
            return
        }

        // Needs exactly one jacket wider than 0.55 of its height, two TOP items and one bottom
        // wider than 0.5 of its height. If no branch matches, no frame is set.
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
            setJacketlong55(
                suit,
                getItemFor(suit, SuitCategoryType.JACKET)!!.first(),
                getItemFor(suit, SuitCategoryType.TOP)!!,
                bottomItem
            )
            return
        }
    }

    /**
     * Only the first item of each category is placed, and its frame is written rather than
     * showFrame. More than two entries use the upper centre set, and more than six shift it
     * further.
     */
    private fun setBottomBig05(suit: ClothesSuitModel) {
        listOf(
            SuitCategoryType.TOP,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.SOCK,
            SuitCategoryType.SHOES
        ).forEach { type ->
            getItemFor(suit, type)?.firstOrNull()?.apply {
                val center = if (suit.listArray.count() > 2) {
                    when (type) {
                        SuitCategoryType.TOP -> if (suit.listArray.count() > 6) Pair(
                            200f,
                            55f
                        ) else Pair(188f, 44f)

                        SuitCategoryType.BOTTOM -> if (suit.listArray.count() > 6) Pair(
                            170f,
                            131f
                        ) else Pair(188f, 111f)

                        SuitCategoryType.SOCK -> if (suit.listArray.count() > 6) Pair(
                            150f,
                            204f
                        ) else Pair(170f, 164f)

                        SuitCategoryType.SHOES -> if (suit.listArray.count() > 6) Pair(
                            132f,
                            254f
                        ) else Pair(132f, 225f)

                        else -> Pair(132f, 225f)
                    }
                } else {
                    when (type) {
                        SuitCategoryType.TOP -> Pair(200f, 40f)
                        SuitCategoryType.BOTTOM -> if (suit.listArray.count() > 1) Pair(
                            209f,
                            143f
                        ) else Pair(209f, 127f)

                        SuitCategoryType.SOCK -> if (suit.listArray.count() > 1) Pair(
                            216f,
                            209f
                        ) else Pair(216f, 224f)

                        SuitCategoryType.SHOES -> if (suit.listArray.count() > 1) Pair(
                            222f,
                            255f
                        ) else Pair(222f, 240f)

                        else -> Pair(222f, 240f)
                    }
                }
                this.frame = getRectWith(center.first, center.second, getSizeWith(suit, this))
            }
        }
    }

    private fun setBottomLess05(suit: ClothesSuitModel) {
        listOf(
            SuitCategoryType.TOP,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.SOCK,
            SuitCategoryType.SHOES
        ).forEach { type ->
            getItemFor(suit, type)?.firstOrNull()?.apply {
                if (this.categroy == SuitCategoryType.BOTTOM.value) {
                    // The bottom gets a fixed rectangle in fractions between 0 and 1 rather than a
                    // centre and size.
                    this@apply.frame = RectF(0.3f, 0.63f, 0.88f, 1.00f)
                } else {
                    val center = if (suit.listArray.count() > 2) {
                        when (type) {
                            SuitCategoryType.TOP -> if (suit.listArray.count() > 6) Pair(
                                10f,
                                40f
                            ) else Pair(32f, 33f)

                            SuitCategoryType.BOTTOM -> Pair(40f, 127f)

                            SuitCategoryType.SOCK -> if (suit.listArray.count() > 6) Pair(
                                60f,
                                177f
                            ) else Pair(66f, 200f)

                            SuitCategoryType.SHOES -> if (suit.listArray.count() > 6) Pair(
                                65f,
                                231f
                            ) else Pair(88f, 249f)

                            else -> Pair(65f, 231f)
                        }
                    } else {
                        when (type) {
                            SuitCategoryType.TOP -> Pair(10f, 46f)
                            SuitCategoryType.BOTTOM -> if (suit.listArray.count() > 1) Pair(
                                33f,
                                143f
                            ) else Pair(33f, 127f)

                            SuitCategoryType.SOCK -> if (suit.listArray.count() > 1) Pair(
                                40f,
                                203f
                            ) else Pair(40f, 224f)

                            SuitCategoryType.SHOES -> if (suit.listArray.count() > 1) Pair(
                                88f,
                                249f
                            ) else Pair(88f, 240f)

                            else -> Pair(65f, 231f)
                        }
                    }
                    this.frame = getRectWith(center.first, center.second, getSizeWith(suit, this))
                }
            }
        }
    }

    private fun setTwoTopBottomBig05(suit: ClothesSuitModel) {
        listOf(
            SuitCategoryType.TOP,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.SOCK,
            SuitCategoryType.SHOES
        ).forEach { type ->
            getItemFor(suit, type)?.let { list ->
                list.forEach {
                    when {
                        // indexOf matches by equality, so two TOP items that compare equal both
                        // get the index-0 frame. Only the first two TOP items are framed; a third
                        // keeps its old frame.
                        it.categroy == SuitCategoryType.TOP.value && list.indexOf(it) == 0 -> it.frame =
                            RectF(
                                0.00f,
                                0.00f,
                                1.00f,
                                0.42f
                            )

                        it.categroy == SuitCategoryType.TOP.value && list.indexOf(it) == 1 -> it.frame =
                            RectF(
                                0.17f,
                                0.23f,
                                0.82f,
                                0.54f
                            )

                        it.categroy == SuitCategoryType.BOTTOM.value -> it.frame = RectF(
                            0.22f,
                            0.40f,
                            0.93f,
                            1.00f
                        )

                        // Thresholds are checked from the largest down. With fewer than two
                        // entries, none match and the sock frame is left unchanged.
                        it.categroy == SuitCategoryType.SOCK.value -> when {
                            suit.listArray.count() > 3 -> it.frame =
                                RectF(0.30f, 0.45f, 0.71f, 0.74f)

                            suit.listArray.count() > 2 -> it.frame =
                                RectF(0.26f, 0.53f, 0.65f, 0.86f)

                            suit.listArray.count() == 2 -> it.frame =
                                RectF(0.30f, 0.56f, 0.70f, 0.86f)
                        }

                        it.categroy == SuitCategoryType.SHOES.value -> when {
                            suit.listArray.count() > 3 -> it.frame =
                                RectF(0.32f, 0.79f, 0.68f, 0.98f)

                            suit.listArray.count() > 2 -> it.frame =
                                RectF(0.37f, 0.77f, 0.77f, 0.99f)

                            suit.listArray.count() == 2 -> it.frame =
                                RectF(0.30f, 0.79f, 0.70f, 0.98f)
                        }
                    }
                }
            }
        }
    }

    private fun setTwoTopBottomLess05(suit: ClothesSuitModel) {
        listOf(
            SuitCategoryType.TOP,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.SOCK,
            SuitCategoryType.SHOES
        ).forEach { type ->
            getItemFor(suit, type)?.let { list ->
                list.forEach {
                    when {
                        it.categroy == SuitCategoryType.TOP.value && list.indexOf(it) == 0 -> it.frame =
                            RectF(
                                0.00f,
                                0.00f,
                                1.00f,
                                0.42f
                            )

                        it.categroy == SuitCategoryType.TOP.value && list.indexOf(it) == 1 -> it.frame =
                            RectF(
                                0.17f,
                                0.23f,
                                0.82f,
                                0.54f
                            )

                        it.categroy == SuitCategoryType.BOTTOM.value -> it.frame =
                            RectF(0.36f, 0.62f, 0.90f, 1.00f)

                        it.categroy == SuitCategoryType.SOCK.value -> when {
                            suit.listArray.count() > 3 -> it.frame =
                                RectF(0.30f, 0.45f, 0.71f, 0.74f)

                            suit.listArray.count() > 2 -> it.frame =
                                RectF(0.22f, 0.53f, 0.65f, 0.86f)

                            suit.listArray.count() == 2 -> it.frame =
                                RectF(0.30f, 0.57f, 0.69f, 0.86f)
                        }

                        it.categroy == SuitCategoryType.SHOES.value -> when {
                            suit.listArray.count() > 3 -> it.frame =
                                RectF(0.32f, 0.79f, 0.68f, 0.98f)

                            suit.listArray.count() > 2 -> it.frame =
                                RectF(0.38f, 0.78f, 0.77f, 0.99f)

                            suit.listArray.count() == 2 -> it.frame =
                                RectF(0.30f, 0.79f, 0.70f, 0.98f)
                        }
                    }
                }
            }
        }
    }

    private fun setJacketlong55(
        suit: ClothesSuitModel,
        JacketLong: ClothesSuitModel,
        twoTop: List<ClothesSuitModel>,
        less05: ClothesSuitModel
    ) {
        val jacketLong = JacketLong
        var topArray = twoTop
        var topSmall: ClothesSuitModel? = null
        var topBig: ClothesSuitModel? = null
        // The two tops are compared by original width only when exactly two are given.
        if (topArray.count() == 2) {
            if (topArray.first().originalSize.width <= topArray.last().originalSize.width) {
                topSmall = topArray.first()
                topArray.last()
            }
        }
        listOf(
            SuitCategoryType.TOP,
            SuitCategoryType.BOTTOM,
            SuitCategoryType.SOCK,
            SuitCategoryType.SHOES
        ).forEach { type ->
            getItemFor(suit, type)?.let { list ->
                list.forEach {
                    when (type) {
                        SuitCategoryType.TOP -> when {
                            // The first top spans the full width of the top 46%, and the second is
                            // inset within the same band.
                            list.indexOf(it) == 0 -> it.frame =
                                RectF(0.00f, 0.00f, 1.00f, 0.46f)

                            list.indexOf(it) == 1 -> it.frame =
                                RectF(0.15f, 0.11f, 0.82f, 0.46f)
                        }

                        SuitCategoryType.BOTTOM -> it.frame = RectF(0.06f, 0.65f, 0.76f, 1.00f)
                        SuitCategoryType.SOCK -> it.frame =
                            RectF(0.24f, 0.58f, 0.62f, 0.72f)

                        SuitCategoryType.SHOES -> it.frame =
                            RectF(0.20f, 0.83f, 0.60f, 1.00f)

                        else -> {}
                    }
                }
            }
        }
        // The jacket is not in the category loop, so this is its only frame. It spans 0.22 to 0.73
        // vertically, over the tops and the upper part of the bottom.
        jacketLong.frame = RectF(0.02f, 0.22f, 0.96f, 0.73f)
    }
}
