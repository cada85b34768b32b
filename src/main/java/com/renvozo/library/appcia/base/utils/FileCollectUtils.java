/*
 * Static helpers for app storage: they map directory lists written with $int/$ext markers to real
 * directories, walk a directory tree into a map of relative path to byte size, sum folder sizes,
 * and delete, create, read and write files. handlerDirList resolves markers against the parent of
 * getFilesDir and the parent of getExternalCacheDir, the same two roots that getSymbol maps back
 * to markers. getDocumentList drives getFolderSizeRecursive, which hands directories at the depth
 * limit to getFolderSize and its level-by-level getFolderSizeIteration. readFile and writeFile use
 * UTF-8 and close their streams through safeClose.
 */
package com.renvozo.library.appcia.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件系统数据获取类
 */
public final class FileCollectUtils {
    /**
     * 文件树的默认起始遍历深度
     */
    public static final int DEFAULT_MAX_DEPTH = 2;
    /**
     * Initial capacities for the top-level result map and for each per-directory sub-map built
     * during recursion.
     */
    private static final int INIT_FILE_HASH_SIZE = 64;
    private static final int INIT_SUB_FILE_HASH_SIZE = 16;
    /**
     * 内部存储路径符号，cache/data目录索引定位
     */
    private static final String INTERNAL = "$int";
    /**
     * 外部存储目录路径符号
     */
    private static final String EXTERNAL = "$ext";
    private static final String TAG = "FILE";
    /**
     * 限制读取文件大小 900k
     */
    private static final long DATA_LENGTH_LIMIT = 921600L;
    private static final long INVALID_LIMIT_SIZE = -1L;
    /**
     * 默认文件编码格式
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    private FileCollectUtils() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("error");
    }

    /**
     * 已废弃，调用无任何效果
     */
    @Deprecated
    public static void setFileMaxDepth(int maxDepth) {
    }

    /**
     * byte 转 MB
     */
    public static long bytesToMB(long bytes) {
        // Integer division by 1024*1024 truncates: 1572864 bytes (1.5 MB) gives 1, and anything
        // under 1048576 gives 0.
        return bytes / 1048576L;
    }

    /**
     * 将带存储符号的目录列表（例如 "$ext/cache"、"$int/files"）解析为实际存在的目录列表
     */
    public static List<String> handlerDirList(Context application, List<String> listdir) {
        // Output keeps the input order; entries that cannot be resolved or do not exist are
        // dropped, so the result may be shorter than listdir or empty.
        List<String> retList = new ArrayList<>();
        if (application == null || listdir == null || listdir.isEmpty()) {
            AppCIALog.d1(TAG, "Context 或目录列表为空");
            return retList;
        }

        // The external root is the parent of the external cache directory; getExternalCacheDir can
        // return null, for example when shared storage is unavailable, and then every $ext entry
        // is skipped.
        File ext = application.getExternalCacheDir();
        if (ext != null) {
            ext = ext.getParentFile();
        }

        // The internal root is the app's data directory, the parent of files/, so "$int/files"
        // becomes that directory plus "/files".
        File inter = application.getFilesDir();
        if (inter != null) {
            inter = inter.getParentFile();
        }

        for (String item : listdir) {
            String path = item;

            if (item.contains(EXTERNAL)) {
                if (ext == null) {
                    AppCIALog.d1(TAG, "外部存储目录不存在，剔除目录：" + item);
                    continue;
                }
                path = item.replace(EXTERNAL, ext.getAbsolutePath());
            }

            // The test looks at the raw item but the replacement works on path, so an entry
            // holding both markers gets both roots substituted, external first.
            if (item.contains(INTERNAL)) {
                if (inter == null) {
                    AppCIALog.d1(TAG, "内部存储目录不存在，剔除目录：" + item);
                    continue;
                }
                path = path.replace(INTERNAL, inter.getAbsolutePath());
            }

            // Only existing directories are kept; an entry with no marker is kept as written when
            // it names an existing directory.
            File f = new File(path);
            if (f.exists() && f.isDirectory()) {
                retList.add(path);
                AppCIALog.d1(TAG, "添加解析后的目录：" + path);
            } else {
                AppCIALog.d1(TAG, "目录不存在或无效，剔除：" + path);
            }

        }
        return retList;
    }

    /**
     * 深度遍历指定结构的目录获取文件及其对应的大小信息（请限制文件树的深度，耗时操作）
     */
    @Deprecated
    public static HashMap<String, Long> getDocumentList(File pathFile, String context) {
        // Uses DEFAULT_MAX_DEPTH of 2: subdirectories of the first level are walked one level
        // further, and their own subdirectories are reported as whole-folder totals.
        return getDocumentList(pathFile, context, DEFAULT_MAX_DEPTH);
    }

