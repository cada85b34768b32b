/*
 * Proxy contract exposing a target TextureView, its bitmap snapshots in three forms, its matrix,
 * and surface-texture listener registration.
 */
package com.renvozo.meipaimv.mediaplayer.view

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.TextureView

interface OnTextureViewProxy {
    fun getTarget(): TextureView
    fun getBitmap(): Bitmap
    fun getBitmap(
        bitmap: Bitmap
    ): Bitmap

    fun getBitmap(
        width: Int, height: Int
    ): Bitmap

    fun getMatrix(): Matrix
    fun setSurfaceTextureListener(
        listener: TextureView.SurfaceTextureListener
    )
}
