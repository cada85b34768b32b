/*
 * Exposes an AddClothesFromAlbumFlow instance through any type that implements this interface.
 */
package com.renvozo.wearwow.ui.addclothes

interface AddClothesFromAlbumFlowProvider {
    val addClothesFromAlbumFlow: AddClothesFromAlbumFlow
}
