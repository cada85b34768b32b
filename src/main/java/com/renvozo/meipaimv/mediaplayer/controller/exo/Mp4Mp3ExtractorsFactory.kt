/*
 * Supplies ExoPlayer with just two extractors, MP4 then MP3, so other containers are not
 * recognized through this factory; each call creates new instances.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor

internal object Mp4Mp3ExtractorsFactory : ExtractorsFactory {
    override fun createExtractors(): Array<Extractor> {
        return arrayOf(Mp4Extractor(), Mp3Extractor())
    }
}
