/*
 * Reuses MediaPlayerTextureView unchanged; without a texture view the parent creates its own.
 */
package com.renvozo.meipaimv.mediaplayer.view

import android.content.Context

class MediaCodecTextureView : MediaPlayerTextureView {

    constructor(context: Context, textureView: VideoTextureView?) : super(context, textureView)
    constructor(context: Context) : this(context, null)

}
