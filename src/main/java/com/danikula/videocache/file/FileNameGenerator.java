package com.danikula.videocache.file;

/** Names the cache file of a source url. */
public interface FileNameGenerator {

    String generate(String url);
}
