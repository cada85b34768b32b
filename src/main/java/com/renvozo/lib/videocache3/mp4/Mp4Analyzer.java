/*
 * Chunks of the file are fed in order through analyze. It trims bytes already seen, wraps the rest
 * in a reused AnalyzerInput and passes it to the subclass's analyzeInternal. The base class tracks
 * how far the file has been consumed and applies the size limit only while no result exists. It
 * caches the sample position so that later calls return it at once. configure must be called first
 * and resets the progress counters. newMp4Analyzer chooses the exact or the estimating subclass.
 */
package com.renvozo.lib.videocache3.mp4;

/**
 * MP4文件格式分析器：根据时间戳查找对应样本在文件中的位置，并记录moov和mdat atom的开始和结束位置。
 */
public abstract class Mp4Analyzer {
    /**
     * 未调用configure配置分析参数
     */
    public static final int ERROR_NOT_CONFIGURED = -2;
    /**
     * 收到的数据不连续，需要重置分析器
     */
    public static final int ERROR_DATA_NOT_CONTINUOUS = -3;
    /**
     * 超过最大分析大小
     */
    public static final int ERROR_EXCEED_ANALYZE_SIZE = -4;
    /**
     * 未找到 ftyp atom，或者 atom size 错误
     */
    public static final int ERROR_ILLEGAL_FORMAT = -5;
    /**
     * moov在mdat之后（文件末尾）
     */
    public static final int ERROR_MOOV_POS = -6;
    /**
     * 分析未完成时调analyze接口的返回值
     */
    public static final int RESULT_CONTINUE = -1;
    /**
     * File position by which subclasses require ftyp to have been seen.
     */
    protected static final int MAX_SEARCH_SIZE_FTYP_SIZE = 4 * 1024;
    /**
     * One 32-bit size plus one 32-bit type.
     */
    protected static final int HEADER_SIZE = 8;
    protected int movieDurationMs;
    protected int timestampMs;
    /**
     * 最大分析大小
     */
    protected long maxAnalyzeSize;
    /**
     * moov atom开始位置，文件内相对地址
     */
    protected int moovAtomStartPosition;
    /**
     * moov atom结束位置，文件内相对地址
     */
    protected int moovAtomEndPosition;
    /**
     * mdat atom开始位置，文件内相对地址
     */
    protected int mdatStartPosition;
    /**
     * mdat atom结束位置，文件内相对地址
     */
    protected int mdatEndPosition;
    /**
     * 时间戳对应的样本位置地址
     */
    protected int mdatSamplePosition = -1;
    /**
     * Running total advanced by the input's final offset after each call, and compared with
     * maxAnalyzeSize.
     */
    private long currentAnalyzeSize;
    /**
     * File position where the next chunk is expected to start. Earlier chunks are trimmed, and
     * later ones are rejected.
     */
    private int lastPosition;
    /**
     * Milliseconds spent inside analyze, summed over all calls.
     */
    private int totalTime;
    private AnalyzerInput analyzerInput = new AnalyzerInput();

    public static Mp4Analyzer newMp4Analyzer(boolean exact) {
        return exact ? new Mp4ExactAnalyzer() : new Mp4EstimateAnalyzer();
    }

    /**
     * 设置分析参数
     *
     * @param timestampMs     时间戳
     * @param maxAnalyzeSize 最大分析大小
     */
    public void configure(int timestampMs, long maxAnalyzeSize) {
        // A maxAnalyzeSize of zero or less leaves the analyzer unusable, because analyze then
        // throws ERROR_NOT_CONFIGURED.
        this.timestampMs = timestampMs;
        this.maxAnalyzeSize = maxAnalyzeSize;
        lastPosition = 0;
        mdatSamplePosition = -1;

        currentAnalyzeSize = 0;
        totalTime = 0;
    }

