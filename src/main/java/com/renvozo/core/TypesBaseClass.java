package com.renvozo.core;

/**
 * Base of the classes that bind to the native types library (libmttypes): loading the class loads
 * the library once through MteApplication.
 */
public class TypesBaseClass {

    static {
        MteApplication.loadLibrary();
    }
}
