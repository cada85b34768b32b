package com.renvozo.mtsoloader;

/**
 * Loads the native libraries of the image kit and AI engines by their short names. Callers catch
 * and log a failed load themselves.
 */
public class MTSoloader {

    public static void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
