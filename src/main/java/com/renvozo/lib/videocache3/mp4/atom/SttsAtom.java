package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'stts': decoding time to sample, as runs of (sample count, duration of each sample). */
public class SttsAtom extends Atom {

    public int[] sampleCounts;
    public int[] sampleDeltas;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(4);
        int entries = data.readInt();
        sampleCounts = new int[entries];
        sampleDeltas = new int[entries];
        for (int i = 0; i < entries; i++) {
            sampleCounts[i] = data.readInt();
            sampleDeltas[i] = data.readInt();
        }
    }
}
