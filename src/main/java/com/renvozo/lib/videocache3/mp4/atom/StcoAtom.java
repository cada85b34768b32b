package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'stco': where each chunk starts in the file (32-bit offsets). */
public class StcoAtom extends Atom {

    public long[] chunkOffsets;

    @Override
    protected void parsePayload(ParsableByteArray data) {
        data.skipBytes(4);
        int entries = data.readInt();
        chunkOffsets = new long[entries];
        for (int i = 0; i < entries; i++) {
            chunkOffsets[i] = readOffset(data);
        }
    }

    /** One chunk offset, 32 bits unsigned here. */
    protected long readOffset(ParsableByteArray data) {
        return data.readUnsignedInt();
    }
}
