package com.renvozo.puff.log;

/**
 * A log output that replaces android.util.Log for Puff's lines.
 */
public interface PuffLog {

    void println(int priority, String tag, String detail);
}
