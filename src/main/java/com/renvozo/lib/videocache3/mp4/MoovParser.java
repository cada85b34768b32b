/*
 * Walks the bytes after a moov header and builds a tree of atom objects, alternating between
 * reading an 8-byte header and parsing a leaf atom's payload. Container atoms are attached under
 * the current atom and then become the current atom. Parsed leaf atoms are attached, and when a
 * leaf's end matches its parent's end the parser climbs back up. Types in neither list are skipped
 * by their declared size. Positions given to atoms are buffer positions plus the origin passed to
 * parse. The latest hdlr type seen under an mdia is kept so that a following stsd is built with
 * it.
 */
package com.renvozo.lib.videocache3.mp4;

import com.renvozo.lib.videocache3.mp4.atom.Atom;
import com.renvozo.lib.videocache3.mp4.atom.Co64Atom;
import com.renvozo.lib.videocache3.mp4.atom.ContainerAtom;
import com.renvozo.lib.videocache3.mp4.atom.CttsAtom;
import com.renvozo.lib.videocache3.mp4.atom.ElstAtom;
import com.renvozo.lib.videocache3.mp4.atom.HdlrAtom;
import com.renvozo.lib.videocache3.mp4.atom.MdhdAtom;
import com.renvozo.lib.videocache3.mp4.atom.MdiaAtom;
import com.renvozo.lib.videocache3.mp4.atom.MvhdAtom;
import com.renvozo.lib.videocache3.mp4.atom.OtherAtom;
import com.renvozo.lib.videocache3.mp4.atom.StblAtom;
import com.renvozo.lib.videocache3.mp4.atom.StcoAtom;
import com.renvozo.lib.videocache3.mp4.atom.StscAtom;
import com.renvozo.lib.videocache3.mp4.atom.StsdAtom;
import com.renvozo.lib.videocache3.mp4.atom.StssAtom;
import com.renvozo.lib.videocache3.mp4.atom.StszAtom;
import com.renvozo.lib.videocache3.mp4.atom.SttsAtom;
import com.renvozo.lib.videocache3.mp4.atom.Stz2Atom;
import com.renvozo.lib.videocache3.mp4.atom.TrackAtom;

import java.io.IOException;

/**
 * Stream parser that reads the children of a moov atom into an atom tree.
 */
public class MoovParser {
    private static final int STATE_READING_ATOM_HEADER = 0;
    private static final int STATE_READING_ATOM_PAYLOAD = 1;
    /**
     * Container that new atoms are attached to. It moves down on each container header and back up
     * in processAtomEnded.
     */
    private Atom currentAtom;

    /**
     * Handler type of the most recent hdlr read while an mdia was current. It is passed to each
     * StsdAtom constructor.
     */
    private int currentTrackType;

    private int parserState = STATE_READING_ATOM_HEADER;
    /**
     * Nonzero once a header's size and type have been read. It is reset to 0 after each atom is
     * handled so that the next pass reads a fresh header.
     */
    private int atomHeaderBytesRead;
    private long atomSize;
    private int atomType;
    private int moovStartPosition;
    /**
     * Holds an 8-byte window so the meta check can look ahead without moving the real buffer.
     */
    private ParsableByteArray scratch = new ParsableByteArray();

    /**
     * The root consumes the moov header itself, then the state machine runs until the data is
     * exhausted. The root is returned even if parsing stopped partway.
     */
    public ContainerAtom parse(final int originAtomStartPos, final ParsableByteArray data) throws Exception {

        final ContainerAtom root = new ContainerAtom("moov");
        root.parse(originAtomStartPos, data);

        currentAtom = root;
        moovStartPosition = originAtomStartPos;
        boolean continueReading = true;
        while (continueReading && data.bytesLeft() > 0) {
            switch (parserState) {
                case STATE_READING_ATOM_HEADER:
                    continueReading = readAtomHeader(data);
                    break;
                case STATE_READING_ATOM_PAYLOAD:
                    continueReading = readAtomPayload(data);
                    break;
                default:
                    continueReading = false;
                    break;
            }
        }
        return root;
    }

