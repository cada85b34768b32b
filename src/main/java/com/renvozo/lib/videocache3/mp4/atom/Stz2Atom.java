/*
 * Reads an MP4 'stz2' box into one int per sample, unpacking 4-, 8- or 16-bit fields according to
 * the field-size byte read after the header.
 */
package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

import java.io.IOException;

/** 'stz2': compact sample sizes of 4, 8 or 16 bits each. */
public class Stz2Atom extends Atom {

    public int[] sampleSizes;

    @Override
    protected void parsePayload(ParsableByteArray data) throws IOException {
        data.skipBytes(7); // version, flags, reserved
        int fieldSize = data.readUnsignedByte();
        int count = data.readInt();
        sampleSizes = new int[count];
        for (int i = 0; i < count; i++) {
            // With 4-bit fields each byte holds two samples, high nibble first, and i is advanced
            // inside the branch. Bytes 0x5A 0x70 with count 3 give 5, 10 and 7; with an odd count
            // the last low nibble is dropped.
            if (fieldSize == 4) {
                int pair = data.readUnsignedByte();
                sampleSizes[i] = pair >> 4;
                if (++i < count) {
                    sampleSizes[i] = pair & 0x0F;
                }
            } else if (fieldSize == 8) {
                sampleSizes[i] = data.readUnsignedByte();
            } else if (fieldSize == 16) {
                sampleSizes[i] = data.readUnsignedShort();
            } else {
                // Any other field size stops the parse, leaving sampleSizes partly filled.
                throw new IOException("stz2 field size " + fieldSize);
            }
        }
    }
}
