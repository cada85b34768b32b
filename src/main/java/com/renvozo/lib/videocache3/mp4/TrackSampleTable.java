/*
 * Builds one sample table per track from a parsed moov atom tree. parse sizes the result by the
 * trak children, then parseTrack walks mdia, minf and stbl for each one. A track that lacks these,
 * or is neither audio nor video, gives null. A track without sizes, chunk offsets, stsc or stts
 * throws IOException. For the rest, offsets come from the chunk offsets and stsc runs, and times
 * come from stts, ctts, the edit list and mdhd's timescale. Key-frame flags come from stss.
 */
package com.renvozo.lib.videocache3.mp4;

import com.renvozo.lib.videocache3.mp4.atom.Atom;
import com.renvozo.lib.videocache3.mp4.atom.Co64Atom;
import com.renvozo.lib.videocache3.mp4.atom.ContainerAtom;
import com.renvozo.lib.videocache3.mp4.atom.CttsAtom;
import com.renvozo.lib.videocache3.mp4.atom.ElstAtom;
import com.renvozo.lib.videocache3.mp4.atom.HdlrAtom;
import com.renvozo.lib.videocache3.mp4.atom.MdhdAtom;
import com.renvozo.lib.videocache3.mp4.atom.StcoAtom;
import com.renvozo.lib.videocache3.mp4.atom.StscAtom;
import com.renvozo.lib.videocache3.mp4.atom.StssAtom;
import com.renvozo.lib.videocache3.mp4.atom.StszAtom;
import com.renvozo.lib.videocache3.mp4.atom.SttsAtom;
import com.renvozo.lib.videocache3.mp4.atom.Stz2Atom;
import com.renvozo.lib.videocache3.mp4.atom.TrackAtom;
import com.renvozo.lib.videocache3.util.Util;

import java.io.IOException;
import java.util.Arrays;

/**
 * The samples of one audio or video track, in decoding order: where each starts in the file, its
 * size, its presentation time in microseconds and its flags (1: a key frame).
 */
public class TrackSampleTable {

    private static final int TYPE_MDIA = 0x6d646961;
    private static final int TYPE_MINF = 0x6d696e66;
    private static final int TYPE_STBL = 0x7374626c;
    private static final int TYPE_EDTS = 0x65647473;
    private static final int TYPE_ELST = 0x656c7374;
    private static final int TYPE_MDHD = 0x6d646864;
    private static final int TYPE_HDLR = 0x68646c72;
    private static final int TYPE_STSZ = 0x7374737a;
    private static final int TYPE_STZ2 = 0x73747a32;
    private static final int TYPE_STCO = 0x7374636f;
    private static final int TYPE_CO64 = 0x636f3634;
    private static final int TYPE_STSC = 0x73747363;
    private static final int TYPE_STTS = 0x73747473;
    private static final int TYPE_CTTS = 0x63747473;
    private static final int TYPE_STSS = 0x73747373;

    /**
     * All four arrays are indexed by sample in decoding order and have the length of the size
     * table.
     */
    public final long[] offsets;
    public final int[] sizes;
    public final long[] timestampsUs;
    public final int[] flags;
    private final int trackType;

    private TrackSampleTable(int trackType, long[] offsets, int[] sizes, long[] timestampsUs, int[] flags) {
        this.trackType = trackType;
        this.offsets = offsets;
        this.sizes = sizes;
        this.timestampsUs = timestampsUs;
        this.flags = flags;
    }

    /** The handler type of the track (HdlrAtom.TYPE_VIDEO or TYPE_SOUND). */
    public int getTrackType() {
        return trackType;
    }

    /** One table a track of the moov atom; null for a track that is neither audio nor video. */
    public static TrackSampleTable[] parse(ContainerAtom moov) throws IOException {
        // The first pass counts the trak children so the array is sized exactly; entries follow
        // the trak order, with null for skipped tracks.
        int count = 0;
        for (Atom atom : moov.getChildAtoms()) {
            if (atom instanceof TrackAtom) {
                count++;
            }
        }
        TrackSampleTable[] tables = new TrackSampleTable[count];
        int index = 0;
        for (Atom atom : moov.getChildAtoms()) {
            if (atom instanceof TrackAtom) {
                tables[index++] = parseTrack((TrackAtom) atom);
            }
        }
        return tables;
    }

