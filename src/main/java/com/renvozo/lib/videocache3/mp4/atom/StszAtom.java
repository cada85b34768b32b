package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'stsz': the size of each sample (one size for all when the atom gives a fixed one). */
public class StszAtom extends Atom {

    public int[] sampleSizes;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(4);
        int fixedSize = data.readInt();
        int count = data.readInt();
        sampleSizes = new int[count];
        for (int i = 0; i < count; i++) {
            sampleSizes[i] = fixedSize != 0 ? fixedSize : data.readInt();
        }
    }
}
