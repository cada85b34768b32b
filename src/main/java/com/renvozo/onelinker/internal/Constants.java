/*
 * Holds shared path constants; ZIP_SEPARATOR splits an archive path from its entry name.
 */
package com.renvozo.onelinker.internal;

class Constants {
    public static final String SYSTEM_NATIVE_DIR = "/system/";
    public static final String ZIP_SEPARATOR = "!/";
}
