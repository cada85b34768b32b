/*
 * Implements ExoPlayer's per-frame metadata callback with an empty body, so every frame
 * notification is accepted and ignored.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.media.MediaFormat;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;

class VideoFrameMetadataListenerImpl implements VideoFrameMetadataListener {

    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format,
            MediaFormat mediaFormat) {
    }
}
