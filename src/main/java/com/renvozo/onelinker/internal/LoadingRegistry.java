/*
 * Remembers which native libraries were loaded and answers whether a path or soname was already
 * loaded. addLibrary records a library under its exact path, its soname and a file identity, and
 * pathLoaded tries those keys in turn so that a different spelling of the same file still counts.
 * File identity is the inode for plain files, and the archive's inode joined with the entry name
 * for archive!/entry paths.
 */
package com.renvozo.onelinker.internal;

import android.system.Os;
import android.system.StructStat;
import android.util.Pair;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadingRegistry {

    /**
     * The maps serve as thread-safe sets; values are always Boolean.TRUE.
     */
    private final Map<String, Object> pathes = new ConcurrentHashMap<>();
    private final Map<String, Object> names = new ConcurrentHashMap<>();
    private final Map<Long, Object> inodes = new ConcurrentHashMap<>();
    private final Map<String, Object> inodeZipEntries = new ConcurrentHashMap<>();

    public boolean pathLoaded(String path) {
        if (pathes.containsKey(path)) {
            return true;
        }

        if (IoUtil.isZipPath(path)) {
            Pair<String, String> pair = IoUtil.splitZipPath(path);
            String zipPath = pair.first;
            String fileName = pair.second;

            if (IoUtil.canOpenReadOnly(zipPath)) {
                // Key example: archive inode 4711 and entry lib/x.so give "4711!/lib/x.so", the
                // same form addLibrary stores.
                String inodeId = inodeOf(zipPath) + Constants.ZIP_SEPARATOR + fileName;
                return inodeZipEntries.containsKey(inodeId);
            } else {
                // An unreadable archive path is mapped to the installed APK path; null means it is
                // not under /data/app/, so it is treated as not loaded.
                String zipFilePath = SplitFiles.realpath(zipPath);
                if (zipFilePath == null) {
                    return false;
                }

                if (pathes.containsKey(zipFilePath + Constants.ZIP_SEPARATOR + fileName)) {
                    return true;
                }

                if (IoUtil.canOpenReadOnly(zipFilePath)) {
                    String inodeId = inodeOf(zipFilePath) + Constants.ZIP_SEPARATOR + fileName;
                    if (inodeZipEntries.containsKey(inodeId)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }
        } else {
            // A failed stat gives null and the path counts as not loaded.
            Long inodeId = inodeOf(path);
            if (inodeId != null) {
                return inodes.containsKey(inodeId);
            }
        }

        return false;
    }

    public boolean nameLoaded(String name) {
        return names.containsKey(name);
    }

    public void addLibrary(String libname, String soname) {
        if (soname != null) {
            names.put(soname, Boolean.TRUE);
        }

        pathes.put(libname, Boolean.TRUE);

        if (IoUtil.isZipPath(libname)) {
            Pair<String, String> pair = IoUtil.splitZipPath(libname);
            String zipPath = pair.first;
            String fileName = pair.second;

            String inodeId = inodeOf(zipPath) + Constants.ZIP_SEPARATOR + fileName;
            inodeZipEntries.put(inodeId, Boolean.TRUE);
        } else {
            Long inodeId = inodeOf(libname);
            if (inodeId != null) {
                inodes.put(inodeId, Boolean.TRUE);
            }
        }
    }

    private Long inodeOf(String path) {
        try {
            StructStat st = Os.stat(path);
            return Long.valueOf(st.st_ino);
        } catch (Throwable ignore) {
            return null;
        }
    }

}
