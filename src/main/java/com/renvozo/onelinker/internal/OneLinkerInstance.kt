/*
 * Loads a native library by path or by name and, when a direct load fails, loads the libraries it
 * needs first. Both entry points return early if the registry already lists the path or name.
 * loadLibrary tries System.loadLibrary first and falls back to the same route that load takes.
 * That route tries one plain load; on UnsatisfiedLinkError it reads the ELF needed entries and
 * loads the dependencies deepest first, then the library itself. The registry and the per-path
 * locks are shared by all callers.
 */
package com.renvozo.onelinker.internal

import com.renvozo.onelinker.internal.elf.ElfParser

object OneLinkerInstance {

    internal val libraryLoader: LibraryLoader = LibraryLoaderImpl()

    internal val loadLibraryRegistry = LoadingRegistry()
    private val defaultLockRegistry = DefaultLockRegistry()

    fun load(nativePath: String, callerClass: Class<*>) {
        if (loadLibraryRegistry.pathLoaded(nativePath)) {
            return
        }
        loadNativeAndDependencies(nativePath, callerClass, null)
    }

    fun loadLibrary(libName: String, callerClass: Class<*>) {
        if (loadLibraryRegistry.nameLoaded(libName)) {
            return
        }
        // findLibrary throws UnsatisfiedLinkError for an unresolvable name before any load is
        // attempted.
        val libraryPath = libraryLoader.findLibrary(callerClass, libName)
        if (loadLibraryRegistry.pathLoaded(libraryPath)) {
            return
        }
        try {
            System.loadLibrary(libName)
            loadLibraryRegistry.addLibrary(libraryPath, libName)
        } catch (ignore: UnsatisfiedLinkError) {
            loadNativeAndDependencies(libraryPath, callerClass, libName)
        }
    }

    private fun loadNativeAndDependencies(nativePath: String, callerClass: Class<*>, libName: String?) {
        val nativeInfo = NativeInfo(nativePath, libName)
        try {
            // 第一次尝试用系统的load方法
            systemLoad(nativeInfo, callerClass)
        } catch (ignore: UnsatisfiedLinkError) {
            loadNativeAndDependencies(nativeInfo, callerClass)
        }
    }

    private fun loadNativeAndDependencies(nativeInfo: NativeInfo, callerClass: Class<*>) {
        // Dependencies come back deepest first and the library itself is loaded last, so each
        // library's needs are already loaded when it loads.
        val dependencies = resolveNativeDependencies(callerClass, nativeInfo.nativePath, nativeInfo.libName)
        dependencies.forEach { nativeDependency ->
            internalLoad(nativeDependency, callerClass)
        }
        internalLoad(nativeInfo, callerClass)
    }

    /**
     * Does the same as internalLoad, so the first attempt loads only the library and never looks
     * at its dependencies.
     */
    private fun systemLoad(nativeInfo: NativeInfo, callerClass: Class<*>) {
        internalLoad(nativeInfo, callerClass)
    }

