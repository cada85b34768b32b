/*
 * SSLog hands each accepted log call to this sink, with the tag already prefixed.
 */
package com.renvozo.library.mtsub.core.log;

public interface SSLogWriter {
    void log(int priority, String tag, Throwable throwable, String format, Object... args);
}