    /**
     * 遍历指定结构的目录获取文件及其对应的大小信息
     *
     * @param maxDepth 文件树的遍历深度，不需要遍历大文件夹请将其适当缩小
     */
    public static HashMap<String, Long> getDocumentList(File pathFile, String context, int maxDepth) {
        // The caller's context string becomes the key prefix (the dirsymbol argument) and the
        // relative path starts empty, so a prefix of "$ext" gives keys "$ext/cache" for a
        // top-level folder and "$ext/cache/a.txt" for a file inside it. With the range
        // 0..Long.MAX_VALUE every directory is recorded.
        HashMap<String, Long> m = new HashMap<>(INIT_FILE_HASH_SIZE);
        // 使用默认值，向上层返回尽可能多的细粒文件/文件夹信息，筛选方式请自行处理
        getFolderSizeRecursive(m, 0L, Long.MAX_VALUE,
                pathFile, maxDepth, context, "");
        return m;
    }

    /**
     * 添加内部存储/外部存储目录符号
     */
    private static String getSymbol(Context context, String path) {
        // The internal root is checked first, and replace swaps every occurrence of the root
        // string for its marker. A null files or external cache directory makes getParentFile or
        // getPath throw NullPointerException, and the path comes back unchanged.
        try {
            String filedir = context.getFilesDir().getParentFile().getPath();
            if (path.startsWith(filedir)) {
                return path.replace(filedir, INTERNAL);
            }

            String contdir = context.getExternalCacheDir().getParentFile().getPath();
            if (path.startsWith(contdir)) {
                return path.replace(contdir, EXTERNAL);
            }
        } catch (NullPointerException e) {
            return path;
        }
        return path;
    }

