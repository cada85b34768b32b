/*
 * Scans the app's internal data root (the parent of the files directory) and its external root
 * (the parent of the external cache directory) into in-memory trees of Node objects. It adds file
 * sizes up into each directory, then reports chosen paths with their sizes as maps whose keys swap
 * those roots for $int or $ext. buildDocumentsCache must run first for the full-tree queries: it
 * stores one tree per root in a shared, lock-guarded map. collectTopDocuments and
 * collectDocumentsForDirs read only from that map and return nothing for a root that was not
 * built, while collectDocuments can build throwaway trees on each call instead. Every walk is
 * bounded by a node cap while building and a byte budget for keys while collecting, and the shared
 * trees are dropped once both finish flags have been set.
 */
package com.renvozo.library.appcia.diskspace.collect;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Holds only static state and methods, so the trees, counters and flags are shared by every caller
 * in the process.
 */
public final class CacheDiskCollectUtils {

    private static final String TAG = "CacheDiskCollectUtils";

    /**
     * Keyed by the absolute root path given to buildFullTree, with that root's tree as the value.
     * Every read, write and clear of this map happens inside synchronized (fullTreeCache).
     */
    private static final Map<String, Node> fullTreeCache = new HashMap<>();

    /**
     * Set independently by setDiskFinished and setDiskV2Finished; the shared tree cache is
     * released only when both are true.
     */
    private static final AtomicBoolean diskFinished = new AtomicBoolean(false);
    private static final AtomicBoolean diskV2Finished = new AtomicBoolean(false);

    /**
     * Byte budget for collected keys: 900 * 1024 = 921600. Each entry is charged its key's UTF-8
     * length plus 7.
     */
    private static final int MAX_DATA_LENGTH = 900 * 1024;

    /** 最大节点数量 */
    private static int MAX_NODE_COUNT = 30000;

    /**
     * Total nodes in trees built for the shared cache, summed across roots. Temporary trees are
     * not counted, and checkAndReleaseCache sets it back to zero.
     */
    private static int diskNodeCount = 0;

    /**
     * Applies only to trees built after the call, since cached trees keep their size. A value of 1
     * or less leaves each new tree with only its root node.
     */
    public static void setMaxNodeCount(int count) {
        MAX_NODE_COUNT = count;
    }

    public static int getDiskNodeCount() {
        return diskNodeCount;
    }

    /**
     * 使用迭代方式构建完整树，仅构建到 MAX_NODE_COUNT 节点数量。
     *
     * @param rootDir 根目录
     * @return 根节点
     */
    @NonNull
    private static Node buildFullTree(File rootDir, boolean isDiskCache) {
        // The root keeps its absolute path as its name, while every other node keeps only its file
        // name, so a full path is the root name joined with each name below it. Depth starts at 1.
        Node root = new Node(rootDir.getAbsolutePath(), rootDir.isDirectory(), 1);
        int count = 1;

        // The two queues are filled and drained in step, so each polled Node pairs with the File
        // it was made from. The walk is breadth-first, so when the cap is hit, the entries left
        // out are those reached last.
        Queue<Node> queue = new ArrayDeque<>();
        Queue<File> fileQueue = new ArrayDeque<>();
        queue.offer(root);
        fileQueue.offer(rootDir);

        // Stops once count reaches MAX_NODE_COUNT; with the default of 30000, a tree holds at most
        // 30000 nodes including the root.
        while (!queue.isEmpty() && count < MAX_NODE_COUNT) {
            Node parentNode = queue.poll();
            File parentFile = fileQueue.poll();

            if (parentFile == null || parentNode == null) {
                continue;
            }

            // Files, and entries that are no longer directories on disk, have no children to add.
            if (!parentNode.isDirectory || !parentFile.isDirectory()) {
                continue;
            }

            // listFiles returns null when the directory cannot be read, for example on an I/O
            // error; such a directory stays in the tree with no children.
            File[] children = parentFile.listFiles();
            if (children == null) {
                continue;
            }

            for (File child : children) {
                // Checked for each child so the cap can stop part way through one large directory.
                if (count >= MAX_NODE_COUNT) {
                    break;
                }
                Node childNode = new Node(child.getName(),
                        child.isDirectory(), parentNode.depth + 1);
                parentNode.children.add(childNode);
                count++;

                // Only directories are queued for listing. A directory that is never polled
                // because the cap was reached keeps an empty child list and later gets a size of
                // 0.
                if (child.isDirectory()) {
                    queue.offer(childNode);
                    fileQueue.offer(child);
                }
            }
        }
        // Only shared-cache builds add to diskNodeCount; buildTemporaryCache passes false.
        if (isDiskCache) {
            diskNodeCount += count;
        }

        return root;
    }

