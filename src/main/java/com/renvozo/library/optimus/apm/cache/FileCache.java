/*
 * Keeps cache entries in a memory-mapped file named apm in the app cache directory. The first 4
 * bytes hold the end offset of the written records. Each record is a 4-byte header length, a
 * header text of the form tag-time-length, then the payload. openFile restores the write position
 * from that offset, put appends a record and rewrites the offset, and readCaches walks the records
 * from byte 4 until it reaches a zero or unreadable header.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * cache file format:
 * [4 bytes]offset in file
 * [N bytes]real data
 */
public class FileCache extends DataCache {
    private RandomAccessFile mCacheFile;

    /**
     * Mapped window over the first 5242880 bytes of the file, whose position is the next write
     * offset; it stays null when the path is empty or opening fails, and put then returns false.
     */
    private MappedByteBuffer mByteBuffer;

    public FileCache() {
        super();
        openFile();
    }

    private void openFile() {
        final String cacheFilePath = getCacheFilePath();
        if (TextUtils.isEmpty(cacheFilePath)) {
            return;
        }
        try {
            final File file = new File(cacheFilePath);

            mCacheFile = new RandomAccessFile(file, "rw");
            mCacheFile.setLength(10485760L);
            mByteBuffer = mCacheFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, 5242880L);

            // A fresh file reads 0 here and keeps the position at 4, just past the offset slot;
            // otherwise writing resumes at the stored end of the last record.
            final int offset = mByteBuffer.getInt();
            if (offset > 0) {
                mByteBuffer.position(offset);
            }
        } catch (Throwable ingore) {
            ApmLogger.w("apm open cache file field!", ingore);
        }
    }

    /**
     * write data to cache.
     */
    @Override
    public synchronized boolean put(final String tag, final byte[] data) {
        if (data == null) {
            return false;
        }
        // A null tag is written as the text null. For tag cpu, time 1234 and 5 payload bytes, the
        // header is cpu-1234-5, which is 10 bytes, so the record takes 4 + 10 + 5 = 19 bytes.
        final byte[] real_data = String.format(Locale.ENGLISH, "%s-%s-%d", tag, System.currentTimeMillis(), data.length).getBytes();
        final ByteBuffer byteBuffer = ByteBuffer.allocate(real_data.length + 4 + data.length);
        byteBuffer.putInt(real_data.length);
        byteBuffer.put(real_data);
        byteBuffer.put(data);
        // Keeps room for a zero header length after the record, so readCaches always finds an end.
        if (mByteBuffer == null || mByteBuffer.remaining() < byteBuffer.capacity() + 4) {
            return false;
        }
        mByteBuffer.put(byteBuffer.array());
        // The absolute write at index 0 records the new end offset without moving the append
        // position, and force flushes the mapped bytes to the file.
        mByteBuffer.putInt(0, mByteBuffer.position());
        mByteBuffer.force();
        return true;
    }

    /**
     * read data from cache by tag,if tag = null, it's will return all.
     */
    @Override
    public synchronized List<CacheBean> readCaches(final String tag) {
        // The append position is saved here and restored at the end, so reading never changes
        // where put writes next.
        final int position = mByteBuffer.position();
        mByteBuffer.position(0);

        // skip the stored offset
        mByteBuffer.getInt();
        final LinkedList<CacheBean> caches = new LinkedList<CacheBean>();

        // Scans records from byte 4 and ends at the first record that cannot be read.
        while (true) {
            final int start = mByteBuffer.position();
            // A first pass with no tag only tests whether a full record is present; the position
            // is then rewound so the tag-filtered pass rereads it. A record whose tag does not
            // match still advances past its payload, so the loop moves on.
            if (readOne(mByteBuffer, null) == null) {
                break;
            }
            mByteBuffer.position(start);
            final CacheBean bean = readOne(mByteBuffer, tag);
            if (bean != null) {
                caches.add(bean);
            }
        }
        mByteBuffer.position(position);
        return caches;
    }

    @Override
    public List<CacheBean> readCaches(String tag, int limit) {
        return null;
    }

    private CacheBean readOne(final ByteBuffer buffer, final String reqTag) {
        // A length of zero or less marks the end of the written records.
        final int head_len = buffer.getInt();
        if (head_len > 0) {
            try {
                byte[] header = new byte[head_len];
                buffer.get(header, 0, head_len);
                final String head_string = new String(header);
                // The header splits on '-' into tag, timestamp and payload length; any parse or
                // buffer underflow error is logged and yields null.
                final String[] head_array = head_string.split("-");
                final String tag = head_array[0];
                long tiemstamp = Long.valueOf(head_array[1]);
                int len = Integer.valueOf(head_array[2]);
                byte[] data = new byte[len];
                buffer.get(data, 0, len);
                if (reqTag == null || reqTag.equals(tag)) {
                    return new CacheBean(data, tiemstamp, tag);
                }
            } catch (Throwable ignore) {
                ApmLogger.e("apm read cache one failed!", ignore);
            }
        }
        return null;
    }

    /**
     * read all data from cache file
     */
    @Override
    public synchronized List<CacheBean> readCaches() {
        return readCaches(null);
    }

    public String getCacheFilePath() {
        final Context context = Apm.getContext();
        if (context != null) {
            try {
                // The file is created if it is missing. Having no context, or any failure, returns
                // an empty path, which openFile treats as no cache.
                final File file = new File(context.getCacheDir(), "apm");
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file.getAbsolutePath();
            } catch (Throwable ignore) {
                ApmLogger.d("apm create cache file failed!", ignore);
            }
        }
        return "";
    }

    /**
     * get apm cache data count
     */
    @Override
    public long getCachesDataCount() {
        return 0;
    }

    @Override
    public void remove(CacheBean bean) {

    }
}
