package com.renvozo.lib.videocache3.mp4.atom;

/** 'mvhd': the movie's time scale (units a second) and duration in those units, laid out as in mdhd. */
public class MvhdAtom extends MdhdAtom {
}