    /**
     * 使用迭代方式计算所有节点的大小。
     *
     * @param root 根节点
     */
    private static void computeSizesIteratively(@NonNull Node root) {
        // The first pass is a depth-first walk that rebuilds each node's full path from the root's
        // absolute name and pushes every visited entry onto postOrderStack. A child is always
        // pushed after its parent, so popping that stack yields every child before its parent.
        Stack<Map.Entry<Node, String>> stack = new Stack<>();
        Stack<Map.Entry<Node, String>> postOrderStack = new Stack<>();

        stack.push(new AbstractMap.SimpleEntry<>(root, root.name));

        while (!stack.isEmpty()) {
            Map.Entry<Node, String> entry = stack.pop();
            Node node = entry.getKey();
            String path = entry.getValue();

            postOrderStack.push(entry);

            for (Node child : node.children) {
                String childPath = path + File.separator + child.name;
                stack.push(new AbstractMap.SimpleEntry<>(child, childPath));
            }
        }

        // Because children are sized before their parent, a directory can simply add up its
        // children's sizes.
        while (!postOrderStack.isEmpty()) {
            Map.Entry<Node, String> entry = postOrderStack.pop();
            Node node = entry.getKey();
            String path = entry.getValue();

            if (!node.isDirectory) {
                File file = new File(path);
                // A file removed since the scan counts as 0 bytes instead of failing.
                node.size = file.exists() ? file.length() : 0;
            } else {
                // Example: a directory holding files of 100 and 250 bytes plus an empty
                // subdirectory gets 350. Only nodes in the tree are summed, so a directory cut
                // short by the node cap reports less than its size on disk.
                long totalSize = 0;
                for (Node child : node.children) {
                    totalSize += child.size;
                }
                node.size = totalSize;
            }
        }
    }