    /**
     * Reads size and type once per atom, then either descends, defers to payload parsing, or
     * skips. In the first two cases the 8 header bytes are rewound so that the atom's own parse
     * sees its header.
     */
    private boolean readAtomHeader(final ParsableByteArray data) throws IOException {
        if (atomHeaderBytesRead == 0) {
            atomHeaderBytesRead = 8;
            atomSize = data.readUnsignedInt();
            atomType = data.readInt();
        }
        // Sizes 0 through 7 are rejected here instead of being interpreted.
        if (atomSize < atomHeaderBytesRead) {
            throw new IOException("Atom size less than header length (unsupported).");
        }

        if (shouldParseContainerAtom(atomType)) {
            // Descend into the container atom
            boolean skipMetaHeaderBytes = atomSize != atomHeaderBytesRead && atomType == 1835365473 /* meta */;

            Atom atom = createContainerAtom(atomType);
            // Rewinds to the header start so the container's parse reads its own header before the
            // parser continues into its children.
            data.setPosition(data.getPosition() - atomHeaderBytesRead);

            atom.parse(currentFilePosition(data), data);
            if (skipMetaHeaderBytes) {
                maybeSkipRemainingMetaAtomHeaderBytes(data);
            }
            currentAtom.addChildAtom(atom);
            // Later headers are read as children of this container until processAtomEnded climbs
            // out.
            currentAtom = atom;
            atomHeaderBytesRead = 0;

        } else if (shouldParseLeafAtom(atomType)) {
            data.setPosition(data.getPosition() - atomHeaderBytesRead);
            // Position now sits at the atom's start, which readAtomPayload relies on when it
            // computes the atom's end from atomSize.
            parserState = STATE_READING_ATOM_PAYLOAD;
        } else {
            // Example: an unlisted atom of size 100 skips its remaining 92 bytes, and the next
            // pass reads the following header.
            data.skipBytes((int) (atomSize - atomHeaderBytesRead));
        }
        return true;
    }

    private boolean readAtomPayload(final ParsableByteArray data) throws IOException {
        // atomSize includes the header and the position is at the header start, so payloadEnd is
        // the atom's end in the buffer. Seeking there afterwards covers any bytes the atom's parse
        // left unread.
        int payloadLen = (int) atomSize;
        int payloadEnd = data.getPosition() + payloadLen;

        Atom atom = createLeafAtom(atomType);
        atom.parse(currentFilePosition(data), data);

        data.setPosition(payloadEnd);
        // Only an hdlr that is a direct child of an mdia sets the track type.
        if (atom instanceof HdlrAtom && currentAtom instanceof MdiaAtom) {
            currentTrackType = ((HdlrAtom) atom).getHandlerType();
        }
        currentAtom.addChildAtom(atom);
        processAtomEnded(atom.getEndPosition());
        return true;
    }

    private int currentFilePosition(final ParsableByteArray data) {
        return data.getPosition() + moovStartPosition;
    }

    /**
     * Climbs while the finished atom ends exactly where the current container ends. Example: if
     * stco ends at 900 inside an stbl ending at 900, whose parent minf also ends at 900, under an
     * mdia ending at 1000, the current atom moves from stbl to minf to mdia. The root, which has
     * no parent, is never left.
     */
    private void processAtomEnded(long atomEndPosition) {
        while (currentAtom.getPreAtom() != null && atomEndPosition == currentAtom.getEndPosition()) {
            currentAtom = currentAtom.getPreAtom() != null ? currentAtom.getPreAtom() : currentAtom;
        }

        atomHeaderBytesRead = 0;
        parserState = STATE_READING_ATOM_HEADER;
    }

