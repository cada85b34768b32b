package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'elst': the edit list, as (duration in movie units, media time in track units; -1 empty). */
public class ElstAtom extends Atom {

    public long[] segmentDurations;
    public long[] mediaTimes;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        int version = data.readInt() >>> 24;
        int entries = data.readInt();
        segmentDurations = new long[entries];
        mediaTimes = new long[entries];
        for (int i = 0; i < entries; i++) {
            segmentDurations[i] = version == 1 ? data.readLong() : data.readUnsignedInt();
            mediaTimes[i] = version == 1 ? data.readLong() : data.readInt();
            data.skipBytes(4); // media rate
        }
    }
}
