package com.renvozo.lib.videocache3.mp4.atom;

/** The 'mdia' container atom. */
public class MdiaAtom extends ContainerAtom {
}
