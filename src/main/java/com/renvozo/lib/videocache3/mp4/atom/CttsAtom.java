/*
 * Reads the ctts payload into two parallel arrays, where run i covers sampleCounts[i] consecutive
 * samples that share sampleOffsets[i].
 */
package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'ctts': composition offsets (presentation minus decoding time), as runs of (count, offset). */
public class CttsAtom extends Atom {

    public int[] sampleCounts;
    public int[] sampleOffsets;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        // Skips the 4-byte version and flags field before the entry count.
        data.skipBytes(4);
        int entries = data.readInt();
        sampleCounts = new int[entries];
        sampleOffsets = new int[entries];
        for (int i = 0; i < entries; i++) {
            sampleCounts[i] = data.readInt();
            sampleOffsets[i] = data.readInt();
        }
    }
}
