package com.renvozo.webview.utils;

/**
 * Marks a parameter or result model that Gson reads and writes by its field names.
 */
public interface UnProguard {
}