    /**
     * 使用迭代方式收集顶层文档，适配 topDepth、maxChildrenPerLevel 和 dataLength 限制。
     *
     * @param root             根节点
     * @param targetDir        目标目录
     * @param maxDepth         最大深度
     * @param maxChildrenPerLevel 每层最大子节点数
     * @param currentMap       当前 Map
     * @param internalRoot     内部存储根路径
     * @param externalRoot     外部存储根路径
     * @param currentDataLength currentMap 的数据长度
     * @return 包含更新后的 Map、数据长度和限制标志的 DocumentsResult
     */
    @NonNull
    private static DocumentsResult collectTopIteratively(@NonNull Node root, @NonNull String targetDir,
            int maxDepth, int maxChildrenPerLevel, @NonNull HashMap<String, Long> currentMap,
            String internalRoot, String externalRoot, long currentDataLength) {
        Queue<Map.Entry<Node, String>> queue = new ArrayDeque<>();
        int basePathDepth;
        String basePath;

        // 直接定位目标目录节点，而不是从根节点遍历
        Node targetDirNode = root;
        // This is a plain prefix test on the root's absolute path. The name-by-name walk below
        // must then match real child nodes, or nothing is collected.
        if (!targetDir.startsWith(root.name)) {
            // 目标目录不在当前缓存树下，直接返回当前结果
            return new DocumentsResult(currentMap, currentDataLength, false);
        }
        // 计算相对路径并定位节点
        StringBuilder currentPath = new StringBuilder(root.name);
        basePathDepth = root.depth;
        if (!targetDir.equals(root.name)) {
            // 获取相对于根节点的路径部分
            String relativePath = targetDir.substring(root.name.length());
            // Example: root /r and target /r/files/img give the relative part /files/img, which is
            // split into files and img, and each is matched against child names in turn.
            String[] parts = (relativePath.startsWith(File.separator) ?
                    relativePath.substring(File.separator.length()) :
                    relativePath).split(Pattern.quote(File.separator));
            Node current = root;
            for (String part : parts) {
                // Empty parts come from doubled or trailing separators and are skipped.
                if (part.isEmpty()) {
                    continue;
                }
                boolean foundChild = false;
                for (Node child : current.children) {
                    if (child.name.equals(part)) {
                        current = child;
                        currentPath.append(File.separator).append(part);
                        foundChild = true;
                        // basePathDepth follows the matched node, so depths below are measured
                        // from the target, not from the root.
                        basePathDepth = current.depth;
                        break;
                    }
                }
                if (!foundChild) {
                    // 未找到目标节点，直接返回当前结果
                    return new DocumentsResult(currentMap, currentDataLength, false);
                }
            }
            targetDirNode = current;
            basePath = currentPath.toString();
        } else {
            basePath = root.name;
        }

        // Walks breadth-first from the target, so currentMap is filled in visiting order and the
        // entries kept when the budget runs out are those nearest the target.
        queue.offer(new AbstractMap.SimpleEntry<>(targetDirNode, basePath));

        while (!queue.isEmpty()) {
            Map.Entry<Node, String> entry = queue.poll();
            if (entry == null) {
                continue;
            }

            Node node = entry.getKey();
            String nodePath = entry.getValue();

            String replacedKey = replaceStorageRoot(nodePath, internalRoot, externalRoot);
            byte[] keyBytes = replacedKey.getBytes(StandardCharsets.UTF_8);
            // Example: the key $int/files is 10 bytes in UTF-8, so with 100 bytes already used the
            // new length is 117.
            long newDataLength = currentDataLength + keyBytes.length + 7;

            // The entry that would pass the budget is not added. The map and the length from
            // before it are returned with the limit flag set, and the rest of the queue is
            // dropped.
            if (newDataLength > MAX_DATA_LENGTH) {
                return new DocumentsResult(currentMap, currentDataLength, true);
            }

            currentMap.put(replacedKey, node.size);
            currentDataLength = newDataLength;

            // The target itself has relative depth 1, its children 2, and so on.
            int relativeDepth = node.depth - basePathDepth + 1;

            // A maxDepth of -1 means no depth limit. With maxDepth 2, the target (depth 1) is
            // expanded, while its children (depth 2) are recorded but not expanded.
            if (node.isDirectory && (maxDepth == -1 || relativeDepth < maxDepth) && !node.children.isEmpty()) {
                List<Map.Entry<Node, String>> children = new ArrayList<>();
                for (Node child : node.children) {
                    String childPath = nodePath + File.separator + child.name;
                    children.add(new AbstractMap.SimpleEntry<>(child, childPath));
                }

                // Sorting largest first means only the biggest maxChildrenPerLevel children of
                // each directory are queued. For example, with a limit of 3 and child sizes 5, 40,
                // 9 and 12, only 40, 12 and 9 are kept; a limit of zero or below queues none.
                children.sort((e1, e2) -> Long.compare(e2.getKey().size, e1.getKey().size));

                int childCount = Math.min(maxChildrenPerLevel, children.size());
                for (int i = 0; i < childCount; i++) {
                    queue.offer(children.get(i));
                }
            }
        }

        return new DocumentsResult(currentMap, currentDataLength, false);
    }

