package com.renvozo.mtplayer;

/** Runs the release of a player core where the caller wants it (an own thread pool). */
public interface IReleaseHandler {
    void execute(Runnable releaseTask);
}
