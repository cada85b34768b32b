package com.renvozo.wearwow.ui.home.suitpin

/**
 * Each extension sets showFrame on the suit's items with fixed getRectWith coordinates; a frame
 * written later replaces one written earlier on the same object.
 */
object SuitPinFrameStrategy {

    /**
     * 大短2大短套装
     */
    private fun ClothesSuitModel.twoBottomWithTwoTop() {
        val topList = suitWithTop()
        // With a single top, first and last are the same item, so the topBig frame set below wins.
        val topSmall = topList?.firstOrNull()
        val topBig = topList?.lastOrNull()
        if (topSmall != null) {
            // More than three list items moves the small top's x from 168 to 176.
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
        // With only one bottom, both names point to it, and the bottomSmall frame (0, 255) written
        // last is kept.
        if(bottomBig!=null && bottomSmall !=null){
            bottomBig.showFrame = getRectWith(102f, 122f, getSizeWith(bottomBig), 0.7f)
            bottomSmall.showFrame = getRectWith(0f, 255f, getSizeWith(bottomSmall), 0.7f)
        }

        // With more than four list items, shoes go to y 228 and x 203, or x 223 when no sock item
        // exists; otherwise (203, 218).
        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let { shoes ->
            shoes.showFrame = if (listArray.size > 4) {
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
        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sock ->
            sock.showFrame = if (listArray.size > 0) {
                getRectWith(146f + 100f, 193f, getSizeWith(sock), 0.7f)
            } else {
                getRectWith(43f + 100f, 202f, getSizeWith(sock), 0.7f)
            }
        }
        // The listArray frames are assigned after the category frames, so an item reached both
        // ways keeps its listArray frame.
        listArray.getOrNull(0)?.let { item ->
            item.showFrame = if (listArray.size > 4) {
                // The x offset works like the shoes: 133 with a sock, 153 without, at y 225; with
                // four or fewer items, (133, 205).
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
        // This differs from the short-jacket layout only in the jacket's y, 128 here against 134.
        val jacket = getItemFor(SuitCategoryType.JACKET)
        jacket?.firstOrNull()?.let { model ->
            model.showFrame = getRectWith(202f, 128f, getSizeWith(model), 0.7f)
        }
        val topList = getItemFor(SuitCategoryType.TOP)
        // With one top, the last-item frame (57, 55) replaces this one.
        topList?.firstOrNull()?.let { model ->
            model.showFrame = getRectWith(156f, 50f, getSizeWith(model), 0.7f)
        }
        topList?.lastOrNull()?.let { model ->
            model.showFrame = getRectWith(57f, 55f, getSizeWith(model), 0.7f)
        }
        val bottomList = getItemForBottomWithSort()
        val bottomBig = bottomList?.firstOrNull()
        val bottomSmall = bottomList?.lastOrNull()
        // Here bottomBig is written last, so a single bottom ends at (108, 154), unlike the first
        // layout.
        if(bottomBig!=null && bottomSmall !=null){
            bottomSmall.showFrame = getRectWith(0f, 255f, getSizeWith(bottomSmall), 0.7f)
            bottomBig.showFrame = getRectWith(108f, 154f, getSizeWith(bottomBig), 0.7f)
        }
        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let { sock ->
            sock.showFrame = getRectWith(159f, 218f, getSizeWith(sock), 0.7f)
        }
        // Shoes and the listArray items use 0.6 here, while the clothing uses 0.7.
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

        // More than four list items lifts the first item from y 134 to 114, with x 151 in both
        // cases.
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

}
