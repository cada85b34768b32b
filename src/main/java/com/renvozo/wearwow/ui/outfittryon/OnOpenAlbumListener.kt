/*
 * Single-method callback that a host implements to be told to open the album.
 */
package com.renvozo.wearwow.ui.outfittryon

interface OnOpenAlbumListener {
    fun onOpenAlbum()
}
