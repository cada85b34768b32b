package com.renvozo.meipaimv.mediaplayer.util;

/** Packs a player error (what, extra) into the one int that the error listeners receive as extra. */
public final class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    /** what in the high 16 bits, extra's low 16 bits below it. */
    public static int encodeErrorMsg(int what, int extra) {
        return (what << 16) | (extra & 0xFFFF);
    }
}
