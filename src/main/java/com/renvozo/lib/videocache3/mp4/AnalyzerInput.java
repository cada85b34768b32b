/*
 * Presents part of a caller's byte array as forward-only input that tracks both the offset in the
 * buffer and the matching file position. skip and read move offset and position forward together
 * and shrink the remaining size.
 */
package com.renvozo.lib.videocache3.mp4;

public class AnalyzerInput {
    private byte[] data;
    private int offset;
    private int size;
    private int dataEndPosition;
    private int position;

    public void reset(final byte[] data, final int offset, final int size, final int position) {
        this.data = data;
        this.offset = offset;
        this.size = size;
        dataEndPosition = offset + size;
        this.position = position;
    }

    public void skip(final int n) {
        offset += n;
        size -= n;
        position += n;
    }

    public int getSize() {
        return size;
    }

    public int getOffset() {
        return offset;
    }

    public int getFilePosition() {
        return position;
    }

    /**
     * Returns -1 only when nothing remains. A zero len returns 0 without copying.
     */
    public int read(byte[] b, int off, int len) {
        if (size == 0) {
            return -1;
        } else {
            int n = Math.min(len, size);
            if (n > 0) {
                System.arraycopy(data, offset, b, off, n);
                skip(n);
            }
            return n;
        }
    }
}