    /**
     * 构建并缓存完整目录树和大小。
     *
     * @param context 上下文
     */
    public static void buildDocumentsCache(Context context) {
        // Does nothing for a null context.
        if (context == null) {
            return;
        }

        String internalRoot = "";
        String externalRoot = "";

        // Either root stays empty, and is then skipped, when its directory or that directory's
        // parent is unavailable.
        if (context.getFilesDir() != null && context.getFilesDir().getParentFile() != null) {
            internalRoot = context.getFilesDir().getParentFile().getAbsolutePath();
        }
        if (context.getExternalCacheDir() != null && context.getExternalCacheDir().getParentFile() != null) {
            externalRoot = context.getExternalCacheDir().getParentFile().getAbsolutePath();
        }

        // Building under the lock makes concurrent callers wait. A root already in the cache is
        // not scanned again until checkAndReleaseCache clears it.
        synchronized (fullTreeCache) {
            if (!internalRoot.isEmpty() && !fullTreeCache.containsKey(internalRoot)) {
                File internalDir = new File(internalRoot);
                if (internalDir.exists()) {
                    Node root = buildFullTree(internalDir, true);
                    // Sizes are computed before the tree is stored, since readers take sizes
                    // straight from the nodes.
                    computeSizesIteratively(root);
                    fullTreeCache.put(internalRoot, root);
                }
            }
            if (!externalRoot.isEmpty() && !fullTreeCache.containsKey(externalRoot)) {
                File externalDir = new File(externalRoot);
                if (externalDir.exists()) {
                    Node root = buildFullTree(externalDir, true);
                    computeSizesIteratively(root);
                    fullTreeCache.put(externalRoot, root);
                }
            }
        }
    }

    /**
     * 收集顶层文档，适配 topDepth、maxChildrenPerLevel 和 dataLength 限制。
     *
     * @param context          上下文
     * @param targetDir        目标目录，null表示同时收集两个存储根目录
     * @param maxDepth          收集深度
     * @param maxChildrenPerDepth  收集子节点数
     * @param currentDataLength 当前数据长度
     * @return 包含缓存、当前数据长度和限制标志的 DocumentsResult
     */
    public static DocumentsResult collectTopDocuments(Context context, String targetDir,
            int maxDepth, int maxChildrenPerDepth, long currentDataLength) {
        // With a null context, the given length is passed back unchanged with an empty map.
        if (context == null) {
            return new DocumentsResult(new HashMap<>(), currentDataLength, false);
        }

        // A single named directory is looked up in whichever cached tree its path falls under.
        if (targetDir != null) {
            return collectTopDocumentsForDir(context, targetDir, maxDepth, maxChildrenPerDepth,
                    currentDataLength);
        }

        String internalRoot = context.getFilesDir() != null &&
                context.getFilesDir().getParentFile() != null
                ? context.getFilesDir().getParentFile().getAbsolutePath() : "";
        String externalRoot = context.getExternalCacheDir() != null &&
                context.getExternalCacheDir().getParentFile() != null
                ? context.getExternalCacheDir().getParentFile().getAbsolutePath() : "";

        // With no target, the external root is collected first; if it alone passes the budget, its
        // partial result is returned and the internal root is skipped.
        DocumentsResult externalResult = collectTopDocumentsForDir(context, externalRoot, maxDepth,
                maxChildrenPerDepth, currentDataLength);
        if (externalResult.isLimitExceeded()) {
            return externalResult;
        }

        HashMap<String, Long> mergedMap = new HashMap<>();
        // The internal pass starts from the external result's length, so both roots share one
        // budget.
        DocumentsResult internalResult = collectTopDocumentsForDir(context, internalRoot, maxDepth,
                maxChildrenPerDepth, externalResult.getDocumentMapDataLength());
        // Even when the internal pass hits the budget, its partial map is still merged, and the
        // returned length and flag come from that pass.
        mergedMap.putAll(internalResult.getDocumentMap());
        mergedMap.putAll(externalResult.getDocumentMap());

        return new DocumentsResult(mergedMap, internalResult.getDocumentMapDataLength(),
                internalResult.isLimitExceeded());
    }

