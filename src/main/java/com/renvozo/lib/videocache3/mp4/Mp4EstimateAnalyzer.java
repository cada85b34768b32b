/*
 * Scans atom headers as bytes arrive: it descends into moov, buffers mvhd whole to read the movie
 * duration, and skips every other payload. A header may straddle chunks, so it is gathered in an
 * 8-byte buffer, and payloadEndPosition marks the file position where the current skip or copy
 * stops. After mvhd the rest of moov is skipped. The first mdat header then yields the estimate,
 * which requires that moov came earlier and that mvhd was parsed. A call that starts at or past
 * file position 4096 before ftyp was seen fails.
 */
package com.renvozo.lib.videocache3.mp4;

import com.renvozo.lib.videocache3.mp4.atom.MvhdAtom;
import com.renvozo.lib.videocache3.util.Util;

import java.io.IOException;

/**
 * 非精确模式分析器：按时间戳占影片时长的比例估算样本在mdat中的位置
 */
public class Mp4EstimateAnalyzer extends Mp4Analyzer {
    private static final int STATE_READ_ATOM_HEADER = 0;
    private static final int STATE_READ_PAYLOAD = 1;
    private static final int STATE_READ_MVHD = 2;
    private boolean isFtypFound = false;
    /**
     * File position where the current payload skip or mvhd copy ends.
     */
    private int payloadEndPosition;
    private int readState = STATE_READ_ATOM_HEADER;
    private ParsableByteArray atomHeaderBuffer = new ParsableByteArray(HEADER_SIZE);
    /**
     * Sized to the whole mvhd atom, header included, so MvhdAtom can parse it from offset 0.
     */
    private ParsableByteArray mvhdBuffer;
    private MvhdAtom mvhdAtom;

    @Override
    public void configure(int timestampMs, long maxAnalyzeSize) {
        super.configure(timestampMs, maxAnalyzeSize);
        isFtypFound = false;
        readState = STATE_READ_ATOM_HEADER;
        // Clearing the moov end means an mdat reached before a new moov is reported as
        // ERROR_MOOV_POS.
        moovAtomEndPosition = 0;
        mvhdAtom = null;
    }

    @Override
    protected int analyzeInternal(AnalyzerInput input) throws Mp4AnalyzeException {
        if (!isFtypFound && input.getFilePosition() >= MAX_SEARCH_SIZE_FTYP_SIZE) {
            throw new Mp4AnalyzeException(ERROR_ILLEGAL_FORMAT, "ftyp not found");
        }
        // Handlers are called until the chunk is used up or one of them returns a position.
        while (input.getSize() > 0) {
            int result;
            if (readState == STATE_READ_ATOM_HEADER) {
                result = readAtomHeader(input);
            } else {
                result = readAtomPayload(input);
            }
            if (result != RESULT_CONTINUE) {
                return result;
            }
        }
        return RESULT_CONTINUE;
    }

    private int readAtomHeader(AnalyzerInput input) throws Mp4AnalyzeException {
        // A negative value means the header is still incomplete and all input was taken.
        if (feedInputData(input) < 0) {
            return RESULT_CONTINUE;
        }
        // The header is complete and input sits just past it, so subtracting 8 gives the atom's
        // start.
        int currentPosition = input.getFilePosition() - HEADER_SIZE;
        int atomSize = atomHeaderBuffer.readInt();
        // readInt is signed, so sizes of 2^31 or more read as negative and are rejected along with
        // sizes 0 through 7.
        if (atomSize < HEADER_SIZE) {
            throw new Mp4AnalyzeException(ERROR_ILLEGAL_FORMAT, "atom size error " + atomSize);
        }
        int atomType = atomHeaderBuffer.readInt();
        if (atomType == 1718909296 /* ftyp */) {
            isFtypFound = true;
        } else if (atomType == 1836019574 /* moov */) {
            moovAtomStartPosition = currentPosition;
            moovAtomEndPosition = moovAtomStartPosition + atomSize;
        } else if (atomType == 1836476516 /* mvhd */) {
            // The limit is checked before allocating a buffer as large as the atom.
            checkMaxAnalyzeSize((long) currentPosition + atomSize, maxAnalyzeSize);
            mvhdBuffer = new ParsableByteArray(atomSize);
            // The already-consumed header is copied in so the buffer holds the complete atom.
            System.arraycopy(atomHeaderBuffer.getData(), 0, mvhdBuffer.getData(), 0, HEADER_SIZE);
            mvhdBuffer.setPosition(HEADER_SIZE);
        } else if (atomType == 1835295092 /* mdat */) {
            if (moovAtomEndPosition <= 0) {
                throw new Mp4AnalyzeException(ERROR_MOOV_POS, "MOOV at the end of file");
            }
            if (mvhdAtom == null) {
                throw new Mp4AnalyzeException(ERROR_ILLEGAL_FORMAT, "mvhd atom nout found");
            }
            mdatStartPosition = currentPosition;
            mdatEndPosition = currentPosition + atomSize;
            // The estimate is returned straight away, so no mdat payload is ever read.
            mdatSamplePosition = estimateSamplePosition(moovAtomEndPosition, currentPosition, atomSize, timestampMs, mvhdAtom);
            return mdatSamplePosition;
        }
        // Rejects the atom if its end would pass the limit, before any of its payload is read.
        checkMaxAnalyzeSize((long) currentPosition + atomSize, maxAnalyzeSize);
        int atomEndPosition = currentPosition + atomSize;
        // Descend into moov; other atoms are read (mvhd) or skipped as payload
        if (atomType == 1836019574 /* moov */) {
            enterReadHeaderState();
        } else {
            payloadEndPosition = atomEndPosition;
            readState = atomType == 1836476516 /* mvhd */ ? STATE_READ_MVHD: STATE_READ_PAYLOAD;
        }
        return RESULT_CONTINUE;
    }