    private fun internalLoad(nativeInfo: NativeInfo, callerClass: Class<*>) {
        val nativePath = nativeInfo.nativePath
        val libName = nativeInfo.libName
        if (libName != null && loadLibraryRegistry.nameLoaded(libName)) {
            return
        }
        if (loadLibraryRegistry.pathLoaded(nativePath)) {
            return
        }
        // The unlocked checks above let already-loaded libraries skip the lock. The checks below
        // repeat them because another thread holding this path's lock may have finished loading it
        // in the meantime.
        val reentrantLock = defaultLockRegistry.obtain(nativePath)
        reentrantLock.lock()
        try {
            if (libName != null && loadLibraryRegistry.nameLoaded(libName)) {
                return
            }
            if (loadLibraryRegistry.pathLoaded(nativePath)) {
                return
            }
            // so可能位于apk当中，若该apk路径无法直接以只读方式打开，则改用其真实路径加载
            if (IoUtil.isZipPath(nativePath)) {
                val pair = IoUtil.splitZipPath(nativePath)
                val filePath: String = pair.first
                val entryName: String = pair.second
                if (!IoUtil.canOpenReadOnly(filePath)) {
                    val realPath = SplitFiles.realpath(filePath)
                    // If realpath gives null, control falls through to a plain load of the
                    // original path.
                    if (realPath != null) {
                        val spiltsNativePath = "$realPath!/$entryName"
                        libraryLoader.load(callerClass, spiltsNativePath)
                        // Both spellings of the path are recorded, so a later request using either
                        // one returns early.
                        loadLibraryRegistry.addLibrary(nativePath, libName)
                        loadLibraryRegistry.addLibrary(spiltsNativePath, libName)
                        return
                    }
                }
            }
            libraryLoader.load(callerClass, nativePath)
            // The path is recorded only after load returns; a failed load throws first and is
            // never registered.
            loadLibraryRegistry.addLibrary(nativePath, libName)
        } finally {
            reentrantLock.unlock()
        }
    }

    private fun resolveNativeDependencies(
            callerClass: Class<*>,
            nativePath: String,
            libName: String?
    ): List<NativeInfo> {
        // 对这个so文件进行解析，从中拿到它所依赖的所有的信息
        // 对所有的需要加载的so信息拍平
        // 从最底层的so依赖开始加载这些so
        return FileCacheHandler().use { fileCacheHandler ->
            val resultMap = mutableMapOf<String, String?>()
            // mutableMapOf keeps insertion order, so the order of sortedMap is the finish order
            // that is returned below.
            val sortedMap = mutableMapOf<String, String?>()
            val deque = ArrayDeque<Pair<String, String?>>()
            // Depth-first walk. resultMap holds each visited path once; sortedMap records each path
            // once all its dependencies are recorded.
            deque.addFirst(nativePath to libName)
            while (deque.isNotEmpty()) {
                // The entry is peeked, not removed. It stays below its dependencies and is only
                // removed and recorded when it reaches the top again after them.
                val (fileName, libraryName) = deque.first()
                if (resultMap.containsKey(fileName)) {
                    deque.removeFirst()
                    // A path can be queued twice before its first visit. If A needs B and C, and C
                    // needs B, the deque goes [C, B, A] and then [B, C, B, A]. B and C finish, the
                    // second B is skipped here, and A finishes, which gives [B, C].
                    if (!sortedMap.containsKey(fileName)) {
                        sortedMap[fileName] = resultMap[fileName]
                    }
                    continue
                }
                resultMap[fileName] = libraryName
                fileCacheHandler.getOrCreateFileChannel(fileName) { fileChannel ->
                    ElfParser(fileChannel).use { elfParser ->
                        val needDepends = elfParser.parseNeededDependencies()
                        for (needLibrary in needDepends) {
                            val unmapLibraryName = libraryLoader.unmapLibraryName(needLibrary)
                            if (loadLibraryRegistry.nameLoaded(unmapLibraryName)) {
                                continue
                            }
                            // findLibrary may throw UnsatisfiedLinkError here, which ends the walk
                            // and propagates out of this method.
                            val libPath = libraryLoader.findLibrary(callerClass, unmapLibraryName)
                            // Paths under /system/ are neither walked nor loaded here.
                            if (libPath.startsWith("/system/")) {
                                continue
                            }
                            if (resultMap.containsKey(libPath)) {
                                continue
                            }
                            deque.addFirst(libPath to unmapLibraryName)
                        }
                    }
                }
            }
            // The root is dropped because loadNativeAndDependencies loads it after the returned
            // list.
            sortedMap.remove(nativePath)
            // Finish order puts deeper libraries first. If A needs B and B needs C, the
            // finish order is C, B, A and the result is [C, B].
            sortedMap.entries.map { NativeInfo(it.key, it.value) }
        }
    }

}
