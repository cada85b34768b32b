package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'stsc': samples a chunk, as runs starting at a chunk (1-based) with samples in each chunk. */
public class StscAtom extends Atom {

    public int[] firstChunks;
    public int[] samplesPerChunk;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(4);
        int entries = data.readInt();
        firstChunks = new int[entries];
        samplesPerChunk = new int[entries];
        for (int i = 0; i < entries; i++) {
            firstChunks[i] = data.readInt();
            samplesPerChunk[i] = data.readInt();
            data.skipBytes(4); // sample description index
        }
    }
}
