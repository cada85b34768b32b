/*
 * Wraps an untyped file-descriptor object so that the file-region readers can be given it.
 */
package com.renvozo.library.apk

class FileDescriptorWrapper(val fileDescriptor: Any)
