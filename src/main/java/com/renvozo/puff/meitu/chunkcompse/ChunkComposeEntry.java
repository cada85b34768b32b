/*
 * Gson-serialized body of the compose request: segment URL lists plus the target bucket and key.
 */
package com.renvozo.puff.meitu.chunkcompse;

class ChunkComposeEntry {
    String segments_bucket;
    String target_bucket;
    String target_key;
    String[] videos;
    String[] audios;
    long video_start_time;
    long audio_start_time;
}
