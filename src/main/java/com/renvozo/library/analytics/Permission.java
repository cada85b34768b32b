package com.renvozo.library.analytics;

/**
 * The permissions of the old analytics API, each standing for a Teemo switcher.
 */
public enum Permission {
    WIFI,
    NETWORK,
    APP_LIST,
    LOCATION
}