    /**
     * 收集指定目录的顶层文档。
     *
     * @param context          上下文
     * @param targetDir        目标目录
     * @param maxDepth          收集深度
     * @param maxChildrenPerDepth  收集子节点数
     * @param currentDataLength 当前数据长度
     * @return 包含缓存、当前数据长度和限制标志的 DocumentsResult
     */
    @NonNull
    private static DocumentsResult collectTopDocumentsForDir(
            Context context,
            String targetDir,
            int maxDepth,
            int maxChildrenPerDepth,
            long currentDataLength
    ) {
        // A fresh map is used for each call, and callers merge the results.
        HashMap<String, Long> cache = new HashMap<>();

        File target = new File(targetDir);
        // A missing target gives an empty map and a length of zero instead of the length passed
        // in.
        if (!target.exists()) {
            return new DocumentsResult(cache, 0, false);
        }

        String internalRoot = context.getFilesDir() != null &&
                context.getFilesDir().getParentFile() != null
                ? context.getFilesDir().getParentFile().getAbsolutePath() : "";
        String externalRoot = context.getExternalCacheDir() != null &&
                context.getExternalCacheDir().getParentFile() != null
                ? context.getExternalCacheDir().getParentFile().getAbsolutePath() : "";

        Node root;

        // The internal root is tested first, so a path that starts with both roots is read from
        // the internal tree.
        synchronized (fullTreeCache) {
            root = null;
            if (!internalRoot.isEmpty() && targetDir.startsWith(internalRoot)) {
                root = fullTreeCache.get(internalRoot);
            } else if (!externalRoot.isEmpty() && targetDir.startsWith(externalRoot)) {
                root = fullTreeCache.get(externalRoot);
            }
        }


        // No tree is cached for this root, either because buildDocumentsCache has not run or
        // because the cache was released. Nothing is added and the length is unchanged.
        if (root == null) {
            return new DocumentsResult(cache, currentDataLength, false);
        }

        return collectTopIteratively(root, targetDir, maxDepth, maxChildrenPerDepth, cache,
                internalRoot, externalRoot, currentDataLength);
    }

