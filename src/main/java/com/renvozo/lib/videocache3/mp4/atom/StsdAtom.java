package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'stsd': the sample descriptions of a track of the given handler type (the count is read). */
public class StsdAtom extends Atom {

    private final int trackType;
    private int entryCount;

    public StsdAtom(int trackType) {
        this.trackType = trackType;
    }

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(4);
        entryCount = data.readInt();
    }

    public int getTrackType() {
        return trackType;
    }

    public int getEntryCount() {
        return entryCount;
    }
}