    /**
     * Types that shouldParseLeafAtom accepts but that are not listed here, such as tkhd or udta,
     * become OtherAtom.
     */
    private Atom createLeafAtom(final int atomType) {
        switch (atomType) {
            case 1701606260: // elst
                return new ElstAtom();
            case 1751411826: // hdlr
                return new HdlrAtom();
            case 1835296868: // mdhd
                return new MdhdAtom();
            case 1836476516: // mvhd
                return new MvhdAtom();
            case 1937007471: // stco
                return new StcoAtom();
            case 1937011555: // stsc
                return new StscAtom();
            case 1937011556: // stsd
                return new StsdAtom(currentTrackType);
            case 1937011571: // stss
                return new StssAtom();
            case 1937011578: // stsz
                return new StszAtom();
            case 1937011827: // stts
                return new SttsAtom();
            case 1937013298: // stz2
                return new Stz2Atom();
            case 1668232756: // co64
                return new Co64Atom();
            case 1668576371: // ctts
                return new CttsAtom();
            default:
                return new OtherAtom();
        }
    }

    /**
     * Only trak, mdia and stbl get typed classes. moov, minf, edts, dinf and meta become
     * OtherAtom.
     */
    private Atom createContainerAtom(final int atomType) {
        switch (atomType) {
            case 1953653099: // trak
                return new TrackAtom();
            case 1835297121: // mdia
                return new MdiaAtom();
            case 1937007212: // stbl
                return new StblAtom();
            default:
                return new OtherAtom();
        }
    }

    /**
     * The copy needs 8 bytes past the current position in the backing array. data then advances by
     * however far the check moved scratch, which is 4 or 0 bytes.
     */
    private void maybeSkipRemainingMetaAtomHeaderBytes(ParsableByteArray data) throws IOException {
        // The meta atom is a full atom; skip its version and flags if present.
        scratch.reset(8);
        System.arraycopy(data.getData(), data.getPosition(), scratch.getData(), 0, 8);
        processMaybeSkipRemainingMetaAtomHeaderBytes(scratch);
        data.skipBytes(scratch.getPosition());
    }

    /**
     * Leaves the position 4 bytes past its start when those bytes are version and flags, or back
     * at the start otherwise.
     */
    public static void processMaybeSkipRemainingMetaAtomHeaderBytes(ParsableByteArray meta) {
        int position = meta.getPosition();
        meta.skipBytes(4);
        // If the handler atom type follows directly, there is no version field to skip.
        int hdlrType = meta.readInt();
        meta.setPosition(hdlrType != 1751411826 /* hdlr */ ? position + 4 : position);
    }

    private static boolean shouldParseContainerAtom(final int atom) {
        return atom == 1836019574 // moov
                || atom == 1953653099 // trak
                || atom == 1835297121 // mdia
                || atom == 1835626086 // minf
                || atom == 1937007212 // stbl
                || atom == 1701082227 // edts
                || atom == 1684631142 // dinf
                || atom == 1835365473; // meta
    }

    /**
     * Besides the tables built into typed atoms, this also accepts types such as ftyp, free and
     * mdat. Those are parsed as OtherAtom, and their full extent is still consumed by
     * readAtomPayload.
     */
    private static boolean shouldParseLeafAtom(final int atom) {
        return atom == 1835296868 // mdhd
                || atom == 1836476516 // mvhd
                || atom == 1751411826 // hdlr
                || atom == 1937011556 // stsd
                || atom == 1937011827 // stts
                || atom == 1937011571 // stss
                || atom == 1668576371 // ctts
                || atom == 1701606260 // elst
                || atom == 1937011555 // stsc
                || atom == 1937011578 // stsz
                || atom == 1937013298 // stz2
                || atom == 1937007471 // stco
                || atom == 1668232756 // co64
                || atom == 1953196132 // tkhd
                || atom == 1718909296 // ftyp
                || atom == 1969517665 // udta
                || atom == 1801812339 // keys
                || atom == 1718773093 // free
                || atom == 1835295092 // mdat
                || atom == 1986881636 // vmhd
                || atom == 1936549988 // smhd
                || atom == 1685218662 // dref
                || atom == 1768715124; // ilst
    }

}
