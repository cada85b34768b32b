package com.renvozo.puff.uploader.wrapper;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.internal.SdkInputStream;
import com.amazonaws.logging.Log;
import com.amazonaws.logging.LogFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This stream class wraps a content Uri to be uploaded to Amazon S3. The class
 * has the additional functionality of repeatably reading the input, since S3 may
 * choose to retransmit a PUT request if it doesn't receive an acknowledgement
 * from the server. If this happens, the client code needs to jump back to the
 * mark and continue uploading.
 * <p>
 * This class keeps track of the amount of data read. When the client calls
 * reset(), this stream discards the current wrapped stream and reopens and
 * repositions a stream on the Uri it is wrapping.
 * <p>
 * Note that closing this stream closes the wrapped stream.
 * </p>
 */

public class RepeatableUriInputStream extends SdkInputStream {

    /** The logging interface */
    private static final Log log = LogFactory.getLog("RepeatableFIS");

    /** The underlying InputStream wrapped by this class */
    private InputStream fis = null;

    /**
     * The number of bytes read past the mark point. If we need to reset, this
     * is the number of bytes we need to skip past in the new reopened
     * stream
     */
    private long bytesReadPastMarkPoint = 0;

    /**
     * The number of bytes to skip past when reopening the wrapped stream
     */
    private long markPoint = 0;

    /**
     * Kept together with uri so reset can reopen the stream.
     */
    private final Context context;

    /** The Uri which this class wraps */
    private final Uri uri;

    /**
     * Opens the stream at once; openInputStream may throw FileNotFoundException for an unreadable
     * Uri.
     */
    public RepeatableUriInputStream(Context context, Uri file) throws FileNotFoundException {
        super();

        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (file == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }

        fis = context.getContentResolver().openInputStream(file);
        this.uri = file;
        this.context = context;
    }

    @Override
    public void reset() throws IOException {
        // Close the previous resources
        fis.close();

        abortIfNeeded();

        // Reset the raw data stream
        fis = context.getContentResolver().openInputStream(uri);
        // The reopened stream starts at offset 0, so markPoint bytes are skipped. The loop repeats
        // because skip may skip fewer bytes than asked.
        long skipped = 0;
        while (skipped < markPoint) {
            skipped += fis.skip(markPoint - skipped);
        }

        if (log.isDebugEnabled()) {
            log.debug("Reset to mark point " + markPoint
                    + " after returning " + bytesReadPastMarkPoint + " bytes");
        }

        bytesReadPastMarkPoint = 0;
    }

    @Override
    public void mark(int readlimit) {
        // Always ignore the read limit - we never have to reopen if we
        // remember how many bytes were read past the mark
        abortIfNeeded();
        // markPoint is an absolute offset from the start: read 100 and mark gives 100; read 50
        // more, and reset reopens and skips 100.
        markPoint += bytesReadPastMarkPoint;
        bytesReadPastMarkPoint = 0;
        if (log.isDebugEnabled()) {
            log.debug("Input stream marked at "
                    + markPoint + " bytes");
        }
    }

    @Override
    public int available() throws IOException {
        abortIfNeeded();
        return fis.available();
    }

    @Override
    public void close() throws IOException {
        fis.close();
        abortIfNeeded();
    }

    @Override
    public int read() throws IOException {
        abortIfNeeded();
        int ch = fis.read();
        // Only real bytes are counted; end of stream leaves the count unchanged.
        if (ch != -1) {
            bytesReadPastMarkPoint++;
            return ch;
        }
        return -1;
    }

    @Override
    public long skip(long n) throws IOException {
        abortIfNeeded();
        long skipped = fis.skip(n);
        // Counts the bytes actually skipped, which may be fewer than n.
        bytesReadPastMarkPoint += skipped;
        return skipped;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        abortIfNeeded();
        int read = fis.read(b, off, len);
        if (read > 0) {
            bytesReadPastMarkPoint += read;
        }
        return read;
    }

    /**
     * Returns the underlying <code>InputStream</code> wrapped by this stream.
     *
     * @return The underlying <code>InputStream</code> wrapped by this stream.
     */
    @Override
    public InputStream getWrappedInputStream() {
        return fis;
    }

    /**
     * Supports mark and reset
     *
     * @see java.io.InputStream#markSupported()
     */
    @Override
    public boolean markSupported() {
        return true;
    }
}
