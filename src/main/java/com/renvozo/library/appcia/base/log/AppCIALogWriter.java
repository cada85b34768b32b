package com.renvozo.library.appcia.base.log;

/**
 * Writes one AppCIA log line; {@link AppCIALog} hands every line at or above its level to the
 * writer set through {@link AppCIALog#setPluginLogImp}.
 */
public interface AppCIALogWriter {

    void log(int priority, String tag, Throwable throwable, String format, Object... args);
}
