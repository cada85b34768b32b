/*
 * Static helpers that turn a code array into a library name and fail fast on null arguments.
 */
package com.renvozo.library.elf;

public class ElfUtils {

    public static String decodeName(int[] codes) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < codes.length; i++) {
            // mirror each code within the range 'a'..'z'
            char c = (char) ('a' + 'z' - codes[i]);
            result.append(c);
        }

        return result.toString();
    }

    /**
     * Relies on getClass throwing NullPointerException when the object is null.
     */
    public static void requireNonNull(Object plainObj) {
        plainObj.getClass();
    }
}