    private int readAtomPayload(AnalyzerInput input) throws Mp4AnalyzeException {
        int currentPosition = input.getFilePosition();
        // Example: with the payload ending at 5000 and input at 4800 holding 1000 bytes, 200 bytes
        // are handled here and the rest is left for the next header.
        int dataCount = Math.min(input.getSize(), payloadEndPosition - currentPosition);
        if (readState == STATE_READ_MVHD) {
            input.read(mvhdBuffer.getData(), mvhdBuffer.getPosition(), dataCount);
            mvhdBuffer.setPosition(mvhdBuffer.getPosition() + dataCount);
        } else {
            input.skip(dataCount);
        }
        if (currentPosition + dataCount == payloadEndPosition) {
            if (readState == STATE_READ_MVHD) {
                mvhdBuffer.setPosition(0);
                mvhdAtom = new MvhdAtom();
                try {
                    // payloadEndPosition minus the buffer's limit gives the file position where
                    // mvhd began.
                    mvhdAtom.parse(payloadEndPosition - mvhdBuffer.limit(), mvhdBuffer);
                    // Converts timescale units to milliseconds. For example, a duration of 90000
                    // at timescale 600 gives 150000 ms.
                    movieDurationMs = (int) Util.scaleLargeTimestamp(mvhdAtom.duration, 1000, mvhdAtom.timescale);
                } catch (IOException e) {
                    throw new Mp4AnalyzeException(ERROR_ILLEGAL_FORMAT, "parse mvhd", e);
                }
                // Skip the rest of moov after mvhd
                if (payloadEndPosition != moovAtomEndPosition) {
                    payloadEndPosition = moovAtomEndPosition;
                    readState = STATE_READ_PAYLOAD;
                    // The skip extends to the end of moov, so that end is checked against the
                    // limit first.
                    checkMaxAnalyzeSize(moovAtomEndPosition, maxAnalyzeSize);
                    return RESULT_CONTINUE;
                }
            }
            // Reached after an ordinary payload, or when mvhd ended exactly at the end of moov.
            enterReadHeaderState();
        }
        return RESULT_CONTINUE;
    }

    private void enterReadHeaderState() {
        atomHeaderBuffer.setPosition(0);
        readState = STATE_READ_ATOM_HEADER;
    }

    /**
     * Proportional estimate. Example: mdat at 2000 with length 1000000, and 30000 ms of a 120000
     * ms movie, gives 2000 + 250000 = 252000. An unknown duration falls back to 100 KB past the
     * end of moov.
     */
    private int estimateSamplePosition(int moovEndPosition, int mdatLocalPosition, int mdatLength, long timestamp, MvhdAtom mvhdAtom) {
        if (movieDurationMs <= 0) {
            return moovEndPosition + 100 * 1024;
        } else {
            return mdatLocalPosition + ((int) (mdatLength * (timestamp / (double)movieDurationMs)));
        }
    }

    /**
     * Gathers header bytes across calls. With too few bytes it takes all of them and returns -1.
     * Otherwise it takes exactly the missing bytes, rewinds the buffer for reading and returns
     * that count. Example: with 5 bytes held and 10 available, it reads 3.
     */
    private int feedInputData(AnalyzerInput input) {
        int maxInputSize = input.getSize();
        if (atomHeaderBuffer.getPosition() + maxInputSize < HEADER_SIZE) {
            input.read(atomHeaderBuffer.getData(), atomHeaderBuffer.getPosition(), maxInputSize);
            atomHeaderBuffer.setPosition(atomHeaderBuffer.getPosition() + maxInputSize);
            return RESULT_CONTINUE;
        } else {
            int headerSize = HEADER_SIZE - atomHeaderBuffer.getPosition();
            input.read(atomHeaderBuffer.getData(), atomHeaderBuffer.getPosition(), headerSize);
            atomHeaderBuffer.setPosition(0);
            return headerSize;
        }
    }
}
