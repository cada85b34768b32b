/*
 * Measures disk usage under app storage roots by running du through one long-lived sh session and
 * walking directories breadth-first. collectDocuments keeps entries inside a byte range down to a
 * fixed depth. collectTopDocuments keeps only the n largest entries of each directory, one level
 * at a time, and stops adding levels once an estimated payload length would pass 900 × 1024 bytes.
 * collectDocumentsForDirs repeats that over several start paths under the same budget. Every
 * collected path has the app's internal data root or external root rewritten to $int or $ext by
 * replaceStorageRoot. Each public collector opens a ShellSessionManager and closes it in a finally
 * block, so a session lives only for one call.
 */
package com.renvozo.library.appcia.diskspace.collect;

import android.content.Context;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class ShellDiskCollectUtils {

    private static final String TAG = "ShellDiskCollectUtils";

    /**
     * 收集指定路径之下的文件/文件夹的大小信息。
     *
     * <p>该方法通过广度优先遍历（BFS）的方式，从指定的起始路径开始，扫描其下的文件和文件夹，
     * 并根据文件或文件夹的大小范围过滤并收集符合条件的信息。</p>
     *
     * @param context   上下文，用于获取文件存储路径。
     * @param startPath 指定的起始路径。如果为 {@code null}，则使用默认的内部和外部存储路径。
     * @param minSize   文件或文件夹的最小大小（以字节为单位），用于过滤小文件。
     * @param maxSize   文件或文件夹的最大大小（以字节为单位），用于过滤大文件。
     * @param depth     搜索的深度。如果深度大于 1，则继续递归搜索子目录。
     * @return 返回一个 {@link HashMap}，其中键是文件或文件夹的路径，值是文件或文件夹的大小（以字节为单位）。
     *         如果上下文为 {@code null} 或创建 Shell 会话失败，则返回一个空的 Map。
     *
     * <p>注意：路径中的内部和外部存储根目录会被替换为占位符 {@code $int} 和 {@code $ext}。</p>
     */
    public static HashMap<String, Long> collectDocuments(Context context, String startPath, long minSize, long maxSize, int depth) {
        HashMap<String, Long> documentMap = new HashMap<>(64);
        if (context == null) {
            return documentMap;
        }
        // Zero or negative bounds mean no limit: the minimum becomes 0 and the maximum
        // Long.MAX_VALUE, which the awk filter later compares in KB.
        if (minSize <= 0) {
            minSize = 0;
        }
        if (maxSize <= 0) {
            maxSize = Long.MAX_VALUE;
        }
        // The parent of the files directory is the app's private data root, which is both the
        // default internal start point and the prefix replaced by $int.
        File filesDir = context.getFilesDir().getParentFile();
        String internalStoragePath = filesDir != null ? filesDir.getAbsolutePath() : "";
        String externalStoragePath = context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null ? context.getExternalCacheDir().getParentFile().getAbsolutePath() : "";
        ShellSessionManager shellSession = null;
        try {
            shellSession = new ShellSessionManager();
            if (startPath != null) {
                collectDocumentsFormShellBFS(documentMap, startPath, minSize, maxSize, depth, internalStoragePath, externalStoragePath, shellSession);
            } else {
                // With no start path both roots are scanned into the same map, so a path reached
                // from both keeps the size written last.
                collectDocumentsFormShellBFS(documentMap, internalStoragePath, minSize, maxSize, depth, internalStoragePath, externalStoragePath, shellSession);
                if (!externalStoragePath.isEmpty()) {
                    collectDocumentsFormShellBFS(documentMap, externalStoragePath, minSize, maxSize, depth, internalStoragePath, externalStoragePath, shellSession);
                }
            }
        } catch (IOException e) {
            AppCIALog.w1(TAG, "创建ShellSession失败");
            // A fresh empty map is returned rather than documentMap, so no partial result escapes
            // when the session cannot be created.
            return new HashMap<>();
        } finally {
            if (shellSession != null) {
                shellSession.close();
            }
        }
        return documentMap;
    }

    /**
     * 收集指定路径（包括内部和外部存储）下前 n 个文件/文件夹的信息
     * @param context      上下文
     * @param startPath    起始路径（null 表示默认内部和外部根目录）
     * @param depth        深度
     * @param n            每个目录层级排名前 N 的文件/文件夹
     * @return             DocumentsResult（包含数据和是否截断）
     */
    public static DocumentsResult collectTopDocuments(Context context, String startPath, int depth, int n) {
        HashMap<String, Long> documentMap = new HashMap<>(64);
        long persistentDataLength = 0;
        boolean shouldTruncationData = false;
        Queue<File> queue = new LinkedList<>();
        if (context == null) {
            return new DocumentsResult(documentMap, persistentDataLength, shouldTruncationData);
        }
        File filesDir = context.getFilesDir().getParentFile();
        String internalStoragePath = filesDir != null ? filesDir.getAbsolutePath() : "";
        File externalCache = context.getExternalCacheDir();
        String externalStoragePath = "";
        if (externalCache != null) {
            File temp = externalCache.getParentFile();
            if (temp != null) externalStoragePath = temp.getAbsolutePath();
        }

        if (startPath == null) {
            queue.add(filesDir);
            // This entry may be null when there is no external cache dir; processLevel skips null
            // folders, so it needs no guard here.
            queue.add(context.getExternalCacheDir() != null ? context.getExternalCacheDir().getParentFile() : null);
        } else {
            queue.add(new File(startPath));
        }
        ShellSessionManager sessionManager = null;
        try {
            sessionManager = new ShellSessionManager();
            int currentDepth = 1;
            // Depth -1 means unlimited. Otherwise depth d runs d-1 levels, for example depth 2
            // lists only the start folders' direct children.
            while (!queue.isEmpty() && (depth == -1 || currentDepth < depth)) {
                LevelResult levelResult = processLevel(queue, n, internalStoragePath, externalStoragePath, sessionManager);
                HashMap<String, Long> levelDocumentMap = levelResult.levelMap;
                // The whole level is rejected if it would push the running total past 921600
                // bytes. queue is not advanced, so the loop ends with only the earlier levels
                // kept.
                if (levelResult.levelDataLength + persistentDataLength > 900 * 1024L) {
                    AppCIALog.d1(TAG, "累计数据长度超过1MB，本层数据不再添加，返回已有的数据。");
                    shouldTruncationData = true;
                    break;
                }
                queue = levelResult.nextLevelQueue;
                documentMap.putAll(levelDocumentMap);
                persistentDataLength += levelResult.levelDataLength;
                currentDepth++;
            }
        } catch (IOException e) {
            AppCIALog.w1(TAG, "创建ShellSession失败");
            // Only the session constructor throws IOException here, because runShellCommand
            // catches its own errors, so at this point documentMap is still empty and the length
            // is 0.
            return new DocumentsResult(documentMap, persistentDataLength, false);
        } finally {
            if (sessionManager != null) {
                sessionManager.close();
            }
        }
        return new DocumentsResult(documentMap, persistentDataLength, shouldTruncationData);
    }

    /**
     * 处理队列中的每个文件夹，收集其下一层的文件/文件夹信息
     *
     * @param queue              队列
     * @param n                  每个文件夹的前n个文件/文件夹
     * @param internalStoragePath 内部存储根路径
     * @param externalStoragePath 外部存储根路径
     * @param sessionManager     用于执行 Shell 命令的会话管理器
     * @return 处理后的文件/文件夹信息
     */
    private static LevelResult processLevel(
            Queue<File> queue,
            int n,
            String internalStoragePath,
            String externalStoragePath,
            ShellSessionManager sessionManager) {
        HashMap<String, Long> levelDocumentMap = new HashMap<>();
        Queue<File> nextLevelQueue = new LinkedList<>();
        long levelDataLength = 0L;
        // 处理当前队列中的每个文件夹
        while (!queue.isEmpty()) {
            File currentFolder = queue.poll();
            if (currentFolder != null && currentFolder.exists() && currentFolder.isDirectory()) {
                // 执行命令并获取结果
                String command = "du -sk " + shellQuote(currentFolder.getAbsolutePath()) + "/* 2>/dev/null | sort -rn | head -n " + n;
                AppCIALog.d1(TAG, "执行命令：" + command);
                List<String> duOutput = sessionManager.runShellCommand(command);

                // 逐行处理输出
                for (String line : duOutput) {
                    // du prints the size, whitespace, then the path. Limit 2 keeps any spaces
                    // inside the path in parts[1].
                    String[] parts = line.split("\\s+", 2); // 拆分为两部分，避免路径包含多个空格
                    if (parts.length >= 2) {
                        String documentPath = parts[1];
                        if (documentPath == null || documentPath.trim().isEmpty()) {
                            continue;
                        }
                        try {
                            // du -k reports KB, for example "2048 /x/files" gives 2097152 bytes. A
                            // size that does not parse throws, and the catch below skips that
                            // line.
                            long size = Long.parseLong(parts[0]) * 1024; // 单位转换为字节
                            String documentName = replaceStorageRoot(parts[1].trim(), internalStoragePath, externalStoragePath);
                            // The estimated payload cost is the UTF-8 byte length of the rewritten
                            // name plus a fixed 7, for example "$int/files" costs 10 + 7 = 17.
                            int documentMapDataLength = documentName.getBytes(StandardCharsets.UTF_8).length + 6 + 1;
                            levelDocumentMap.put(documentName, size);
                            levelDataLength += documentMapDataLength;

                            // The real path, not the $int/$ext form, is used so the next level can
                            // be listed on disk.
                            File documentFile = new File(parts[1]);
                            if (documentFile.exists() && documentFile.isDirectory()) {
                                nextLevelQueue.add(documentFile); // 仅将文件夹添加到队列
                            }
                        } catch (Exception e) {
                            AppCIALog.w1(TAG, "processLevel error: " + e.getMessage());
                        }

                    }
                }
            }
        }
        return new LevelResult(levelDocumentMap, levelDataLength, nextLevelQueue);
    }

    /**
     * 用单引号包裹路径，使其作为单个参数交给 shell，不做任何展开。
     */
    private static String shellQuote(String path) {
        // Each embedded quote closes the quoted string, adds an escaped quote and reopens it, for
        // example a'b becomes 'a'\''b'.
        return "'" + path.replace("'", "'\\''") + "'";
    }


    /**
     * Carries one level's result out of processLevel: the entries found, their estimated byte
     * length, and the subdirectories to list on the next pass.
     */
    private static class LevelResult {
        HashMap<String, Long> levelMap;
        long levelDataLength;
        Queue<File> nextLevelQueue;

        LevelResult(HashMap<String, Long> levelMap, long levelDataLength, Queue<File> nextLevelQueue) {
            this.levelMap = levelMap;
            this.levelDataLength = levelDataLength;
            this.nextLevelQueue = nextLevelQueue;
        }
    }

    /**
     * 使用广度优先遍历（BFS）收集指定路径下的文件或文件夹大小信息。
     *
     * <p>该方法通过广度优先的方式遍历文件系统中的目录，收集符合指定大小范围的文件或文件夹，并将其信息存储到提供的 {@link HashMap} 中。</p>
     *
     * @param map             存储结果的 {@link HashMap}，最终结果将存储在其中，键为文件或文件夹的路径，值为大小（以字节为单位）。
     * @param startPath       起始路径，扫描从这个路径开始。
     * @param minSize         文件或文件夹的最小大小（以字节为单位），过滤小于此大小的文件。
     * @param maxSize         文件或文件夹的最大大小（以字节为单位），过滤大于此大小的文件。
     * @param depth           扫描的最大深度，当深度大于 1 时，继续递归扫描。
     * @param internalStoragePath 内部存储路径，用于替换路径中的根目录（例如 `/data/user/0/.../com.example.app`）。
     * @param externalStoragePath 外部存储路径，用于替换路径中的根目录（例如 `/storage/emulated/0/Android/data/com.example.app/...`）。
     * @param sessionManager  用于执行 Shell 命令的会话管理器。
     */
    private static void collectDocumentsFormShellBFS(
            HashMap<String, Long> map, String startPath,
            long minSize, long maxSize, int depth,
            String internalStoragePath,
            String externalStoragePath,
            ShellSessionManager sessionManager) {
        // Entries are listed only from nodes with more than one level remaining. Depth 3 lists the
        // start path and its subdirectories, and depth 1 or less yields nothing.
        if (depth <= 1) {
            return;
        }
        // Integer division rounds down, for example a 1500-byte minimum becomes 1 KB, so only
        // entries of at least 2 KB pass the strict awk test.
        long minSizeKB = minSize / 1024;
        long maxSizeKB = maxSize / 1024;

        // 待扫描的目录及其剩余深度
        class DirNode {
            final String path;
            final int remainingDepth;

            DirNode(String path, int remainingDepth) {
                this.path = path;
                this.remainingDepth = remainingDepth;
            }
        }

        Queue<DirNode> queue = new LinkedList<>();
        queue.offer(new DirNode(startPath, depth));

        while (!queue.isEmpty()) {
            DirNode current = queue.poll();
            if (current == null || current.remainingDepth <= 1) {
                continue;
            }
            // Unlike processLevel, stderr is not redirected here, so du errors reach the session's
            // error stream and are logged by its background thread.
            List<String> duOutput = sessionManager.runShellCommand(String.format(Locale.US, "du -sk %s/* | awk '$1 > %d && $1 < %d' | sort -rn", shellQuote(current.path), minSizeKB, maxSizeKB));
            for (String line : duOutput) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length >= 2) {
                    try {
                        long sizeInKB = Long.parseLong(parts[0]);
                        long sizeInBytes = sizeInKB * 1024;
                        String path = parts[1];
                        path = replaceStorageRoot(path, internalStoragePath, externalStoragePath);
                        // The map is shared across calls, so entries from several start paths
                        // accumulate in it.
                        map.put(path, sizeInBytes);

                        File document = new File(parts[1]);
                        if (document.isDirectory()) {
                            // Each child directory gets one less remaining level, so descent stops
                            // when a node is polled with 1 or less.
                            queue.offer(new DirNode(parts[1], current.remainingDepth - 1));
                        }
                    } catch (Exception e) {
                        AppCIALog.w1(TAG, "getDocumentListShellBFS error: " + e.getMessage());
                    }

                }
            }
        }
    }

    public static String replaceStorageRoot(String path, String internalStoragePath, String externalStoragePath) {
        if (path == null) return "";
        // The internal root is checked first and replace rewrites every occurrence. With internal
        // root "/d/app", "/d/app/cache" becomes "$int/cache". An empty root is skipped so it never
        // matches everything.
        if (!internalStoragePath.isEmpty() && path.contains(internalStoragePath)) {
            return path.replace(internalStoragePath, "$int");
        } else if (!externalStoragePath.isEmpty() && path.contains(externalStoragePath)) {
            return path.replace(externalStoragePath, "$ext");
        }
        return path;
    }

    /**
     * 多路径 BFS，多次调用collectTopDocuments
     *
     * @param context  应用上下文
     * @param paths    路径集合
     * @param depth    深度
     * @param n        每层前n个
     * @return         包含所有文档数据及长度
     */
    public static DocumentsResult collectDocumentsForDirs(Context context, List<String> paths, int depth, int n) {
        // Each path runs collectTopDocuments with its own shell session and its own 900 × 1024
        // budget before the combined check below.
        HashMap<String, Long> map = new HashMap<>();
        long totalLength = 0;
        boolean shouldTruncationData = false;
        if (paths == null || paths.isEmpty()) {
            return new DocumentsResult(new HashMap<>(), 0L, false);
        }
        for (String path : paths) {
            DocumentsResult result = collectTopDocuments(context, path, depth, n);
            // A path's whole result is dropped if adding it would pass 921600 bytes in total, and
            // later paths are not scanned at all.
            if (result.getDocumentMapDataLength() + totalLength > 900 * 1024L) {
                AppCIALog.d1(TAG, "累计数据长度超过1MB，后续数据将不再添加。");
                shouldTruncationData = true;
                break;
            }
            map.putAll(result.getDocumentMap());
            totalLength += result.getDocumentMapDataLength();
        }
        return new DocumentsResult(map, totalLength, shouldTruncationData);
    }
}
