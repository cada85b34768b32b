/*
 * Reads the whole reader into a string in chunks of 4096 chars and then tokenizes that string. The
 * reader is not closed here, and read errors pass up as IOException.
 */
package com.renvozo.library.eva;

import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;

/**
 * A JSON tokener over all the text of a reader.
 */
class JSONParser extends JSONTokener {

    JSONParser(Reader reader) throws IOException {
        super(readAll(reader));
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }
}
