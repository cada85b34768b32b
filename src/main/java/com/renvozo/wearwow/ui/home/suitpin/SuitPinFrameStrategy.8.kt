package com.renvozo.wearwow.ui.home.suitpin

// Assigns the display frame of each clothing item for several suit layouts, choosing positions and
// scales from the number of items.
object SuitPinFrameStrategy {

    private fun ClothesSuitModel.setJacketless55Bttomless05(jacket: ClothesSuitModel,
                                                            twoTop:List<ClothesSuitModel>,
                                                            bottom: ClothesSuitModel) {
        bottom.showFrame = getRectWith(0F, 255F, getSizeWith(bottom), if (listArray.size > 1) 0.8F else 0.9F)

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {
            // A sock pulls the shoes back 20, to 206, but this only applies when there are more
            // than three extras. Otherwise shoes sit at (180, 216).
            val yHeight = if (getItemFor(SuitCategoryType.SOCK) != null) 226F - 20F else 226F
            it.showFrame = getRectWith(if (listArray.size > 3) yHeight else 180F, if (listArray.size > 3) 226F else 216F,
                    getSizeWith(it), 0.8F)
        }
        jacket.showFrame = getRectWith(255F, 136F, getSizeWith(jacket), if (listArray.size > 3) 0.8F else 0.9F)
        twoTop.lastOrNull()?.let {
            // This scale keys on otherArray, not listArray.
            it.showFrame = getRectWith(136F, 155F, getSizeWith(it), if (otherArray.size > 4) 0.75F else 0.8F)
        }
        // Set after the lastOrNull branch, so a single-item twoTop ends with this frame rather
        // than (136, 155).
        twoTop.firstOrNull()?.let {
            it.showFrame = getRectWith(112F, 60F, getSizeWith(it), if (otherArray.size > 4) 0.75F else 0.8F)
        }
        // Only slots 0 to 5 get a frame. Any further listArray items keep their existing
        // showFrame.
        listArray.getOrNull(0)?.let {
            it.showFrame = getRectWith( 216F, 40F,
                    getSizeWith(it), 0.7F)
        }
        listArray.getOrNull(1)?.let {
            it.showFrame = getRectWith( 36F, 36F,
                    getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(2)?.let {
            // Slot 2 uses 113 when there are exactly three extras and 93 when there are more.
            it.showFrame = getRectWith( if (listArray.size == 3) 113F else 93F, 224F,
                    getSizeWith(it), 0.7F)
        }

        listArray.getOrNull(3)?.let {
            // With a sock this gives 136, otherwise 156.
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

        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {
            it.showFrame = getRectWith(232F, 232F,
                    getSizeWith(it), 0.7F)
        }
    }


    private fun ClothesSuitModel.setJacketless55BttomLess05(jackt: ClothesSuitModel,
                                                            twoTop:List<ClothesSuitModel>,
                                                            bottom: ClothesSuitModel) {

        // The bottom moves from (46, 124) at scale 0.9 to (42, 153) at scale 0.8 once there are
        // two or more extras.
        val bottomCx = if (listArray.size > 1) 42F else 46F
        val bottomCy = if (listArray.size > 1) 153F else 124F
        bottom.showFrame = getRectWith(bottomCx, bottomCy, getSizeWith(bottom), if (listArray.size > 1) 0.8F else 0.9F)

        twoTop.lastOrNull()?.let {
            it.showFrame = getRectWith(118F, 59F, getSizeWith(it), if (listArray.size > 0 && listArray.size > 3) 0.75F else 0.8F)
        }
        // Runs after the lastOrNull block, so a single-item twoTop gets this frame, overriding
        // (118, 59).
        twoTop.firstOrNull()?.let {
            it.showFrame = getRectWith(136F, 155F, getSizeWith(it), if (listArray.size > 3) 0.75F else 0.8F)
        }

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {
            val yHeight = if (listArray.size > 3) 222F else 214F
            // With more than three extras, shoes use 179 if a sock is present and 199 if not. With
            // three or fewer they use 180 with scale 0.9.
            val xHeight = if (listArray.size > 3) {
                if (getItemFor(SuitCategoryType.SOCK) != null) 199F - 20F else 199F
            } else 180F
            it.showFrame = getRectWith(xHeight, yHeight, getSizeWith(it),  if (listArray.size > 3)  0.8F else 0.9F)
        }

        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {
            // The sock shrinks to 0.7 once there are more than four extras.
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



    private fun ClothesSuitModel.setJacketlong55(jacket: ClothesSuitModel,
                                                 twoTop:List<ClothesSuitModel>,
                                                 bottom: ClothesSuitModel) {

        // With an empty twoTop neither block runs, so bottom, jacket, socks, shoes and every
        // listArray slot keep their previous frames. With one element itF and itl are the same
        // item, and the itl frame wins because it is set second.
        twoTop.firstOrNull()?.let { itF ->
            twoTop.lastOrNull()?.let { itl ->

                if (listArray.size > 4) {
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
                    // With more than two extras the sock moves to (0, 255); otherwise it sits at
                    // (129, 228).
                    it.showFrame = getRectWith(if (listArray.size > 2) 0F else 129F, if (listArray.size > 2) 255F else 228F,
                            getSizeWith(it), 0.8F)
                }

                listArray.getOrNull(0)?.let {
                    // For example, three extras with a sock gives (136, 125), two without a sock
                    // gives (137, 181), and one gives (220, 0). The Int 30 subtracted from a Float
                    // yields a Float.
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
}
