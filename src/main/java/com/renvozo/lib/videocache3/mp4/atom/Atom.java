package com.renvozo.lib.videocache3.mp4.atom;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;

import java.io.IOException;

/**
 * One MP4 atom (box): its type, where it starts and ends in the file, and the container it sits
 * in. {@link #parse} reads the 8-byte header at the data's position; a leaf atom then reads its
 * payload in {@link #parsePayload}.
 */
public abstract class Atom {

    protected int type;
    protected long size;
    protected long startPosition;
    protected long endPosition;
    private Atom preAtom;

    public void parse(int startPosition, ParsableByteArray data) throws IOException {
        this.startPosition = startPosition;
        size = data.readUnsignedInt();
        type = data.readInt();
        if (size < 8) {
            throw new IOException("Atom size " + size + " less than header length");
        }
        endPosition = startPosition + size;
        parsePayload(data);
    }

    /** Reads what follows the header; nothing for a container (its atoms are parsed apart). */
    protected void parsePayload(ParsableByteArray data) throws IOException {
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return new String(new char[]{(char) ((type >> 24) & 0xFF), (char) ((type >> 16) & 0xFF), (char) ((type >> 8) & 0xFF), (char) (type & 0xFF)});
    }

    public long getEndPosition() {
        return endPosition;
    }

    /** The container atom this one sits in; null for the root. */
    public Atom getPreAtom() {
        return preAtom;
    }

    public void addChildAtom(Atom atom) {
        throw new IllegalStateException(getName() + " holds no atoms");
    }

    void setPreAtom(Atom preAtom) {
        this.preAtom = preAtom;
    }
}
