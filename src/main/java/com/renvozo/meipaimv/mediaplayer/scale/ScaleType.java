package com.renvozo.meipaimv.mediaplayer.scale;

/** How a video frame is fitted into its view. */
public enum ScaleType {
    FIT_CENTER,
    CENTER_CROP,
    LEFT_TOP_CROP,
    CENTER_INSIDE
}
