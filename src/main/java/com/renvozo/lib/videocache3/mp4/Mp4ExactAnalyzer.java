/*
 * Scans an MP4 header as a small state machine that is fed in chunks through AnalyzerInput. It
 * reads each 8-byte atom header and skips the payloads of other atoms. It buffers the whole moov
 * atom and, once that atom is complete, parses it into per-track sample tables. From those tables
 * it derives the byte offset needed to reach the preload timestamp, and analyzePeriodInfo later
 * maps time windows to byte ranges. The read state, header buffer, moov buffer and payload end all
 * persist across analyzeInternal calls, so input must arrive in file order.
 */
package com.renvozo.lib.videocache3.mp4;

import com.renvozo.lib.videocache3.main.VideoCacheLog;
import com.renvozo.lib.videocache3.mp4.atom.ContainerAtom;
import com.renvozo.lib.videocache3.mp4.atom.MvhdAtom;
import com.renvozo.lib.videocache3.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Mp4ExactAnalyzer extends Mp4Analyzer {

    /**
     * STATE_READ_MOOV differs from STATE_READ_PAYLOAD only in that payload bytes are copied into
     * moovInput instead of skipped.
     */
    private static final int STATE_READ_ATOM_HEADER = 0;
    private static final int STATE_READ_PAYLOAD = 1;
    private static final int STATE_READ_MOOV = 2;

    /**
     * Set only once moov is fully parsed; analyzePeriodInfo returns null while it is null.
     */
    private TrackSampleTable[] trackSampleTables;

    private boolean isFtypFound = false;

    private int readState = STATE_READ_ATOM_HEADER;

    /**
     * Its position counts the header bytes gathered so far, so a header split across two chunks
     * resumes where it stopped.
     */
    private ParsableByteArray atomHeaderBuffer = new ParsableByteArray(8);
    /**
     * Sized to the moov atom's declared size, so the whole atom, header included, is held in
     * memory before parsing.
     */
    private ParsableByteArray moovInput;

    /**
     * Absolute file offset where the current atom ends; both payload states consume input up to
     * this point.
     */
    private int payloadEndPosition;


    @Override
    protected int analyzeInternal(AnalyzerInput input) throws Mp4AnalyzeException {
        // The check runs only at the start of a call, so the first chunk reaching 4096 is still
        // scanned.
        if (!isFtypFound && input.getFilePosition() >= 4096) {
            //最多分析到 4096，没有 FTYP则直接放弃分析
            throw new Mp4AnalyzeException(-5, "ftyp not found");
        }
        // The same chunk passes through header and payload states until it is used up; a state
        // returning -1 means it needs more data.
        while (input.getSize() > 0) {
            int result;
            if (readState == STATE_READ_ATOM_HEADER) {
                // states [incomplete atom header reading]
                result = readAtomHeader(input);
            } else {
                // states [skip / read moov]
                result = readAtomPayload(input);
            }
            if (result != -1) {
                // Only completion of moov returns a value other than -1, namely the mdat sample
                // position.
                return result;
            }
        }
        return -1;
    }

    /**
     * 读取 Atom 头，在此过程中获取 FTYP ，定位 MOOV ，遇到 MDAT 则抛出异常
     * <p>
     * atomStartPosition[       8      ]
     * |--------------------|----------...------...------->
     *
     * @param input 包含所有的分析输入源信息
     * @return 始终返回 -1
     */
    public int readAtomHeader(AnalyzerInput input) throws Mp4AnalyzeException {
        if (feedInputData(input) < 0) return -1;
        // The input has already moved past the 8 header bytes, so a file position of 32 means the
        // atom started at 24.
        final int atomStartPosition = input.getFilePosition() - 8;
        final int atomSize = atomHeaderBuffer.readInt();
        if (atomSize <= 0) {
            throw new Mp4AnalyzeException(-5, "atom size error " + atomSize);
        }
        final int atomType = atomHeaderBuffer.readInt();

        if (atomType == 1718909296) { // 'ftyp'
            isFtypFound = true;
        } else if (atomType == 1836019574) { // 'moov'
            moovAtomStartPosition = atomStartPosition;
            moovAtomEndPosition = atomStartPosition + atomSize;
            checkMaxAnalyzeSize(moovAtomEndPosition, maxAnalyzeSize);
            moovInput = new ParsableByteArray(atomSize);
            // The header bytes were already consumed from input, so they are copied in first and
            // writing resumes at 8, making moovInput an exact copy of the atom.
            System.arraycopy(atomHeaderBuffer.getData(), 0, moovInput.getData(), 0, 8);
            moovInput.setPosition(8);
        } else if (atomType == 1835295092) { // 'mdat'
            throw new Mp4AnalyzeException(-6, "MOOV at the end of file");
        }
        //读 payload
        checkMaxAnalyzeSize(atomStartPosition + atomSize, maxAnalyzeSize);
        payloadEndPosition = atomStartPosition + atomSize;
        readState = atomType == 1836019574 ? STATE_READ_MOOV : STATE_READ_PAYLOAD;
        return -1;
    }

    /**
     * 在读取 MOOV 之前均执行 skip 操作
     */
    private int readAtomPayload(AnalyzerInput input) throws Mp4AnalyzeException {
        final int currentPosition = input.getFilePosition();
        // Takes what this chunk holds but never past the atom end; with 500 bytes available and
        // the atom ending 200 bytes ahead, 200 are taken and 300 remain for the next header.
        final int bytesLeft = Math.min(input.getSize(), payloadEndPosition - currentPosition);
        if (readState == STATE_READ_MOOV) {
            input.read(moovInput.getData(), moovInput.getPosition(), bytesLeft);
            moovInput.setPosition(moovInput.getPosition() + bytesLeft);
        } else {
            input.skip(bytesLeft);
        }
        if (currentPosition + bytesLeft == payloadEndPosition) {
            if (readState == STATE_READ_MOOV) {
                moovInput.setPosition(0);
                // The file position now equals the moov end, so subtracting the buffer limit gives
                // the offset where moov starts.
                TrackSampleTable[] sampleTables = parseMoovAtom(input.getFilePosition() - moovInput.limit(), moovInput);
                mdatSamplePosition = calculateSamplePosition(sampleTables);
                trackSampleTables = sampleTables;
                return mdatSamplePosition;
            } else {
                enterReadHeaderState();
            }
        }
        return -1;
    }

    /**
     * 在每个 track 中找到首个时间戳不小于预加载时间点的帧，返回这些帧结束位置中最大的一个
     * <p>
     * 找不到时抛出异常。
     */

    private int calculateSamplePosition(TrackSampleTable[] trackSampleTables) throws Mp4AnalyzeException {
        try {
            // Converts the preload time to microseconds to match timestampsUs, so 3000 ms becomes
            // 3,000,000 us.
            long preload = timestampMs * 1000;
            long samplePosition = 0;
            for (int i = 0; i < trackSampleTables.length; i++) {
                if (trackSampleTables[i] == null) continue;
                for (int j = 0; j < trackSampleTables[i].timestampsUs.length; j++) {
                    if (trackSampleTables[i].timestampsUs[j] >= preload) {
                        // If track A's first qualifying frame is at 10000 with size 500 and track
                        // B's is at 9800 with size 900, the result is max(10500, 10700) = 10700.
                        samplePosition = Math.max(trackSampleTables[i].offsets[j] + trackSampleTables[i].sizes[j],
                                samplePosition);
                        break;
                    }
                }
            }
            // This stays 0 when no track has a frame at or after the preload time, and it is
            // reported as a parse failure.
            if (samplePosition <= 0) throw new Exception("track parse failed");
            return (int) samplePosition;
        } catch (Exception e) {
            throw new Mp4AnalyzeException(-5, "parse moov", e);
        }
    }

    /**
     * 解析 MOOV，为后续计算提供基础
     */
    private TrackSampleTable[] parseMoovAtom(int moovAtomStartPosition, ParsableByteArray moovInput)
            throws Mp4AnalyzeException {
        MoovParser parser = new MoovParser();
        try {
            ContainerAtom atom = parser.parse(moovAtomStartPosition, moovInput);
            MvhdAtom mvhdAtom = (MvhdAtom) atom.getChildAtom(1836476516); // 'mvhd'
            // A duration of 270000 at timescale 90000 gives 3000 ms.
            movieDurationMs = (int) Util.scaleLargeTimestamp(mvhdAtom.duration, 1000L, mvhdAtom.timescale);
            return TrackSampleTable.parse(atom);
        } catch (Exception e) {
            throw new Mp4AnalyzeException(-5, "parse moov", e);
        }
    }

    /**
     * 填充输入缓冲区，进行解析时，解析器会将更多数据传给分析器。
     *
     * @return 返回 atomHeaderBuffer 填充了多少数据，在没有填满时返回-1
     */
    private int feedInputData(AnalyzerInput input) {
        final int remaining = input.getSize();
        // A header that is still incomplete is stored and the call waits for more input.
        if (atomHeaderBuffer.getPosition() + remaining < 8) {
            input.read(atomHeaderBuffer.getData(), atomHeaderBuffer.getPosition(), remaining);
            atomHeaderBuffer.setPosition(atomHeaderBuffer.getPosition() + remaining);
            return -1;
        } else {
            // Reads only the missing header bytes, for example 5 when 3 are already buffered, and
            // leaves the rest of the chunk for the payload state.
            int read = 8 - atomHeaderBuffer.getPosition();
            input.read(atomHeaderBuffer.getData(), atomHeaderBuffer.getPosition(), read);
            // Rewinds the buffer so the readInt calls start from the size field.
            atomHeaderBuffer.setPosition(0);
            return read;
        }
    }

    /**
     * Called after a skipped payload ends; the position reset discards any leftover header bytes.
     */
    private void enterReadHeaderState() {
        atomHeaderBuffer.setPosition(0);
        readState = STATE_READ_ATOM_HEADER;
    }

    /**
     * Maps the window from startMs to startMs + durationMs to a byte range per track. Returns null
     * before moov is parsed, when startMs is at or past the movie end, or on any failure.
     */
    public List<PeriodAnalyzeInfo> analyzePeriodInfo(int startMs, int durationMs) {
        if (trackSampleTables == null || trackSampleTables.length <= 0
                || startMs >= movieDurationMs) {
            return null;
        }
        try {
            List<PeriodAnalyzeInfo> allTracks = new ArrayList<>(trackSampleTables.length);

            final long startUs = startMs * 1000L;

            // 如果有足够时长，则取足够时长，如果时长不足，则取到视频结束
            long endMs = startMs + durationMs;
            // A start of 8000, duration of 5000 and movie of 10000 give an end of 10000.
            if (endMs > movieDurationMs) {
                endMs = movieDurationMs;
            }
            final long endUs = endMs * 1000L;

            for (int index = 0; index < trackSampleTables.length; index++) {
                final TrackSampleTable trackSampleTable = trackSampleTables[index];
                if (trackSampleTable == null) continue;

                // to stays -1 when no frame reaches endUs, which can happen when the window is
                // clipped to the movie end.
                long from = -1, to = -1;
                for (int i = 0; i < trackSampleTable.timestampsUs.length; i++) {
                    // from 处为最接近起始时间点的前一关键帧
                    if ((trackSampleTable.flags[i] & 1) != 0
                            && trackSampleTable.timestampsUs[i] <= startUs) {
                        // Later matches overwrite earlier ones, so from ends at the last keyframe
                        // whose timestamp is not after the start.
                        from = trackSampleTable.offsets[i];
                    }
                    // to 处为首个到达结束时间点的帧的结束位置
                    if (to == -1 && trackSampleTable.timestampsUs[i] >= endUs) {
                        to = trackSampleTable.offsets[i] + trackSampleTable.sizes[i];
                    }
                }
                // A track with no keyframe at or before the start is left out of the result.
                if (from != -1) {
                    allTracks.add(new PeriodAnalyzeInfo(trackSampleTable.getTrackType(), from, to));
                }
            }
            return allTracks;
        } catch (Exception e) {
            // The failure is logged only when logging is enabled, and null is returned.
            if (VideoCacheLog.INSTANCE.getLogEnable()) {
                VideoCacheLog.w("analyze period failed", e);
            }
        }
        return null;
    }

}