    /**
     * 为缓存收集文档，使用完整树或临时树，并以相对路径格式存储。
     *
     * @param currentMap          当前 Map
     * @param targetDir           目标目录
     * @param minSize             最小大小
     * @param maxSize             最大大小
     * @param maxDepth            最大深度
     * @param internalRoot        内部存储根路径
     * @param externalRoot        外部存储根路径
     * @param useFullTree         是否使用完整树
     * @param temporaryDocuments  临时树
     * @return 包含更新后的 Map、数据长度和限制标志的 DocumentsResult
     */
    private static DocumentsResult collectDocumentsForCache(
            HashMap<String, Long> currentMap,
            String targetDir,
            long minSize,
            long maxSize,
            int maxDepth,
            String internalRoot,
            String externalRoot,
            boolean useFullTree,
            Map<String, Node> temporaryDocuments
    ) {
        // A maxDepth of 1 or less, including -1, collects nothing and returns a length of zero.
        if (maxDepth <= 1) {
            return new DocumentsResult(currentMap, 0, false);
        }

        File target = new File(targetDir);
        if (!target.exists()) {
            return new DocumentsResult(currentMap, 0, false);
        }

        // Both roots are tested by plain prefix; when a path matches both, the internal tree is
        // chosen below.
        boolean isInternal = !internalRoot.isEmpty() && targetDir.startsWith(internalRoot);
        boolean isExternal = !externalRoot.isEmpty() && targetDir.startsWith(externalRoot);

        Node root;
        // temporaryDocuments is read only in the else branch, so it may be null when useFullTree
        // is true.
        if (useFullTree) {
            synchronized (fullTreeCache) {
                root = null;
                if (isInternal) {
                    root = fullTreeCache.get(internalRoot);
                } else if (isExternal) {
                    root = fullTreeCache.get(externalRoot);
                }
            }
        } else {
            root = null;
            if (isInternal) {
                root = temporaryDocuments.get(internalRoot);
            } else if (isExternal) {
                root = temporaryDocuments.get(externalRoot);
            }
        }

        if (root == null) {
            return new DocumentsResult(currentMap, 0, false);
        }

        Queue<Map.Entry<Node, String>> queue = new ArrayDeque<>();
        int basePathDepth;
        String basePath;

        if (!targetDir.startsWith(root.name)) {
            return new DocumentsResult(currentMap, 0, false);
        }

        Node targetDirNode = root;
        StringBuilder currentPath = new StringBuilder(root.name);
        basePathDepth = root.depth;

        if (!targetDir.equals(root.name)) {
            String relativePath = targetDir.substring(root.name.length());
            String[] parts = (relativePath.startsWith(File.separator) ?
                    relativePath.substring(File.separator.length()) :
                    relativePath).split(Pattern.quote(File.separator));
            Node current = root;
            for (String part : parts) {
                if (part.isEmpty()) {
                    continue;
                }
                boolean foundChild = false;
                for (Node child : current.children) {
                    if (child.name.equals(part)) {
                        current = child;
                        currentPath.append(File.separator).append(part);
                        foundChild = true;
                        basePathDepth = current.depth;
                        break;
                    }
                }
                if (!foundChild) {
                    return new DocumentsResult(currentMap, 0, false);
                }
            }
            targetDirNode = current;
            basePath = currentPath.toString();
        } else {
            basePath = root.name;
        }

        queue.offer(new AbstractMap.SimpleEntry<>(targetDirNode, basePath));
        // The byte budget restarts at zero on every call and is not shared with other roots or
        // earlier calls.
        long currentDataLength = 0;

        while (!queue.isEmpty()) {
            Map.Entry<Node, String> entry = queue.poll();
            if (entry == null) {
                continue;
            }

            Node node = entry.getKey();
            String nodePath = entry.getValue();
            int relativeDepth = node.depth - basePathDepth + 1;

            // The expansion test below only queues children up to maxDepth, and this check skips
            // anything past it.
            if (relativeDepth > maxDepth) {
                continue;
            }

            // The size filter only decides whether a node is recorded; directories outside the
            // range are still walked, so a small entry can be kept inside a large parent that is
            // not. Example: with minSize 1024 and maxSize 4096, a 2048-byte file is kept but its
            // 10000-byte parent is not.
            if (node.size >= minSize && node.size <= maxSize) {
                String replacedKey = replaceStorageRoot(nodePath, internalRoot, externalRoot);
                byte[] keyBytes = replacedKey.getBytes(StandardCharsets.UTF_8);
                long newDataLength = currentDataLength + keyBytes.length + 7;

                if (newDataLength > MAX_DATA_LENGTH) {
                    return new DocumentsResult(currentMap, currentDataLength, true);
                }

                currentMap.put(replacedKey, node.size);
                currentDataLength = newDataLength;
            }

            // Every child is queued, with no sorting or per-level cap. With maxDepth 3, nodes at
            // relative depths 1 to 3 are checked and only the first two levels are expanded.
            if (node.isDirectory && relativeDepth < maxDepth && !node.children.isEmpty()) {
                for (Node child : node.children) {
                    String childPath = nodePath + File.separator + child.name;
                    queue.offer(new AbstractMap.SimpleEntry<>(child, childPath));
                }
            }
        }

        return new DocumentsResult(currentMap, currentDataLength, false);
    }

    /**
     * 替换路径中的存储根路径，使用相对路径格式。
     *
     * @param path         原始路径
     * @param internalRoot 内部存储根路径
     * @param externalRoot 外部存储根路径
     * @return 替换后的相对路径
     */
    public static String replaceStorageRoot(String path, String internalRoot, String externalRoot) {
        // The internal root is tried first, and at most one root is replaced. String.replace
        // treats both strings literally and swaps every occurrence, so the dollar sign has no
        // special meaning. Example: internal root /r/app and path /r/app/files/a give
        // $int/files/a.
        if (internalRoot != null && !internalRoot.isEmpty() && path.contains(internalRoot)) {
            return path.replace(internalRoot, "$int");
        }
        if (externalRoot != null && !externalRoot.isEmpty() && path.contains(externalRoot)) {
            return path.replace(externalRoot, "$ext");
        }
        return path;
    }

