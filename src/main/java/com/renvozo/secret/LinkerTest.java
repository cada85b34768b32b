/*
 * Builds a text report of where a native library named soName can be found for the running app,
 * with the MD5 of each copy. It first checks the app's nativeLibraryDir. It then opens the base
 * APK and each split APK as a zip and, for every ABI the device supports, looks for matching
 * entries under lib/<abi>/. The report ends with whether the VM runs in 64-bit mode, found by
 * reflection. Matching is by substring on paths, so soName "foo" also matches libfoobar.so.
 */
package com.renvozo.secret;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LinkerTest {
    private static final int MAX_TRIES = 30;

    /**
     * Puts the base APK first, then any split APKs in the order ApplicationInfo lists them.
     */
    private static String[] sourceDirectories(Context packageContext) {
        final ApplicationInfo appInfo = packageContext.getApplicationInfo();
        if (appInfo.splitSourceDirs == null || appInfo.splitSourceDirs.length == 0) {
            return new String[]{appInfo.sourceDir};
        } else {
            String[] sourceDirs = new String[1 + appInfo.splitSourceDirs.length];
            sourceDirs[0] = appInfo.sourceDir;
            System.arraycopy(appInfo.splitSourceDirs, 0, sourceDirs, 1, appInfo.splitSourceDirs.length);
            return sourceDirs;
        }
    }

    private static void closeSilently(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.SUPPORTED_ABIS lists ABIs in preference order. When it is empty, the older CPU_ABI
     * fields are used, and CPU_ABI2 is added only if it is set.
     */
    private static String[] supportedAbis() {
        if (Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            return new String[]{
                    Build.CPU_ABI
            };
        }
    }

    public static String findAPKWithLibrary(Context context, String soName) {
        StringBuilder sb = new StringBuilder();
        String libPath = context.getApplicationInfo().nativeLibraryDir;
        sb.append("nativeLibraryDir is " + libPath + "\n");
        File libraryDir = new File(libPath);
        ZipFile zipFile = null;
        if (libraryDir.exists()) {
            File[] libs = libraryDir.listFiles();
            // Each file whose absolute path contains soName is reported with its MD5. A missing
            // directory or an empty listing adds nothing beyond the directory line.
            if (libs != null && libs.length > 0) {
                boolean haveMano = false;
                /** 在nativeLibraryDir下找到 */
                for (File file : libs) {
                    String path = file.getAbsolutePath();
                    if (path.contains(soName)) {
                        sb.append("has lib " + soName + " in nativeLibraryDir md5: " + FileMd5.getFileMD5(file) + "\n");
                        haveMano = true;
                    }
                }
                if (!haveMano) {
                    sb.append("has no lib " + soName + " in nativeLibraryDir\n");
                }
            }
        }

        String[] allApks = sourceDirectories(context);
        for (String apkPath : allApks) {
            int tries = 0;
            // Opening an APK is tried up to MAX_TRIES times, stopping at the first success. The
            // path is appended to the report on every attempt, so a repeated path line means a
            // failed open.
            while (tries++ < MAX_TRIES) {
                // A path containing ../ is logged on each pass and never opened, so nothing is
                // reported for that APK.
                if (apkPath.contains("../")) {
                    Log.e("lier_mtcrypt", "[LinkerTest] The path MUST NOT contains ../ characters");
                    continue;
                }
                try {
                    sb.append(apkPath + "\n");
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (zipFile != null) {
                for (String abi : supportedAbis()) {
                    boolean haveSo = false;
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    if (entries != null) {
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = entries.nextElement();
                            String name = entry.getName();
                            // On Android File.separatorChar is '/', matching zip entry names, so
                            // for arm64-v8a the key is lib/arm64-v8a/.
                            String key = "lib" + File.separatorChar + abi + File.separatorChar;
                            if (!TextUtils.isEmpty(name) &&
                                    name.contains(key) && name.contains(soName)) {
                                sb.append(abi + " has lib " + soName + " in apk");
                                haveSo = true;
                                InputStream inputStream = null;
                                try {
                                    inputStream = zipFile.getInputStream(entry);
                                    // Passing false leaves the entry stream open, so the finally
                                    // block below closes it.
                                    sb.append(" md5: " + FileMd5.getInputStreamMD5(inputStream, false));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                sb.append("\n");
                            }
                        }
                    }
                    if (!haveSo) {
                        sb.append(abi + " has no lib " + soName + " in apk\n");
                    }
                }
                closeSilently(zipFile);
                // Resetting to null makes the check for the next APK reflect only its own open
                // attempt.
                zipFile = null;
            }
        }
        sb.append("isVM64: " + isVM64() + "\n");
        return sb.toString();
    }


    /**
     * Calls VMRuntime.getRuntime().is64Bit() through reflection. Any failure, a null runtime or a
     * non-Boolean result gives false.
     */
    public static boolean isVM64() {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = vmRuntime.getDeclaredMethod("getRuntime");
            Object instance = getRuntime.invoke(null);
            if (instance == null) {
                return false;
            }
            Method is64Bit = vmRuntime.getDeclaredMethod("is64Bit");
            Object ret = is64Bit.invoke(instance);
            if (ret instanceof Boolean) {
                return (Boolean) ret;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
