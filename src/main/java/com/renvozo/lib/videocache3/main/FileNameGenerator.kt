/*
 * Derives a file name string from a given URL string.
 */
package com.renvozo.lib.videocache3.main

interface FileNameGenerator {

    fun getFileName(url: String): String
}
