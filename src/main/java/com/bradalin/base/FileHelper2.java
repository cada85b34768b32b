/*
 * Wraps a single file. The constructor creates the file and its parent directories if absent, and
 * the methods read it as text, write or append text in a chosen encoding, open an appending
 * writer, or overwrite it from another instance. lastModifiedTime records the file's timestamp
 * after each write this object makes, and an optional FileObserver watch calls the listener only
 * when the timestamp differs, after a delayed check on the DefaultJobEngine scheduler.
 */
package com.bradalin.base;

import android.os.FileObserver;

import com.renvozo.library.analytics.base.job.DefaultJobEngine;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.utils.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class FileHelper2 {
    private final File file;
    private FileChangeListener listener;
    private FileObserver observer;
    private long lastModifiedTime;

    public FileHelper2(File file) {
        this.file = file;
        // Creation failures are only logged, so the constructor does not throw, and later reads or
        // writes may fail instead.
        if (!file.exists()) {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    BaseLog.e("FileHelper", "Failed mkdirs:" + dir.getAbsolutePath());
                }
            }

            try {
                if (!file.createNewFile()) {
                    BaseLog.e("FileHelper", "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                BaseLog.e("FileHelper", "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        lastModifiedTime = file.lastModified();
    }

    public FileHelper2(File dir, String name) {
        this(new File(dir, name));
    }

    /**
     * Reads in 4096-char chunks until -1; the caller closes the reader.
     */
    private String readAll(Reader in) throws IOException {
        char[] buff = new char[4096];
        StringBuilder builder = new StringBuilder();
        int len;
        while ((len = in.read(buff)) != -1) {
            builder.append(buff, 0, len);
        }
        return builder.toString();
    }

    /**
     * Closes the writer even when append fails, which also flushes buffered text to the file.
     */
    private void writeAll(Writer out, CharSequence content) throws IOException {
        try {
            out.append(content);
        } finally {
            IoUtil.close(out);
        }
    }

    private String readAndClose(Reader in) throws IOException {
        try {
            return readAll(in);
        } finally {
            IoUtil.close(in);
        }
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public String readText(String encoding) throws IOException {
        return readAndClose(new InputStreamReader(new FileInputStream(file), encoding));
    }

    /**
     * Only the first call installs a watcher; later calls are ignored, along with their listeners.
     */
    public void startWatching(FileChangeListener listener) {
        if (observer != null) {
            return;
        }
        this.listener = listener;
        FileObserver fileObserver = new FileObserver(file.getAbsolutePath(), FileObserver.MODIFY) {
            @Override
            public void onEvent(int event, String path) {
                // Each change cancels the pending check and reposts it 3000 ms later, so writes at
                // 0, 1 and 2 seconds lead to one check at about 5 seconds.
                if (lastModifiedTime != file.lastModified()) {
                    DefaultJobEngine.scheduler().remove(checkTask);
                    DefaultJobEngine.scheduler().post(checkTask, 3000L);
                }
            }
        };
        fileObserver.startWatching();
        observer = fileObserver;
    }

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            FileChangeListener listener1 = listener;
            // The timestamp is updated before the listener runs, so each change is reported once.
            if (listener1 != null && file.lastModified() != lastModifiedTime) {
                lastModifiedTime = file.lastModified();
                listener1.onFileChanged(FileHelper2.this);
            }
        }
    };

    public interface FileChangeListener {
        void onFileChanged(FileHelper2 fileHelper2);
    }

    public void writeText(CharSequence content) throws IOException {
        writeTextWithCharset("UTF-8", content, false);
    }

    /**
     * The timestamp is refreshed even on failure, so this object's own writes do not trigger the
     * listener.
     */
    public void writeTextWithCharset(String encoding, CharSequence content, boolean append) throws IOException {
        try {
            writeAll(new OutputStreamWriter(new FileOutputStream(file, append), encoding), content);
        } finally {
            lastModifiedTime = file.lastModified();
        }
    }

    /**
     * Returns an appending UTF-8 writer with auto-flush, or null after logging when opening fails;
     * the caller must close it.
     */
    public PrintWriter openPrintWriter() {
        String message;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
            return new PrintWriter(writer, true);
        } catch (FileNotFoundException e) {
            message = "Can't save to file：";
        } catch (UnsupportedEncodingException e) {
            message = "Encoding error, Can't save to file：";
        }
        BaseLog.w("FileHelper", message + file.getAbsolutePath());
        return null;
    }

    public String read() throws IOException {
        return readText("UTF-8");
    }

    /**
     * Overwrites this file with the source's bytes; the timestamp is refreshed only when the copy
     * completes.
     */
    public void copyFrom(FileHelper2 source) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source.file);
            output = new FileOutputStream(file);
            IoUtil.copy(input, output);
            lastModifiedTime = file.lastModified();
        } finally {
            IoUtil.close(input, output);
        }
    }

}
