package com.danikula.videocache.file;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.CachePercentage;
import com.danikula.videocache.HttpUrlSource;
import com.danikula.videocache.ProxyCacheException;
import com.danikula.videocache.Source;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.dispatcher.bean.FileBean;
import com.renvozo.chaos.reporter.params.IProxyProcessor;
import com.renvozo.chaos.utils.Logg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The cache file of one video, filled in slices: each {@link FileSlice} downloads the bytes from
 * its start up to its limit (the next slice's start, or the file's end). While it fills, the bytes
 * sit in "NAME.download" and the slices are kept in "NAME.slices"; once one slice covers the whole
 * file, the file is renamed to NAME and the disk usage is told.
 */
public class FileCache {

    public static final String TEMP_POSTFIX = ".download";
    public static final String SLICES_POSTFIX = ".slices";

    private final File completedFile;
    private final DiskUsage diskUsage;
    private final boolean useBufferRandomAccessFile;
    private final String url;
    private final CacheListener listener;
    private final ArrayList<FileSlice> slices = new ArrayList<>();
    private final FileBean fileBean;
    private File file;
    private RandomAccessFile dataFile;
    private int totalBytes;
    private boolean closed;

    public FileCache(File completedFile, DiskUsage diskUsage, boolean useBufferRandomAccessFile, String url,
            CacheListener listener) throws ProxyCacheException {
        this.completedFile = completedFile;
        this.diskUsage = diskUsage;
        this.useBufferRandomAccessFile = useBufferRandomAccessFile;
        this.url = url;
        this.listener = listener;
        try {
            File directory = completedFile.getParentFile();
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Directory " + directory + " can't be created");
            }
            boolean completed = completedFile.exists();
            file = completed ? completedFile : new File(completedFile.getPath() + TEMP_POSTFIX);
            CacheInfo info = new CacheInfo();
            if (completed) {
                totalBytes = (int) completedFile.length();
            } else if (file.exists()) {
                SlicesUtil.loadSlices(getSlicesFile(), info);
                totalBytes = info.getFileSize();
                if (info.getSlicesList() != null) {
                    slices.addAll(info.getSlicesList());
                }
            }
            fileBean = info.getFileBean() != null ? info.getFileBean() : new FileBean();
            dataFile = open(file, completed ? "r" : "rw");
            if (completed) {
                FileSlice whole = new FileSlice(0, totalBytes);
                whole.setLimit(totalBytes);
                slices.add(whole);
            } else {
                updateLimits();
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error using file " + completedFile + " as disc cache", e);
        }
    }

    private RandomAccessFile open(File file, String mode) throws IOException {
        return useBufferRandomAccessFile ? new BaseRandomAccessFile(file, mode) : new NoBufferedRandomAccessFile(file, mode);
    }

    private File getSlicesFile() {
        return new File(completedFile.getPath() + SLICES_POSTFIX);
    }

    /** The file the bytes are in now: the ".download" file while it fills, the cache file after. */
    public synchronized File getFile() {
        return file;
    }

    public FileBean getFileBean() {
        return fileBean;
    }

    public synchronized boolean isCompleted() {
        return file == completedFile;
    }

    public synchronized boolean isFileClosed() {
        return closed;
    }

    public synchronized int getTotalBytes() {
        return totalBytes;
    }

    /**
     * The slice that holds (or goes on to download) the byte at offset, with the source set. A
     * slice holds offset when it starts at or before it and has downloaded up to it; else a new
     * slice starts at offset and reaches up to the next one.
     */
    public synchronized FileSlice getSlice(int offset, Source source) throws ProxyCacheException {
        if (totalBytes <= 0) {
            totalBytes = source.getContentLength();
            updateLimits();
        }
        FileSlice found = null;
        for (FileSlice slice : slices) {
            if (slice.getStart() <= offset && offset <= slice.getEnd()) {
                found = slice;
                break;
            }
        }
        if (found == null) {
            found = new FileSlice(offset, offset);
            slices.add(found);
            updateLimits();
        }
        if (source instanceof HttpUrlSource) {
            ((HttpUrlSource) source).setFileBean(fileBean);
            found.init(source, this);
        }
        return found;
    }

