/*
 * Static helpers for the hosting app and other installed packages, built on Android's
 * PackageManager, ActivityManager and launcher shortcut broadcasts. Methods that take no Context
 * reach the system through BaseApplication.getApplication(), so that must already return the
 * running application. Most lookups catch their failures and return null, "", 0 or false instead
 * of throwing, so callers must check for these values. The package name and version getters all go
 * through getPackageInfo(). installOrUpdateApk builds either a FileProvider content URI or a plain
 * file URI, depending on the app's target SDK.
 */
package com.renvozo.library.util.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 创建桌面快捷图标
     *
     * @param appNameResId 桌面快捷图标上的文字
     * @param iconResId    桌面快捷图标
     */
    public static void createDeskShortCut(Context context, Class<?> activityClass, int appNameResId, int iconResId) {
        // The inner intent launches activityClass as a MAIN/LAUNCHER entry and is wrapped in an
        // INSTALL_SHORTCUT broadcast. The label is resolved through BaseApplication's resources,
        // while the icon resource is resolved against the passed context.
        Debug.Print(TAG, " createDeskShortCut !!!");

        // 创建快捷方式的Intent
        Intent shortcutIntent = new Intent();
        // 指定当前的Activity为快捷方式启动的对象
        shortcutIntent.setClass(context, activityClass);
        // 设置匹配的action(必须有:作用不明)
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // 创建快捷方式Intent
        Intent shortIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 获取快捷键的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconResId);
        // 快捷方式的标题
        shortIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, BaseApplication.getApplication().getResources().getString(appNameResId));
        // 快捷方式的动作
        shortIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 不允许重复创建
        shortIntent.putExtra("duplicate", false);
        // 快捷方式的图标
        shortIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        context.sendBroadcast(shortIntent);
    }

    /**
     * 获取指定包名应用的上下文对象
     *
     * @param context 当前的上下文
     * @param apkPath 应用包名
     * @return 新的上下文对象，如果该应用不存在则返回null
     */
    public static Context getApkContext(Context context, String apkPath) {
        Context itemContext;
        try {
            // apkPath is used as a package name, not a file path. An unknown package prints the
            // stack trace and yields null, so callers must check for null before using the
            // context.
            itemContext = context.createPackageContext(apkPath, Context.CONTEXT_IGNORE_SECURITY);
        } catch (NameNotFoundException e) {
            itemContext = null;
            e.printStackTrace();
        }
        return itemContext;
    }

    /**
     * 获得当前应用的安装包对象
     *
     * @return <code>null</code>代表信息获取错误
     */
    public static PackageInfo getPackageInfo() {
        PackageInfo pi = null;
        try {
            PackageManager pm = BaseApplication.getApplication().getPackageManager();
            // Flags 0 ask for the basic package fields only. The catch on Exception turns any
            // failure, including a null application, into a null return.
            pi = pm.getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
        } catch (Exception e) {
        }
        return pi;
    }

    /**
     * 根据指定的包名，获取对应的PackageInfo
     *
     * @param apkPath 包名
     * @return 若该包已安装，则返回其PackageInfo;否则返回null
     */
    public static PackageInfo getApkPackageInfo(String apkPath) {
        PackageInfo pi = null;
        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        try {
            pi = pm.getPackageInfo(apkPath, 0);
        } catch (NameNotFoundException e) {
            pi = null;
        }
        return pi;
    }

    /**
     * 获得当前安装包对象的包名
     *
     * @return 包名
     */
    public static String getApkPackageName() {
        PackageInfo pi = getPackageInfo();
        if (pi == null) {
            return "";
        }
        return pi.packageName;
    }

    /**
     * 返回程序的版本号，如果获取失败，返回0
     */
    public static int getApkVersionCode() {
        // A fresh PackageInfo is fetched on every call. Because 0 is the failure value, a real
        // versionCode of 0 can't be told apart from a failed lookup.
        PackageInfo pi = getPackageInfo();
        if (pi == null) {
            return 0;
        }
        return pi.versionCode;
    }

    /**
     * 返回程序版本名，如果获取失败，返回空
     */
    public static String getApkVersionName() {
        PackageInfo pi = getPackageInfo();
        if (pi == null) {
            return "";
        }
        return pi.versionName;
    }

    /**
     * Queries the ACTION_MAIN activities declared by packageName and takes the label of the first
     * match. When nothing matches, iterator().next() throws NoSuchElementException, which is
     * logged, and null is returned.
     */
    public static String getAppName(Context context, String packageName) {
        String appName = null;
        try {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.setPackage(packageName);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> apps = pm.queryIntentActivities(launchIntent, 0);
            ResolveInfo ri = apps.iterator().next();
            appName = ri.loadLabel(pm).toString();
        } catch (Exception e) {
            Debug.e(e);
        }
        return appName;
    }

    /**
     * 通过应用包名获取打开应用节点
     *
     * @param context     上下文
     * @param packageName <code>String</code> 应用包名
     * @return 打开应用节点
     */
    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent i = null;
        try {
            PackageManager manager = context.getPackageManager();
            // Null comes back both when the package has no launch entry and when the lookup
            // throws.
            i = manager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /* get memery state */
    public static String getMemState() {
        // Java heap sizes are divided by 1048576 (1024*1024) to get MiB, and used = total - free.
        // Native heap allocation is added to give totalUsed. Example: total 64, free 16, native 10
        // gives [used]=48.000 and [totalUsed]=58.000, formatted to three decimals.
        double memory = (Runtime.getRuntime().totalMemory()) / 1048576.0;
        double freeMemory = (Runtime.getRuntime().freeMemory()) / 1048576.0;
        double maxMemory = (Runtime.getRuntime().maxMemory()) / 1048576.0;
        double exMemory = (android.os.Debug.getNativeHeapAllocatedSize()) / 1024.0 / 1024.0;
        String memeInfo;
        DecimalFormat df = new DecimalFormat("0.000");

        memeInfo = "[Memery State] " + "[used]=" + df.format(memory - freeMemory) + "[exernalMem]=" + df.format(exMemory)
            + " [totalUsed]=" + df.format((memory - freeMemory) + exMemory) + " [maxMem]=" + df.format(maxMemory);
        return memeInfo;
    }

    /**
     * 得到Manifest中对应的boolean值
     */
    public static boolean getMetaBooleanValue(String metaName) {
        try {
            ApplicationInfo info = BaseApplication.getApplication().getPackageManager()
                .getApplicationInfo(BaseApplication.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest declares no meta-data, metaData is null, and the resulting
            // NullPointerException is caught below, returning false. A missing key also yields
            // false, because that is Bundle.getBoolean's default.
            return info.metaData.getBoolean(metaName);
        } catch (NameNotFoundException e) {
            Debug.PrintError(e);
            return false;
        } catch (Exception e) {
            Debug.PrintError(e);
            return false;
        }
    }

    /**
     * 得到Manifest中对应的String值
     */
    public static String getMetaStringValue(String metaName) {
        try {
            ApplicationInfo info = BaseApplication.getApplication().getPackageManager()
                .getApplicationInfo(BaseApplication.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key returns null from getString. Null metaData or a failed lookup also
            // ends in null through the catch blocks, so null covers every failure.
            return info.metaData.getString(metaName);
        } catch (NameNotFoundException e) {
            Debug.PrintError(e);
            return null;
        } catch (Exception e) {
            Debug.PrintError(e);
            return null;
        }
    }

    /**
     * Same lookup as getApkPackageInfo, but it prints the stack trace when the package isn't
     * installed.
     */
    public static PackageInfo getPackageInfo(String apkName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(apkName, 0);
        } catch (NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * 安装或更新apk
     *
     * @param apkFile apk文件，不能为空
     */
    public static void installOrUpdateApk(String apkFile) {
        // Passing null makes the two-argument overload fall back to "<packageName>.fileProvider".
        installOrUpdateApk(apkFile, null);
    }

    /**
     * 安装或更新apk
     *
     * @param apkFile   apk文件，不能为空
     * @param authority FileProvider的authority，如果传入null 则默认使用
     *                  {@link BaseApplication#getApplication()}.packageName + {@code .fileProvider}
     */
    public static void installOrUpdateApk(String apkFile, String authority) {
        try {
            // mimeType stays "" when the file has no suffix. For a suffix that MimeTypeMap doesn't
            // know, it becomes null, and the intent carries no type.
            String extension = FileUtils.getFileSuffix(apkFile);
            String mimeType = "";
            if (!TextUtils.isEmpty(extension)) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (BaseApplication.getApplication()
                .getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                // setFlags replaces any existing flags, so it has to come before addFlags.
                // Otherwise NEW_TASK would be wiped out.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 从Application启动Activity需要新任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (TextUtils.isEmpty(authority)) {
                    authority = BaseApplication.getApplication().getPackageName() + ".fileProvider";
                }
                // getUriForFile throws IllegalArgumentException when the file is outside every
                // path configured for that authority. That exception lands in the catch below and
                // is only logged.
                Uri uri = FileProvider.getUriForFile(BaseApplication.getApplication(), authority, new File(apkFile));
                intent.setDataAndType(uri, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkFile)), mimeType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The activity is started from the application context, which is why both branches add
            // FLAG_ACTIVITY_NEW_TASK.
            BaseApplication.getApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    /**
     * Returns true only when PackageManager finds the package; NameNotFoundException leaves
     * packageInfo null, so the result is false.
     */
    public static boolean isExistApkPackage(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否在前台运行
     */
    public static boolean isRunningForeground(Context context) {
        // Only the first entry returned by getRunningAppProcesses is inspected. The result is true
        // only if that process has IMPORTANCE_FOREGROUND and its processName equals this package
        // name, so a process with a name other than the package name never matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // 取第一个进程，判断其是否为本应用的前台进程
        RunningAppProcessInfo appProcess = appProcesses != null && appProcesses.size() > 0 ? appProcesses
            .get(0) : null;
        String currentPackageName = null;
        if (appProcess != null && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            currentPackageName = appProcess.processName;
        }
        if (currentPackageName != null && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 开启指定包名的一个APP
     */
    public static boolean launchApp(Context context, String packageName) {
        // Returns false without starting anything when the context is null or the package has no
        // launch intent.
        if (null != context) {
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (null != appIntent) {
                context.startActivity(appIntent); //如果Intent为null，直接执行此行会导致程序异常累奔溃，直接返回false
                return true;
            } else {
                Debug.e("launch App, the get Intent is null. Make sure the app has installed.");
            }
        } else {
            Debug.e("launch App context is null");
        }
        return false;
    }

    /**
     * 移除桌面快捷键的代码
     */
    public static void removeDeskShortCut(String launcherPat, int appNameResId) {
        // Builds the inverse of createDeskShortCut. It targets launcherPat inside this app's
        // package through a ComponentName, takes the label from ResourcesUtils, and broadcasts
        // from the application context instead of a caller's context.
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        ComponentName comp = new ComponentName(BaseApplication.getApplication().getPackageName(), launcherPat);
        Intent shortcutIntent = new Intent();
        shortcutIntent.setComponent(comp);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //设置快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, ResourcesUtils.getString(appNameResId));
        // 设置快捷键对应的启动类
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        //发送广播
        BaseApplication.getApplication().sendBroadcast(shortcut);
    }
}
