package com.renvozo.puff.uploader.library.recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Upload progress records as files of one folder, named by the digest of their keys.
 */
public final class FileRecorder implements ChunkRecorder {
    private final File directory;

    public FileRecorder(String directory) {
        this.directory = new File(directory);
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
    }

    private File fileOf(String key) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            final StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(directory, name.toString());
        } catch (Exception e) {
            return new File(directory, String.valueOf(key.hashCode()));
        }
    }

    @Override
    public void set(String key, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(data);
        } catch (IOException ignore) {
            // a missing record only means the upload starts over
        }
    }

    @Override
    public byte[] get(String key) {
        final File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            final byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                final int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void delete(String key) {
        fileOf(key).delete();
    }
}
