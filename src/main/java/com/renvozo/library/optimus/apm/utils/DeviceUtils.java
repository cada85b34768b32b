/*
 * Collects device facts for APM reports: screen resolution, internal storage totals and RAM
 * totals. The resolution is computed once and then kept for the life of the process. Storage and
 * RAM figures are held as JSON objects and recomputed at most once per 10 seconds of elapsed
 * realtime. Sizes are kilobyte strings, with a placeholder string when a value cannot be read.
 * Errors in the public methods are caught and logged or ignored, so they return a value instead of
 * throwing.
 */
package com.renvozo.library.optimus.apm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class DeviceUtils {

    /**
     * Stays null until a real read succeeds, so the 0x0 fallbacks are never cached.
     */
    private static String sSavedResolution;
    private static final String INFO_KEY_ROM_TOTAL = "romTotal";
    private static final String INFO_KEY_ROM_FREE = "romFree";
    private static final String INFO_KEY_RAM_TOTAL = "ramTotal";
    private static final String INFO_KEY_RAM_FREE = "ramFree";


    /**
     * Minimum age in milliseconds before the ROM and RAM figures are read again.
     */
    private static final long REFRESH_ROM_RAM_TIME_SPAN = 10 * 1000L;


    public static String getResolution(Context context) {
        if (!TextUtils.isEmpty(sSavedResolution)) {
            return sSavedResolution;
        }
        if (context == null) {
            return "0x0";
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return "0x0";
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return "0x0";
        }

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, without subtracting system decor areas the
        // way getMetrics does.
        display.getRealMetrics(dm);

        int[] screenSize = getScreenSize(dm);
        // Height comes first: width 1080 and height 1920 give 1920x1080.
        sSavedResolution = screenSize[1] + "x" + screenSize[0];
        return sSavedResolution;
    }

    private static int[] getScreenSize(DisplayMetrics dm) {
        // Index 0 holds width and index 1 height. A null metrics object yields 0 for both.
        int[] screenSize = new int[2];

        if (dm == null) {
            return screenSize;
        }

        try {
            // Reads the hidden noncompat fields by reflection. Any error, such as the field not
            // existing, falls back to the public widthPixels and heightPixels.
            Field noncompatWidthPixels = dm.getClass().getDeclaredField("noncompatWidthPixels");
            noncompatWidthPixels.setAccessible(true);
            screenSize[0] = (Integer) noncompatWidthPixels.get(dm);

            Field noncompatHeightPixels = dm.getClass().getDeclaredField("noncompatHeightPixels");
            noncompatHeightPixels.setAccessible(true);
            screenSize[1] = (Integer) noncompatHeightPixels.get(dm);
        } catch (Exception e) {
            ApmLogger.e(e);
            //反射获取失败时，退回使用普通的宽高
            screenSize[0] = dm.widthPixels;
            screenSize[1] = dm.heightPixels;
        }
        return screenSize;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeightNotSafe(Context context) {
        Resources resourse = context.getResources();
        // getIdentifier returns 0 when the system dimen is absent, and getDimensionPixelSize then
        // throws Resources.NotFoundException, which this method does not catch.
        int resourceId = resourse.getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = resourse.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    /**
     * 获取底部虚拟导航栏
     */
    private static int getNavigationBarHeightNotSafe(Context context) {
        Resources resources = context.getResources();
        // Same lookup as the status bar height, with the same exception when the dimen is absent.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 上一次获取的ROM大小信息
     */
    private static JSONObject sSavedROMInfo = new JSONObject();
    private static long sSavedRomInfoTime = 0;

    public static JSONObject getRomInfo(Context context) {
        //缓存上一次的内存信息，避免要多次获取内存信息
        long currentTime = SystemClock.elapsedRealtime();
        // Within 10 s of the last refresh the cached object is returned, even if that refresh
        // failed.
        if (currentTime - sSavedRomInfoTime <= REFRESH_ROM_RAM_TIME_SPAN) {
            return sSavedROMInfo;
        }

        // The timestamp moves before reading, so a failed read is not retried until the window
        // passes, and the previous object is returned meanwhile.
        sSavedRomInfoTime = currentTime;

        JSONObject object = new JSONObject();
        try {
            String[] size = getRomInfoInternal(context);
            object.put(INFO_KEY_ROM_TOTAL, size[0]);
            object.put(INFO_KEY_ROM_FREE, size[1]);

            //保存上一次的返回
            sSavedROMInfo = object;
        } catch (Throwable e) {
            ApmLogger.w(e);
        }
        return sSavedROMInfo;
    }

    /**
     *
     * 上一次获取的RAM大小信息
     */
    private static JSONObject sSavedRAMInfo = new JSONObject();
    private static long sSavedRAMInfoTime = 0;
    public static JSONObject getRamInfo(Context context) {
        //缓存上一次的内存信息，避免要多次获取内存信息
        long currentTime = SystemClock.elapsedRealtime();
        // Same 10-second caching as getRomInfo, kept separately for RAM.
        if (currentTime - sSavedRAMInfoTime <= REFRESH_ROM_RAM_TIME_SPAN) {
            return sSavedRAMInfo;
        }

        sSavedRAMInfoTime = currentTime;
        JSONObject object = new JSONObject();
        try {
            String[] size = getRamInfoInternal(context);
            object.put(INFO_KEY_RAM_TOTAL, size[0]);
            object.put(INFO_KEY_RAM_FREE, size[1]);

            //保存上一次的返回
            sSavedRAMInfo = object;
        } catch (Throwable e) {
            ApmLogger.w(e);
        }
        return sSavedRAMInfo;
    }

    /**
     *
     * 获取RAM大小信息
     */
    private static String[] getRamInfoInternal(Context context) {
        long size = 0;
        long avail = 0;
        String[] result = new String[]{"未知大小", "未知大小"};
        try {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(mi);
            size = mi.totalMem;
            avail = mi.availMem;
            // totalMem and availMem are bytes, and dividing by 1024 gives KB, e.g. 4,294,967,296
            // bytes becomes 4194304.
            result[0] = size / 1024 + "";
            result[1] = avail / 1024 + "";
        } catch (Throwable e) {
        }
        // When ActivityManager gives no total, the first line of /proc/meminfo is read. Only the
        // total is filled in, and the free value keeps the placeholder.
        if (size <= 0) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile("/proc/meminfo", "r");
                String line = raf.readLine();
                if (line != null) {
                    // A line such as MemTotal: 3809180 kB splits into three tokens, and the middle
                    // one is used only when the unit is kB.
                    String[] ms = line.split("\\s+");
                    if (ms.length > 2 && ms[2].equalsIgnoreCase("kB")) {
                        // 获取KB
                        result[0] = Long.parseLong(ms[1]) + "";
                    }
                }
            } catch (Throwable e) {
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    /**
     * 通过Environment和StatFs方式获取ROM内存大小
     */
    private static String[] getRomInfoInternal(Context context) {
        String[] result = new String[]{"未知大小", "未知大小"};
        try {
            File data = Environment.getDataDirectory();
            try {
                long total = data.getTotalSpace();
                long free = data.getUsableSpace();
                // Throwing here moves to the StatFs path in the inner catch whenever either value
                // is not positive.
                if (total <= 0 || free <= 0) {
                    throw new UnsupportedOperationException(
                            "file can not get value");
                }
                result[0] = total / 1024 + "";
                result[1] = free / 1024 + "";
            } catch (Throwable e) {
                StatFs fs = new StatFs(data.getAbsolutePath());
                long blockSize = fs.getBlockSizeLong();
                long blockTotal = fs.getBlockCountLong();
                long blockFree = fs.getAvailableBlocksLong();
                // Block count times block size gives bytes, e.g. 1,000,000 blocks of 4096 bytes is
                // 4,096,000,000 bytes, or 4000000 KB.
                result[0] = blockTotal * blockSize / 1024 + "";
                result[1] = blockFree * blockSize / 1024 + "";
            }
        } catch (Throwable e) {
        }

        return result;
    }

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private DeviceUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }
}