    /**
     * 获取文件夹大小接口
     * 是否可以直接调用
     *
     * @param file File
     * @return 文件夹大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // A plain file returns its own length; a path that does not exist is not a directory
        // either, so it gets File.length, which is 0.
        if (!file.isDirectory()) {
            return file.length();
        }

        // listFiles returns null on an I/O error or missing permission, which gives a size of 0
        // just like an empty folder.
        File[] fileList = file.listFiles();
        if (fileList != null && fileList.length > 0) {
            List<File> sourceFiles = new LinkedList<>();
            Collections.addAll(sourceFiles, fileList);
            size = getFolderSizeIteration(0, sourceFiles);
        }

        return size;
    }

    /**
     * 遍历迭代
     *
     * @param befSize   用来记录当前文件夹大小
     * @param fileLists 本层文件列表
     * @return 返回文件夹大小
     */
    private static long getFolderSizeIteration(long befSize, List<File> fileLists) {
        // Each call handles one whole tree level: files add their length and directories add their
        // children to the next level's list. Example: a folder holding a.txt (10 bytes) and
        // sub/b.txt (5 bytes) reaches 10 on level one and 15 on level two, then returns 15 when
        // the third level is empty.
        long size = befSize;
        if (fileLists == null || fileLists.isEmpty()) {
            return size;
        }

        List<File> nextLists = new LinkedList<>();
        File tmp;
        for (int i = 0; i < fileLists.size(); i++) {
            tmp = fileLists.get(i);

            if (tmp.isDirectory()) {
                final File[] listFiles = tmp.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    Collections.addAll(nextLists, listFiles);
                }
            } else {
                size += tmp.length();
            }

        }
        return getFolderSizeIteration(size, nextLists);
    }

    /**
     * 深度遍历目标大小信息的文件列表（耗时操作请限制文件树的深度）
     *
     * @param m        接收结果的文件列表信息
     * @param minSize  文件大小最小值最小值（当前已经获取的文件其大小可能不满足条件）
     * @param maxSize  文件大小最大值 过滤条件
     * @param pathFile 遍历的起始目录
     * @param maxDepth 遍历深度
     */
    private static long getFolderSizeRecursive(HashMap<String, Long> m, long minSize, long maxSize,
                                               File pathFile, int maxDepth, String dirsymbol, String context) {
        // Returns the total byte size of everything under pathFile; a pathFile that cannot be
        // listed gives 0 and adds no keys.
        long currentDepthSize = 0;
        long size;
        File[] subList;
        File f = pathFile;

        subList = f.listFiles();
        if (subList == null) {
            return 0;
        }

        for (File mFile : subList) {
            if (mFile.isDirectory()) {
                size = 0;
                // 达到结束深度不在遍历大小直接获取文件夹大小
                if (maxDepth <= 1) {
                    // At a maxDepth of 1 or less the directory is not walked for keys:
                    // getFolderSize supplies its full subtree size as a single entry.
                    size = getFolderSize(mFile);
                    if (size >= minSize && size <= maxSize) {
                        m.put(dirsymbol + context + File.separator + mFile.getName(), size);
                    }

                } else {
                    // 还没到指定的深度，继续遍历存储信息
                    HashMap<String, Long> subM = new HashMap<String, Long>(INIT_SUB_FILE_HASH_SIZE);
                    // Child keys go into a separate map so they are merged only when this
                    // directory's total is in range; the child's context grows by one path
                    // segment.
                    size = getFolderSizeRecursive(subM, minSize, maxSize, mFile, maxDepth - 1,
                            dirsymbol, context + File.separator + mFile.getName());

                    // 只有大小在目标范围内的目录才记录其自身及子项信息
                    if (size >= minSize && size <= maxSize) {
                        m.put(dirsymbol + context + File.separator + mFile.getName(), size);
                        m.putAll(subM);
                    }
                }
                // Directory sizes count toward the parent's total even when they are filtered out
                // of the map, so parent totals stay true sizes.
                currentDepthSize += size;

            } else {
                size = mFile.length();
                currentDepthSize += mFile.length();
                // Files are recorded without the size range check, so minSize and maxSize filter
                // only directory entries.
                m.put(dirsymbol + context + File.separator + mFile.getName(), size);
            }
        }

        return currentDepthSize;

    }

    /**
     * 删除获取空的文件夹
     *
     * @param dir 将要删除的文件目录
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }

        // Deletes depth-first so each directory is empty before its own delete; a non-directory
        // goes straight to delete.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return false;
            }
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                // Stops at the first child that fails and returns false, leaving the tree partly
                // deleted.
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * 创建文件或路径
     *
     * @param file 文件或路径字符串
     * @return 创建是否成功
     */
    public static boolean ensureDir(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        File dir = new File(file);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        }
        // A plain file at that path is deleted first so that mkdirs can create the directory;
        // mkdirs also creates missing parents and returns false if creation fails.
        return (!dir.exists() || dir.delete()) && dir.mkdirs();
    }

    /**
     * 读取文件
     *
     * @param file 文件对象
     * @return 文件内容
     */
    public static String readFile(File file, int max) {
        String result = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            if (file == null) {
                return null;
            }

            if (!file.exists()) {
                return null;
            }

            fis = new FileInputStream(file);
            // max sets the chunk size and the buffer's initial capacity, not a cap on total bytes:
            // a 3000-byte file with max 1024 is read in chunks of 1024, 1024 and 952 and returned
            // whole. A negative max throws inside the try, so null is returned.
            byte[] buf = new byte[max];

            baos = new ByteArrayOutputStream(max);
            while (true) {
                int size = fis.read(buf);
                if (size <= 0) {
                    break;
                }
                baos.write(buf, 0, size);
            }
            // Bytes are decoded as UTF-8; any read or decode error is logged and leaves result
            // null.
            result = baos.toString(DEFAULT_CHARSET);


        } catch (Exception e) {
            AppCIALog.e(TAG, e, "r-f");
        } finally {
            safeClose(baos);
            safeClose(fis);
        }
        return result;
    }

    /**
     * 写入新文件
     *
     * @param dir  文件
     * @param data 数据
     * @return 是否成功
     */
    public static boolean writeFile(File dir, String data, boolean append) {
        if (data == null) {
            return false;
        }
        // Missing parent directories are created first; if that fails, the error shows up when the
        // stream opens, and the method returns false.
        String path = dir.getParent();
        if (path != null) {
            ensureDir(path);
        }
        FileOutputStream fos = null;
        try {
            // append true adds the UTF-8 bytes after the existing content; false truncates the
            // file first.
            fos = new FileOutputStream(dir, append);
            fos.write(data.getBytes(DEFAULT_CHARSET));
        } catch (Exception e) {
            AppCIALog.e(TAG, e, "w-f");
            return false;
        } finally {
            safeClose(fos);
        }
        return true;
    }

    /**
     * 流安全关闭
     *
     * @param stream 要关闭的流
     */
    public static void safeClose(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            // Close errors are logged and swallowed, so callers in finally blocks never see them.
            stream.close();
        } catch (Exception e) {
            AppCIALog.e(TAG, e, "s c");
        }
    }
}
