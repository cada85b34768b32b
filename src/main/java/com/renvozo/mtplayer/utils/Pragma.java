/*
 * Holds global switches: a mutable verbose flag, false unless set, and a constant HEVC flag.
 */
package com.renvozo.mtplayer.utils;

public class Pragma {
    public static boolean ENABLE_VERBOSE;

    public final static boolean ENABLE_HEVC = true;
}
