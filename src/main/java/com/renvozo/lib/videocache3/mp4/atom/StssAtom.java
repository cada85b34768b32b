/*
 * Reads the stss payload: after version and flags come an entry count and that many 32-bit sample
 * numbers, stored in syncSamples.
 */
package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'stss': the key (sync) samples, by 1-based sample number. */
public class StssAtom extends Atom {

    public int[] syncSamples;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(4);
        int entries = data.readInt();
        syncSamples = new int[entries];
        for (int i = 0; i < entries; i++) {
            syncSamples[i] = data.readInt();
        }
    }
}
