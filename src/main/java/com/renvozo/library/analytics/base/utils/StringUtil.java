/*
 * Null-safe string equality, joining an array with a separator, and rendering a map as a
 * query-like string.
 */
package com.renvozo.library.analytics.base.utils;

import java.util.Map;

/**
 * Small string helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean equal(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * For {"a","b"} and "," this gives "a,b"; an empty array gives an empty string, and a null
     * element is appended as "null".
     */
    public static String join(String[] parts, String separator) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Renders a map as key=value pairs joined by '&', a null value as empty.
     */
    public static String mapToString(Map<String, String> map) {
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }
}
