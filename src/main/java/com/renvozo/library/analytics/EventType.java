package com.renvozo.library.analytics;

/**
 * The event types of the old analytics API: a plain event (type 1), an automatic one (3), a debug
 * one (2) and an image one (4).
 */
public enum EventType {
    NORMAL,
    AUTO,
    DEBUG,
    IMAGE
}