    /**
     * 分析输入的数据
     *
     * @param data 数据buffer
     * @param offsetInData 数据在buffer中的偏移
     * @param size 数据大小
     * @param position 数据在文件中的位置
     * @return 如果分析完成则返回timestamp对应的数据位置；否则返回 RESULT_CONTINUE
     * @throws Mp4AnalyzeException
     *         未配置、数据对应的文件位置发生跳变或分析失败
     */
    public int analyze(byte[] data, int offsetInData, int size, int position) throws Mp4AnalyzeException {
        // Once a position is found, every further call returns it without looking at the data.
        if (mdatSamplePosition != -1) {
            return mdatSamplePosition;
        }

        if (maxAnalyzeSize <= 0) {
            throw new Mp4Analyzer.Mp4AnalyzeException(ERROR_NOT_CONFIGURED, "Not configured");
        }
        // Example: with lastPosition 1000, a chunk at 900 of size 300 becomes offset +100, size
        // 200, at position 1000. A chunk at 1100 would leave a gap and is rejected.
        if (position > lastPosition) {
            throw new Mp4Analyzer.Mp4AnalyzeException(ERROR_DATA_NOT_CONTINUOUS, "Data is not continuous "
                    + lastPosition + " " + position);
        } else if (position < lastPosition) {
            // duplicate data
            int skippedSize = lastPosition - position;
            offsetInData += skippedSize;
            size -= skippedSize;
            position = lastPosition;
        }
        // A chunk made up entirely of bytes already seen ends with a size of zero or less and is
        // ignored.
        if (size <= 0) {
            return RESULT_CONTINUE;
        }

        long start = System.currentTimeMillis();
        int result;
        try {
            analyzerInput.reset(data, offsetInData, size, position);
            result = analyzeInternal(analyzerInput);
            // Both the running total and the next expected position advance by the input's final
            // offset.
            currentAnalyzeSize += (long) analyzerInput.getOffset();
            lastPosition = position + analyzerInput.getOffset();
            // The limit is checked only when no result came back, so a chunk that completes the
            // analysis is never rejected for size.
            if (result == RESULT_CONTINUE) {
                checkMaxAnalyzeSize(currentAnalyzeSize, maxAnalyzeSize);
            }
            return result;
        } finally {
            // Runs even when analyzeInternal throws, so failed calls also count toward
            // getCostTime.
            totalTime += System.currentTimeMillis() - start;
        }
    }

    public int getMoovEndPosition() {
        return moovAtomEndPosition;
    }

    public int getMdatSamplePosition() {
        return mdatSamplePosition;
    }

    public long getCurrentAnalyzeSize() {
        return currentAnalyzeSize;
    }

    public int getMovieDurationMs() {
        return movieDurationMs;
    }

    public int getTimestampMs() {
        return timestampMs;
    }

    public int getCostTime() {
        return totalTime;
    }

    public int getMoovAtomEndPosition() {
        return moovAtomEndPosition;
    }

    public int getMoovAtomStartPosition() {
        return moovAtomStartPosition;
    }

    public int getMdatStartPosition() {
        return mdatStartPosition;
    }

    public int getMdatEndPosition() {
        return mdatEndPosition;
    }
    public boolean isAnalyzeCompleted(){
        return mdatSamplePosition!=-1;
    }

    /**
     * Strictly greater than the limit: reaching exactly maxAnalyzeSize is still allowed.
     */
    protected void checkMaxAnalyzeSize(long currentAnalyzeSize, long maxAnalyzeSize) throws Mp4AnalyzeException {
        if (currentAnalyzeSize > maxAnalyzeSize) {
            throw new Mp4AnalyzeException(ERROR_EXCEED_ANALYZE_SIZE, "exceed max analyze size " +
                    currentAnalyzeSize + " " + maxAnalyzeSize);
        }
    }

    /**
     * Consumes what it can from input and returns RESULT_CONTINUE until a sample position is
     * known. The base class measures progress by how far input advanced.
     */
    protected abstract int analyzeInternal(AnalyzerInput input) throws Mp4Analyzer.Mp4AnalyzeException;

    public static class Mp4AnalyzeException extends Exception {
        /**
         * Holds one of the ERROR_ constants.
         */
        private int errorCode;

        public Mp4AnalyzeException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public Mp4AnalyzeException(int errorCode, String message, Throwable cause) {
            super(message, cause);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
