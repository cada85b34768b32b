package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

/** 'co64': where each chunk starts in the file (64-bit offsets). */
public class Co64Atom extends StcoAtom {

    @Override
    protected long readOffset(ParsableByteArray data) {
        return data.readLong();
    }
}
