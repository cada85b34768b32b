package com.renvozo.library.analytics.base.crypto.lightavro;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes values in the Avro binary encoding straight to a stream: ints and longs as zig-zag
 * varints, strings as a length and UTF-8 bytes, doubles as 8 little-endian bytes, arrays and maps
 * as counted blocks ended by a zero count, union branches as their index.
 */
public class Encoder {
    private final OutputStream out;

    Encoder(OutputStream out) {
        this.out = out;
    }

    public void writeNull() {
    }

    public void writeBoolean(boolean b) throws IOException {
        out.write(b ? 1 : 0);
    }

    public void writeInt(int n) throws IOException {
        writeLong(n);
    }

    public void writeLong(long n) throws IOException {
        long v = (n << 1) ^ (n >> 63);
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    public void writeDouble(double d) throws IOException {
        final long bits = Double.doubleToRawLongBits(d);
        for (int i = 0; i < 8; i++) {
            out.write((int) (bits >>> (8 * i)) & 0xFF);
        }
    }

    public void writeString(String s) throws IOException {
        final byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        writeLong(bytes.length);
        out.write(bytes);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        writeLong(bytes.length);
        out.write(bytes);
    }

    public void writeIndex(int unionIndex) throws IOException {
        writeInt(unionIndex);
    }

    public void writeArrayStart() {
    }

    public void writeMapStart() {
    }

    /**
     * Starts a block of count items; a zero count writes nothing, the end marker comes from
     * writeArrayEnd or writeMapEnd.
     */
    public void setItemCount(long count) throws IOException {
        if (count > 0) {
            writeLong(count);
        }
    }

    public void startItem() {
    }

    public void writeArrayEnd() throws IOException {
        out.write(0);
    }

    public void writeMapEnd() throws IOException {
        out.write(0);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