    private static TrackSampleTable parseTrack(TrackAtom trak) throws IOException {
        // Each lookup depends on the one before, so a missing mdia, minf or stbl leaves every
        // later one null.
        ContainerAtom mdia = (ContainerAtom) trak.getChildAtom(TYPE_MDIA);
        ContainerAtom minf = mdia == null ? null : (ContainerAtom) mdia.getChildAtom(TYPE_MINF);
        ContainerAtom stbl = minf == null ? null : (ContainerAtom) minf.getChildAtom(TYPE_STBL);
        HdlrAtom hdlr = mdia == null ? null : (HdlrAtom) mdia.getChildAtom(TYPE_HDLR);
        MdhdAtom mdhd = mdia == null ? null : (MdhdAtom) mdia.getChildAtom(TYPE_MDHD);
        if (stbl == null || hdlr == null || mdhd == null
                || hdlr.getHandlerType() != HdlrAtom.TYPE_VIDEO && hdlr.getHandlerType() != HdlrAtom.TYPE_SOUND) {
            return null;
        }
        StszAtom stsz = (StszAtom) stbl.getChildAtom(TYPE_STSZ);
        Stz2Atom stz2 = (Stz2Atom) stbl.getChildAtom(TYPE_STZ2);
        // When a table has both, stsz is used over stz2 and stco over co64.
        int[] sizes = stsz != null ? stsz.sampleSizes : stz2 != null ? stz2.sampleSizes : null;
        StcoAtom stco = (StcoAtom) stbl.getChildAtom(TYPE_STCO);
        Co64Atom co64 = (Co64Atom) stbl.getChildAtom(TYPE_CO64);
        long[] chunkOffsets = stco != null ? stco.chunkOffsets : co64 != null ? co64.chunkOffsets : null;
        StscAtom stsc = (StscAtom) stbl.getChildAtom(TYPE_STSC);
        SttsAtom stts = (SttsAtom) stbl.getChildAtom(TYPE_STTS);
        if (sizes == null || chunkOffsets == null || stsc == null || stts == null) {
            throw new IOException("Track without sample table");
        }
        // The size table fixes the sample count; offsets, times and flags all stop there even if
        // other tables describe more samples.
        int sampleCount = sizes.length;

        // Offsets: chunk after chunk, each chunk's samples one after another
        long[] offsets = new long[sampleCount];
        int sample = 0;
        // Example: firstChunks {1, 3}, samplesPerChunk {2, 1}, chunkOffsets {100, 200, 300}, sizes
        // {10, 20, 30, 40, 50}. Chunks 0 and 1 use run 0 and chunk 2 uses run 1, so the offsets
        // are 100, 110, 200, 230, 300.
        for (int chunk = 0; chunk < chunkOffsets.length && sample < sampleCount; chunk++) {
            int run = 0;
            // Chunks count from 0 here but firstChunks from 1, hence chunk + 1; the search
            // restarts at run 0 for every chunk and keeps the last run that begins at or before
            // it.
            while (run + 1 < stsc.firstChunks.length && stsc.firstChunks[run + 1] <= chunk + 1) {
                run++;
            }
            long offset = chunkOffsets[chunk];
            for (int i = 0; i < stsc.samplesPerChunk[run] && sample < sampleCount; i++) {
                offsets[sample] = offset;
                offset += sizes[sample];
                sample++;
            }
        }

        // Presentation times: decoding times from stts plus the ctts offsets, less the edit's start
        long mediaStart = 0;
        ContainerAtom edts = (ContainerAtom) trak.getChildAtom(TYPE_EDTS);
        ElstAtom elst = edts == null ? null : (ElstAtom) edts.getChildAtom(TYPE_ELST);
        // Only a single edit with a positive media time shifts the track; several edits, an empty
        // edit (-1) or 0 leave mediaStart at 0.
        if (elst != null && elst.mediaTimes.length == 1 && elst.mediaTimes[0] > 0) {
            mediaStart = elst.mediaTimes[0];
        }
        CttsAtom ctts = (CttsAtom) stbl.getChildAtom(TYPE_CTTS);
        long[] timestampsUs = new long[sampleCount];
        long decodingTime = 0;
        int sttsRun = 0;
        // sttsLeft counts the samples that the current stts run still covers; the loop below moves
        // on when it reaches 0 and skips runs whose count is 0.
        int sttsLeft = stts.sampleCounts.length > 0 ? stts.sampleCounts[0] : 0;
        int cttsRun = 0;
        int cttsLeft = ctts != null && ctts.sampleCounts.length > 0 ? ctts.sampleCounts[0] : 0;
        // Example: stts runs (2 samples, delta 10) and (1, delta 20), no ctts, no edit, timescale
        // 1000. The decoding times 0, 10 and 20 become 0, 10000 and 20000 µs.
        for (int i = 0; i < sampleCount; i++) {
            while (sttsLeft == 0 && sttsRun + 1 < stts.sampleCounts.length) {
                sttsLeft = stts.sampleCounts[++sttsRun];
            }
            long time = decodingTime;
            // Each ctts offset is added to as many samples as its run counts; once every run is
            // used up, later samples get no offset.
            if (ctts != null) {
                while (cttsLeft == 0 && cttsRun + 1 < ctts.sampleCounts.length) {
                    cttsLeft = ctts.sampleCounts[++cttsRun];
                }
                if (cttsLeft > 0) {
                    time += ctts.sampleOffsets[cttsRun];
                    cttsLeft--;
                }
            }
            // A sample timed before mediaStart gives a negative difference here.
            timestampsUs[i] = Util.scaleLargeTimestamp(time - mediaStart, 1_000_000L, mdhd.timescale);
            // Once the last stts run is used up, its delta keeps being added to any further
            // samples; an empty stts leaves every decoding time at 0.
            if (stts.sampleDeltas.length > 0) {
                decodingTime += stts.sampleDeltas[sttsRun];
            }
            sttsLeft--;
        }

        // Flags: every sample is a key frame unless stss names the key frames
        StssAtom stss = (StssAtom) stbl.getChildAtom(TYPE_STSS);
        int[] flags = new int[sampleCount];
        if (stss == null) {
            Arrays.fill(flags, 1);
        } else {
            // stss numbers count from 1, hence number - 1; numbers outside 1..sampleCount are
            // skipped instead of indexing past the array.
            for (int number : stss.syncSamples) {
                if (number >= 1 && number <= sampleCount) {
                    flags[number - 1] = 1;
                }
            }
        }
        return new TrackSampleTable(hdlr.getHandlerType(), offsets, sizes, timestampsUs, flags);
    }
}
