package com.renvozo.onelinker.internal

/**
 * Interface for the various methods to load native libraries.
 */
internal interface LibraryLoader {

    /**
     * Tries to load the library at the given path.
     *
     * @param callerClass the class which will provide the ClassLoader used to load the native library
     * @param libraryPath the path of the library that should be loaded
     */
    fun load(callerClass: Class<*>?, libraryPath: String)

    /**
     * Request the path to a library which should be loaded.
     *
     * @param callerClass the class which will provide the ClassLoader used to load the native library
     * @param libraryName the name of the library that should be loaded
     * @return Path of the library file
     */
    fun findLibrary(callerClass: Class<*>?, libraryName: String): String

    /**
     * Get a library name without the "lib" prefix and the .so suffix
     * @param mappedLibraryName the 'mapped' library name. This is the file name with the prefix/suffix,
     *  for example "libc.so"
     * @return the 'unmapped' library name. This is the name without the prefix/suffix. For example "libc.so" becomes "c"
     */
    fun unmapLibraryName(mappedLibraryName: String): String
}
