package com.renvozo.lib.videocache3.mp4.atom;

/** The 'stbl' container atom. */
public class StblAtom extends ContainerAtom {
}
