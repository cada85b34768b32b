package com.renvozo.library.analytics.base.crypto.lightavro;

import java.io.OutputStream;

/**
 * Makes Avro binary encoders.
 */
public final class EncoderFactory {
    private static final EncoderFactory DEFAULT = new EncoderFactory();

    private EncoderFactory() {
    }

    public static EncoderFactory get() {
        return DEFAULT;
    }

    /**
     * @param reuse an earlier encoder that may be reused; a new one is always made
     */
    public Encoder directBinaryEncoder(OutputStream out, Encoder reuse) {
        return new Encoder(out);
    }
}