    /**
     * 处理多个目标目录的文档收集。
     *
     * @param context                             上下文
     * @param targetDirs                          目标目录列表
     * @param topDepth                            顶层深度
     * @param maxChildrenPerLevel                 每层最大子节点数
     * @return 合并后的文档映射
     */
    public static DocumentsResult collectDocumentsForDirs(Context context,
            List<String> targetDirs, int topDepth, int maxChildrenPerLevel) {
        // A null or empty list gives an empty result with no limit flag.
        if (targetDirs == null || targetDirs.isEmpty()) {
            return new DocumentsResult(new HashMap<>(), 0, false);
        }

        HashMap<String, Long> mergedMap = new HashMap<>();
        long currentDataLength = 0;

        // Each directory is collected separately with the running length and is merged only if it
        // stayed within budget.
        for (String targetDir : targetDirs) {
            DocumentsResult result = collectTopDocuments(context, targetDir, topDepth,
                    maxChildrenPerLevel, currentDataLength);
            // The directory that passed the budget adds nothing; the map built from the earlier
            // directories is returned with the flag set.
            if (result.isLimitExceeded()) {
                AppCIALog.d1(TAG, "累计数据长度超过1MB，后续数据将不再添加。");
                return new DocumentsResult(mergedMap, currentDataLength, true);
            }
            mergedMap.putAll(result.getDocumentMap());
            // Math.max keeps the running length from falling when a result reports less than was
            // passed in, such as the zero returned for a missing directory.
            currentDataLength = Math.max(currentDataLength, result.getDocumentMapDataLength());
        }

        return new DocumentsResult(mergedMap, currentDataLength, false);
    }

    /**
     * 收集文档，支持外部调用和临时使用。
     *
     * @param context      上下文
     * @param targetDir    目标目录，null 表示内外存储
     * @param minSize      最小文件夹大小（字节）
     * @param maxSize      最大文件夹大小（字节）
     * @param maxDepth     最大遍历层数
     * @param useFullTree  使用完整树或临时树
     * @return 文档映射，键为相对路径格式
     */
    public static @NonNull HashMap<String, Long> collectDocuments(Context context, String targetDir,
            long minSize, long maxSize, int maxDepth, boolean useFullTree) {
        // Filled in place by collectDocumentsForCache; the results those calls return are used
        // only to stop early.
        HashMap<String, Long> cache = new HashMap<>(64);

        if (context == null) {
            return cache;
        }

        // Non-positive bounds turn off that side of the filter: a minSize of -5 becomes 0, and a
        // maxSize of 0 becomes Long.MAX_VALUE, so every size passes.
        minSize = minSize <= 0 ? 0 : minSize;
        maxSize = maxSize <= 0 ? Long.MAX_VALUE : maxSize;

        String internalRoot = context.getFilesDir().getParentFile() != null
                ? context.getFilesDir().getParentFile().getAbsolutePath() : "";
        String externalRoot = context.getExternalCacheDir() != null &&
                context.getExternalCacheDir().getParentFile() != null
                ? context.getExternalCacheDir().getParentFile().getAbsolutePath() : "";

        // Without the full tree, both roots are rescanned on every call. These temporary trees are
        // dropped when the method returns and do not change diskNodeCount.
        Map<String, Node> temporaryDocuments = useFullTree ? null : buildTemporaryCache(context);

        // A named target is collected from the tree for whichever root its path starts with.
        if (targetDir != null) {
            collectDocumentsForCache(cache, targetDir, minSize, maxSize, maxDepth, internalRoot,
                    externalRoot, useFullTree, temporaryDocuments);
        } else {
            DocumentsResult internalResult = collectDocumentsForCache(cache, internalRoot, minSize,
                    maxSize, maxDepth, internalRoot, externalRoot, useFullTree, temporaryDocuments);
            // The external root is collected only if the internal pass stayed within its own
            // budget.
            if (!internalResult.isLimitExceeded()) {
                collectDocumentsForCache(cache, externalRoot, minSize, maxSize, maxDepth,
                        internalRoot, externalRoot, useFullTree, temporaryDocuments);
            }
        }

        return cache;
    }

