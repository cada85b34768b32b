package com.danikula.videocache.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/** The random access file a cache file is written through. */
public class BaseRandomAccessFile extends RandomAccessFile {

    public BaseRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public BaseRandomAccessFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }
}
