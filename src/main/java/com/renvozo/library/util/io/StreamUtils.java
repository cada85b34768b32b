package com.renvozo.library.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {

    private StreamUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Copies all of input to output and closes both; false when either is null or the copy fails. */
    public static boolean copyAndClose(InputStream input, OutputStream output) {
        if (input == null || output == null) {
            close(input);
            close(output);
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(input);
            close(output);
        }
    }

    /** Copies all of input into a new file at path as above; input is closed also when the file can't be opened. */
    public static boolean copyAndClose(InputStream input, String path) throws FileNotFoundException {
        FileOutputStream output;
        try {
            output = new FileOutputStream(path);
        } catch (FileNotFoundException | RuntimeException e) {
            close(input);
            throw e;
        }
        return copyAndClose(input, output);
    }

    public static String inputStream2String(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
