package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'mdhd': a track's time scale (units a second) and duration in those units. */
public class MdhdAtom extends Atom {

    public long timescale;
    public long duration;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        int version = data.readInt() >>> 24;
        data.skipBytes(version == 1 ? 16 : 8); // creation and modification time
        timescale = data.readUnsignedInt();
        duration = version == 1 ? data.readLong() : data.readUnsignedInt();
    }
}
