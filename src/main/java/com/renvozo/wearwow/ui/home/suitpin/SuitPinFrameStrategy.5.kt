package com.renvozo.wearwow.ui.home.suitpin

object SuitPinFrameStrategy {

    // Places the frames of a suit with two tops and a bottom whose width/height ratio is above 0.5.
    private fun ClothesSuitModel.setTwoTopBottomBig05() {
        // Without a bottom or a top nothing is placed, and every frame keeps its previous value.
        val bottom = getItemFor(SuitCategoryType.BOTTOM)?.firstOrNull()?:return
        val top = suitWithTop()?:return
        val topFirst = top.firstOrNull()?:return
        // With a single top, topFirst and topLast are the same item, so the topLast frame below
        // replaces the one set for topFirst.
        val topLast = top.lastOrNull()?:return

        topFirst.showFrame = if(listArray.size>=2){
            getRectWith(88f,60f,getSizeWith(topFirst),0.8f)
        }else{
            getRectWith(78f,60f,getSizeWith(topFirst),0.8f)
        }

        // Nudges the last top left as more extra items are added; with no extras it moves and uses
        // the larger 0.9 scale.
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

        getItemFor(SuitCategoryType.SHOES)?.firstOrNull()?.let {  shoes->
            shoes.showFrame = getRectWith(216f,216f,getSizeWith(shoes),if(listArray.size>1)0.8f else 0.9f)
        }

        getItemFor(SuitCategoryType.SOCK)?.firstOrNull()?.let {  sock->
            sock.showFrame = when{
                listArray.size>4-> getRectWith(176f,225f,getSizeWith(sock),0.8f)
                else-> getRectWith(164f,225f,getSizeWith(sock),if(listArray.size>1)0.8f else 0.9f)
            }
        }

        // Extra items are placed by position; only indices 0 to 5 get a frame, and any later item
        // keeps its old frame.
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

        // Unlike the wider-bottom layout, the first top moves only once there are four or more
        // extras.
        topFirst.showFrame = if(listArray.size>=4){
            getRectWith(121f,60f,getSizeWith(topFirst),0.8f)
        }else{
            getRectWith(136f,59f,getSizeWith(topFirst),0.8f)
        }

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
                // Five extras and more than five each get their own sock spot; below that, any
                // extras or none choose between two spots on the bottom row.
                listArray.size>5->{getRectWith(83f,187f,getSizeWith(sock),0.8f)}
                listArray.size==5->{getRectWith(94f,255f,getSizeWith(sock),0.8f)}
                listArray.size>0->{getRectWith(140f,255f,getSizeWith(sock),0.8f)}
                else->{getRectWith(223f,255f,getSizeWith(sock),0.9f)}
            }
        }

        // With more than three extras the first item moves up and shrinks to 0.7 to make room for
        // index 3.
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
        val bottom = getItemFor(SuitCategoryType.BOTTOM)?.firstOrNull()?:return
        val jacket = getItemFor(SuitCategoryType.JACKET)?.firstOrNull()?:return
        val tops = getItemFor(SuitCategoryType.TOP)?:return

        when{
            // A zero image height fails every guard here, so such a bottom or jacket always falls
            // through to the last branch whatever its other ratio.
            bottom.imageHeight>0 && (bottom.imageWidth / bottom.imageHeight)>0.5f
                    && jacket.imageHeight>0 && (jacket.imageWidth / jacket.imageHeight)>0.55f-> setJacketlong55(jacket,tops,bottom)
            // This branch requires a jacket ratio above 0.55, the same jacket condition as the
            // first branch; only the bottom ratio separates them.
            bottom.imageHeight>0 && (bottom.imageWidth / bottom.imageHeight)<=0.5f
                    && jacket.imageHeight>0 && (jacket.imageWidth / jacket.imageHeight)>0.55f-> setJacketless55BttomLess05(jacket,tops,bottom)
            bottom.imageHeight>0 && (bottom.imageWidth / bottom.imageHeight)>0.5f
                    && jacket.imageHeight>0 && (jacket.imageWidth / jacket.imageHeight)<=0.55f-> setJacketLess55BttomLong05(jacket,tops,bottom)
            else->setJacketless55Bttomless05(jacket,tops,bottom)
        }
    }

}