    /** Each slice may download up to the next slice's start; the last one to the file's end. */
    private void updateLimits() {
        Collections.sort(slices, Comparator.comparingInt(FileSlice::getStart));
        for (int i = 0; i < slices.size(); i++) {
            FileSlice slice = slices.get(i);
            slice.setLimit(i + 1 < slices.size() ? slices.get(i + 1).getStart() : totalBytes);
        }
    }

    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        try {
            dataFile.seek(offset);
            return dataFile.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException(String.format("Error reading %d bytes with offset %d from file[%d bytes] to buffer[%d bytes]",
                    length, offset, totalBytes, buffer.length), e);
        }
    }

    /** Writes a slice's bytes at offset; false when the file is closed or the write failed. */
    public synchronized boolean append(FileSlice slice, int offset, byte[] data, int length) {
        if (closed || isCompleted()) {
            return false;
        }
        try {
            dataFile.seek(offset);
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            Logg.w("append failed at " + offset + " for " + slice, e);
            return false;
        }
        if (listener != null && totalBytes > 0) {
            listener.onCache(new CachePercentage(url, (int) ((offset + length) * 100L / totalBytes)));
        }
        return true;
    }

    /**
     * A slice that reached its limit joins the slice that follows it (that one now starts where
     * the finished one started); the slices are saved.
     */
    public synchronized void mergeSlice(FileSlice slice) {
        int index = slices.indexOf(slice);
        if (index >= 0 && index + 1 < slices.size()) {
            FileSlice next = slices.get(index + 1);
            if (next.getStart() <= slice.getEnd()) {
                next.setStart(slice.getStart());
                slices.remove(index);
                updateLimits();
            }
        }
        if (!isCompleted()) {
            SlicesUtil.saveSlices(slices, getSlicesFile().getPath(), totalBytes, fileBean);
        }
    }

    /** Renames the ".download" file to the cache file once one slice holds the whole file. */
    public synchronized void tryComplete() throws ProxyCacheException {
        if (isCompleted() || closed || totalBytes <= 0 || slices.size() != 1) {
            return;
        }
        FileSlice whole = slices.get(0);
        if (whole.getStart() != 0 || whole.getEnd() < totalBytes) {
            return;
        }
        try {
            dataFile.close();
            if (!file.renameTo(completedFile)) {
                dataFile = open(file, "rw");
                throw new IOException("Error renaming file " + file + " to " + completedFile);
            }
            file = completedFile;
            dataFile = open(file, "r");
            getSlicesFile().delete();
            diskUsage.touch(completedFile);
        } catch (IOException e) {
            throw new ProxyCacheException("Error completing cache " + completedFile, e);
        }
        if (listener != null) {
            listener.onCache(new CachePercentage(url, 100));
        }
    }

    /** A slice gave up on its source: the listener is told. */
    public void downloadError() {
        if (listener != null) {
            listener.onDownloadError();
        }
    }

    /** Tells the url's statistics how much of the file the cache held when a download starts. */
    public void statisticsCacheInfoOnDownloading() {
        IProxyProcessor processor = ChaosCoreService.getInstance().getProxyProcessor(url);
        if (processor != null) {
            int cached = 0;
            synchronized (this) {
                for (FileSlice slice : slices) {
                    cached += slice.getEnd() - slice.getStart();
                }
            }
            processor.useCache(totalBytes, cached > 0 ? 1 : 0);
        }
    }

    /** Stops every slice, saves where they are and closes the file. */
    public synchronized void close() {
        if (closed) {
            return;
        }
        try {
            // a slice may have filled the file while its reader had not got to completing it yet
            tryComplete();
        } catch (ProxyCacheException e) {
            Logg.w("Error completing file " + file, e);
        }
        closed = true;
        for (FileSlice slice : slices) {
            slice.shutdown();
        }
        if (!isCompleted()) {
            SlicesUtil.saveSlices(slices, getSlicesFile().getPath(), totalBytes, fileBean);
        }
        try {
            dataFile.close();
            diskUsage.touch(file);
        } catch (IOException e) {
            Logg.w("Error closing file " + file, e);
        }
    }
}
