package com.renvozo.library.analytics.sdk.content;

/**
 * Holds the Teemo context of the process.
 */
public interface ITeemoContextHolder {

    TeemoContext getTeemoContext();

    void setTeemoContext(TeemoContext context);
}
