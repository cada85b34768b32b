/*
 * Subclasses BaseRandomAccessFile and only passes the file or path name and the mode to its
 * constructors.
 */
package com.danikula.videocache.file;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * RandomAccessFile without Buffered wrap
 **/
public class NoBufferedRandomAccessFile extends BaseRandomAccessFile {

    public NoBufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    public NoBufferedRandomAccessFile(String name, String mode) throws FileNotFoundException {
        super(name, mode);
    }
}
