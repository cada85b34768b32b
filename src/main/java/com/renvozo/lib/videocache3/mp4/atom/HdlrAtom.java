package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'hdlr': what a track holds ('vide', 'soun' ...), as the four bytes of its handler type. */
public class HdlrAtom extends Atom {

    public static final int TYPE_VIDEO = 0x76696465; // vide
    public static final int TYPE_SOUND = 0x736f756e; // soun

    private int handlerType;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(8); // version, flags, pre_defined
        handlerType = data.readInt();
    }

    public int getHandlerType() {
        return handlerType;
    }
}