    /**
     * Both setters store their flag and then test the pair, so the cache is released by whichever
     * call makes both true, in either order.
     */
    public static void setDiskFinished(boolean finished) {
        diskFinished.set(finished);
        checkAndReleaseCache();
    }

    public static void setDiskV2Finished(boolean finished) {
        diskV2Finished.set(finished);
        checkAndReleaseCache();
    }

    /**
     * 若 diskFinished 和 diskV2Finished 均为 true，则释放 fullTreeCache 占用的内存。
     */
    private static void checkAndReleaseCache() {
        // The flags are not reset here, so while both stay true, every later call to either setter
        // clears the cache again, including any tree built in between.
        if (diskFinished.get() && diskV2Finished.get()) {
            synchronized (fullTreeCache) {
                fullTreeCache.clear();
                diskNodeCount = 0; // 重置节点计数
            }
            AppCIALog.d1(TAG, "diskFinished 和 diskV2Finished 均为 true，已清空 fullTreeCache");
        }
    }

    /**
     * 构建临时文档树，限制节点数量。
     *
     * @param context 上下文
     * @return 文档树的根节点映射
     */
    @NonNull
    private static Map<String, Node> buildTemporaryCache(@NonNull Context context) {
        // Built for each call and never stored in fullTreeCache.
        Map<String, Node> temporaryDocuments = new HashMap<>();

        String internalRoot = context.getFilesDir() != null &&
                context.getFilesDir().getParentFile() != null
                ? context.getFilesDir().getParentFile().getAbsolutePath() : "";
        String externalRoot = context.getExternalCacheDir() != null &&
                context.getExternalCacheDir().getParentFile() != null
                ? context.getExternalCacheDir().getParentFile().getAbsolutePath() : "";

        if (!internalRoot.isEmpty()) {
            File internalDir = new File(internalRoot);
            if (internalDir.exists()) {
                Node root = buildFullTree(internalDir, false);
                computeSizesIteratively(root);
                temporaryDocuments.put(internalRoot, root);
            }
        }

        // The containsKey check skips a second scan when both roots resolve to the same path.
        if (!externalRoot.isEmpty() && !temporaryDocuments.containsKey(externalRoot)) {
            File externalDir = new File(externalRoot);
            if (externalDir.exists()) {
                Node root = buildFullTree(externalDir, false);
                computeSizesIteratively(root);
                temporaryDocuments.put(externalRoot, root);
            }
        }

        return temporaryDocuments;
    }

    /**
     * 表示文件树中的节点。
     */
    static class Node {

        /**
         * Holds the root's absolute path, or a plain file name for every other node.
         */
        String name;
        /**
         * Measured in bytes: 0 until computeSizesIteratively runs, then a file's length or the sum
         * over a directory's children.
         */
        long size;
        boolean isDirectory;
        /**
         * Filled only for directories that buildFullTree listed before the node cap was reached.
         */
        ArrayList<Node> children;
        /**
         * 1 for the root and one more for each level below.
         */
        int depth;

        /**
         * 构造新节点。
         *
         * @param name        节点名称
         * @param isDirectory 是否为文件夹
         * @param depth       节点深度
         */
        Node(String name, boolean isDirectory, int depth) {
            // Names are kept whole so that paths rebuilt from them still exist on disk.
            this.name = name;
            this.isDirectory = isDirectory;
            this.children = new ArrayList<>();
            this.depth = depth;
        }
    }

}
