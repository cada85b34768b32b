package com.danikula.videocache.file;

import java.io.File;
import java.io.IOException;

/** The disk policy of the cache: told each time a cache file is used, it may trim older files. */
public interface DiskUsage {

    void touch(File file) throws IOException;
}
