/*
 * Static helpers for app and device facts: process name, package version and signature digest,
 * locale, time zone, process bitness, a vendor system version and the binder caller's package.
 * Most of them cache their result in static fields after the first successful lookup. Package data
 * flows through getPackageInfo2, which fills Holder as a side effect, and getVersionCode and
 * getVersionName query again only while their cached value is still unset. The overloads that take
 * a TeemoConfig return fixed placeholders unless the matching privacy control is on.
 */
package com.renvozo.library.analytics.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.analytics.base.R;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.nativelib.NativeBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtil {

    /**
     * Countdown budgets for the two lookups below. Starting at 2, each allows three attempts
     * before it gives up (see getVariantId and getVendorSystemVersion).
     */
    private static int variantIdRetries = 2;
    private static int vendorVersionRetries = 2;
    /**
     * Stays null until a lookup succeeds; a non-null name is kept for the life of the process.
     */
    private static String currentProcessName;
    /**
     * 0 means unknown; it is set to 64 or 32 once the bitness is known.
     */
    private static int envDigits;
    private static Locale cachedLocale;

    private static String vendorSystemVersion = "";

    private static String variantId = "";

    /**
     * populate overwrites the three package fields on every successful getPackageInfo2 call;
     * signatureMd5 is set only by getSignatureMd5.
     */
    private static class Holder {
        static String packageName;
        static int versionCode;
        static String versionName;

        static String signatureMd5;

        static void populate(final PackageInfo pi) {
            if (pi == null) {
                return;
            }
            //这里只读取字符串，可以安全的不持有Context引用。
            packageName = pi.packageName;
            versionCode = pi.versionCode;
            versionName = pi.versionName;
        }
    }

    @Nullable
    private static PackageInfo getPackageInfo2(final Context context, int flags) {
        PackageInfo pkgInfo = null;
        if (context == null) {
            BaseLog.w("AU", "gpiafh ctx is null!");
            return null;
        }
        // Any PackageManager failure is swallowed and returns null, and Holder is left unchanged.
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            Holder.populate(pkgInfo);
        } catch (Exception ignore) {
        }
        return pkgInfo;
    }

    private static String readCmdlineProcessName() {
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds the process name padded with NUL bytes. trim strips trailing NULs
            // because it removes every character at or below a space. An empty file makes readLine
            // return null, so trim throws and the method returns null.
            int pid = android.os.Process.myPid();
            File file = new File("/proc/" + pid + "/cmdline");
            bufferedReader = new BufferedReader(new FileReader(file));
            String firstLine = bufferedReader.readLine();
            return firstLine.trim();
        } catch (final Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early return and the failure path.
            IoUtil.close(bufferedReader);
        }
    }

    /**
     * 判断当前是否是主进程
     *
     * @return 判断当前进程是否是应用的主进程。获取不到当前进程名时视为主进程。
     */

    public static boolean isMainProcess(Context context) {
        return isMainProcess(context, true);
    }

    public static boolean isMainProcess(Context context, boolean forceRefresh) {
        return isMainProcess(context, forceRefresh, true);
    }

    public static boolean isMainProcess(Context context, boolean forceRefresh, boolean defaultValue) {
        String processName = getCurrentProcessName(context, forceRefresh);
        // An unknown name counts as the main process for the shorter overloads, which pass true.
        // Otherwise the name must equal getMainProcessName exactly, so "com.example.app:push"
        // against "com.example.app" gives false.
        if (processName == null || processName.length() <= 0) {
            return defaultValue;
        }
        return getMainProcessName(context).equals(processName);
    }

    public static String getCurrentProcessName(Context context) {
        return getCurrentProcessName(context, true);
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context, boolean forceRefresh) {
        // Only a non-null name is cached, so a failed lookup is retried on the next call.
        if (currentProcessName != null) {
            return currentProcessName;
        }

        Class<?> clsAt;
        Method m;
        Object at;
        // API 28 and later use the public Application.getProcessName; a null result there leaves
        // the cache empty.
        if (Build.VERSION.SDK_INT >= 28) {
            currentProcessName = Application.getProcessName();
            return currentProcessName;
        }
        try {
            // Below API 28, the hidden ActivityThread is reached by reflection in this order:
            // first its static currentProcessName, then getProcessName on the
            // currentActivityThread instance, then /proc cmdline. If finding or calling
            // currentActivityThread throws, the outer catch ends the search and returns null.
            clsAt = Class.forName("android.app.ActivityThread", false, AppUtil.class.getClassLoader());
            try {
                m = clsAt.getDeclaredMethod("currentProcessName");
                m.setAccessible(true);
                at = m.invoke(null);
                if (at instanceof String) {
                    currentProcessName = (String) at;
                    return currentProcessName;
                }
            } catch (Throwable ignore) {
            }
            m = clsAt.getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            at = m.invoke(null);
            try {
                m = clsAt.getDeclaredMethod("getProcessName");
                m.setAccessible(true);
                at = m.invoke(at);
                if (at instanceof String) {
                    currentProcessName = (String) at;
                    return currentProcessName;
                }
            } catch (Throwable ignore) {
            }

            // 当前 getProcessName 方式都失效了，使用最后的兜底方法
            currentProcessName = readCmdlineProcessName();
            if (!TextUtils.isEmpty(currentProcessName)) {
                return currentProcessName;
            }
        } catch (Throwable ignore) {
        }
        return currentProcessName;
    }

    /**
     * 获取当前环境位数
     *
     * @return 64:64位 32：32位 未知时为之前缓存的值（初始为0）
     */
    public static int getEnvDigits(Context context) {
        // A positive value is cached. An unknown result leaves envDigits at 0, so the next call
        // asks again.
        if (envDigits > 0) {
            return envDigits;
        }
        Boolean is_64_bit = isProcessIn64Bit(context);
        if (is_64_bit == null) {
            return envDigits;
        }
        // For example, is64Bit returning true caches 64, and every later call returns it directly.
        envDigits = is_64_bit ? 64 : 32;
        return envDigits;
    }

    @NonNull
    public static String[] getLanguageAndCountry(@Nullable TeemoConfig teemoConfig) {
        // Only a config whose hardware-accessories control is on gets a fresh locale read;
        // everything else gets {"Non", "Non"}.
        if (teemoConfig != null && teemoConfig.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return getLanguageAndCountry(true);
        }
        return new String[]{"Non", "Non"};
    }

    /**
     * 返回系统国家码
     * Contract: 获取不到时为unknown;
     */
    @NonNull
    public static String getSystemCountryCode() {
        // Uses the cached locale, because forceUpdate is false, and maps the "Non" placeholder or
        // an empty code to "unknown".
        final String country = getLanguageAndCountry(false)[1];
        if (TextUtils.isEmpty(country) || TextUtils.equals(country, "Non")) {
            return "unknown";
        }
        return country;
    }

    @NonNull
    public static String getSystemCountryCode(@Nullable TeemoConfig teemoConfig) {
        // When gated off this returns "", unlike the ungated overload, which returns "unknown".
        if (teemoConfig != null && teemoConfig.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return getSystemCountryCode();
        }
        return "";
    }

    @Nullable
    public static String getTimeZoneGMT(@Nullable TeemoConfig teemoConfig) {
        // Null when the config is missing or the time-zone control is off.
        if (teemoConfig != null && teemoConfig.isPrivacyControlOn(PrivacyControl.C_TIMEZONE)) {
            return getTimeZoneGMT();
        }
        return null;
    }

    @NonNull
    public static String getLanguageAndCountryCombine() {
        return getLanguageAndCountryCombine(false);
    }

    /**
     * 返回语言码 + 国家码
     */
    @NonNull
    public static String getLanguageAndCountryCombine(boolean forceUpdate) {
        // For example, locale en-US gives "en_US", and a locale with only a language gives
        // "en_Non".
        String[] lc = getLanguageAndCountry(forceUpdate);
        return lc[0] + "_" + lc[1];
    }

    /**
     * 返回语言码和国家码
     */
    @NonNull
    public static String[] getLanguageAndCountry(boolean forceUpdate) {
        // The first call caches the default locale, so a later change to the default shows up only
        // when forceUpdate is true.
        Locale loc = cachedLocale;
        if (loc == null || forceUpdate) {
            loc = Locale.getDefault();
            cachedLocale = loc;
        }

        String lang = loc.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = "Non";
        }
        String country = loc.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = "Non";
        }
        return new String[]{lang, country};
    }

    /**
     * GMT时区码, 即 GMT+XX:XX
     */

    public static String getTimeZoneGMT() {
        try {
            final TimeZone timeZone = TimeZone.getDefault();
            if (timeZone != null) {
                final Date date = new Date();
                // The 'GMT'XXX pattern prints a zero offset as "Z", which would give "GMTZ", so
                // zero is handled here as "GMT+00:00". A +5:30 zone, for example, prints
                // "GMT+05:30". The offset is taken at the current instant, so daylight saving is
                // included.
                if (timeZone.getOffset(date.getTime()) == 0) {
                    return "GMT" + "+00:00";
                } else {
                    final SimpleDateFormat rfcTimeFormat = new SimpleDateFormat("'GMT'XXX", Locale.US);
                    rfcTimeFormat.setTimeZone(TimeZone.getDefault());
                    return rfcTimeFormat.format(date);
                }
            }
        } catch (Throwable ignore) {
        }
        // Reached when the default zone is null or formatting throws.
        return null;
    }

    @Nullable
    @CheckResult
    public static String getVariantId(@Nullable Context ctx) {
        String id = variantId;
        // An empty string means not read yet; a non-empty value is returned from the cache.
        if (!id.isEmpty()) {
            return id;
        }
        // The counter drops before each read, so while the string resource stays empty it is read
        // at most three times (2→1→0→-1). A null ctx returns the empty string without using an
        // attempt.
        if (variantIdRetries < 0 || ctx == null) {
            return id;
        }
        variantIdRetries--;
        id = ctx.getString(R.string.meitu_ci_variant_id);
        variantId = id;
        return id;
    }

    /**
     * 获取真实的系统版本
     */

    public static String getVendorSystemVersion() {
        if (!TextUtils.isEmpty(vendorSystemVersion)) {
            return vendorSystemVersion;
        }
        // Post-decrement: starting at 2, the check passes at 2, 1 and 0, allowing three failed
        // lookups. On the fourth call the counter is -1, and "unknown" is stored; since it is
        // non-empty, every later call returns it.
        if (vendorVersionRetries-- < 0) {
            vendorSystemVersion = "unknown";
            return vendorSystemVersion;
        }
        String version = "";
        try {
            NativeBridge nativeBridge = new NativeBridge();
            // Upper-cased with Locale.US so that matching does not depend on the device's default
            // locale.
            String brand = Build.BRAND.toUpperCase(Locale.US);

            // Each case passes one or more property keys to nativeBridge.vsvr. Several try a
            // further key only when the previous result is null or blank after trimming, and
            // unlisted brands leave version empty.
            switch (brand) {
                case "HUA_WEI":
                case "HUAWEI":
                    version = "";
                    version = nativeBridge.vsvr("ro.build.version.emui");
                    break;
                case "HONOR":
                    version = nativeBridge.vsvr("ro.build.version.magic");
                    if (TextUtils.isEmpty(version != null ? version.trim() : null)) {
                        version = nativeBridge.vsvr("ro.build.version.emui");
                    }
                    break;
                case "ONEPLUS":
                case "OPPO":
                case "REALME":
                    version = nativeBridge.vsvr("ro.build.version.opporom");
                    if (TextUtils.isEmpty((null == version) ? null : version.trim())) {
                        version = nativeBridge.vsvr("ro.build.version.oplusrom");
                    }
                    break;
                case "VIVO":
                case "IQOO":
                    version = nativeBridge.vsvr("ro.vivo.os.version");
                    break;
                case "XIAOMI":
                case "REDMI":
                case "BLACKSHARK":
                    version = nativeBridge.vsvr("ro.mi.os.version.name");
                    if (TextUtils.isEmpty((null == version) ? null : version.trim())) {
                        version = nativeBridge.vsvr("ro.miui.ui.version.name");
                    }
                    break;
                case "ASUS":
                    version = nativeBridge.vsvr("ro.build.asus.version");
                    if (TextUtils.isEmpty((null == version) ? null : version.trim())) {
                        // 获取不到给个兜底值
                        version = nativeBridge.vsvr("ro.build.display.id");
                    }
                    break;
                case "NUBIA":
                    version = nativeBridge.vsvr("ro.build.rom.id");
                    if (TextUtils.isEmpty((null == version) ? null : version.trim())) {
                        version = nativeBridge.vsvr("ro.build.nubia.rom.code");
                    }
                    break;
                case "TDTECH":
                    version = nativeBridge.vsvr("ro.build.version.emui");
                    break;
                case "MEIZU":
                    version = nativeBridge.vsvr("ro.build.display.id");
                    break;
                case "SAMSUNG":
                    version = nativeBridge.vsvr("ro.build.PDA");
                    boolean isError = TextUtils.isEmpty((null == version) ? null : version.trim());
                    if (isError) {
                        version = nativeBridge.vsvr("ro.build.version.incremental");
                    }
                    isError = TextUtils.isEmpty((null == version ? null : version.trim()));
                    if (isError) {
                        // 获取不到给个兜底值
                        version = nativeBridge.vsvr("ro.build.display.id");
                    }
                    break;
                case "LENOVO":
                case "ZUK":
                    version = nativeBridge.vsvr("ro.lenovo.series");
                    if (version == null || TextUtils.isEmpty(version.trim())) {
                        version = nativeBridge.vsvr("ro.build.version.incremental");
                    }
                    break;
                case "MOTOROLA":
                    version = nativeBridge.vsvr("ro.build.version.full");
                    if (version == null || TextUtils.isEmpty(version.trim())) {
                        version = nativeBridge.vsvr("ro.build.version.incremental");
                    }
                    break;
                default:
                    break;

            }

        } catch (Throwable e) {
            // Any Throwable is logged at debug level, and whatever value was gathered before it is
            // kept.
            BaseLog.d("AU", "" + e);
        }

        // Only a non-empty result is cached, trimmed. An empty one returns "unknown" without
        // caching, so the next call tries again while the budget lasts.
        if (!TextUtils.isEmpty(version)) {
            vendorSystemVersion = version.trim();
            return vendorSystemVersion;
        }
        return "unknown";
    }

    /**
     * 获取版本号，若版本号尚未初始化，则进行初始化。
     *
     * @return 版本号。
     */
    public static int getVersionCode(final Context context) {
        // 0 means not loaded yet, so the package is queried again on each call until a non-zero
        // code is stored.
        if (Holder.versionCode == 0) {
            if (context == null) {
                BaseLog.w("AU", "gvc ctx is null!");
                return 0;
            }
            getPackageInfo2(context, 0);

        }
        return Holder.versionCode;
    }

    /**
     * 获取版本名，若版本名尚未初始化，则进行初始化。
     *
     * @return 版本名。
     */
    public static String getVersionName(final Context context) {
        // Queries again on each call while the cached name is null or empty.
        if (TextUtils.isEmpty(Holder.versionName)) {
            if (context == null) {
                BaseLog.w("AU", "gvn ctx is null!");
                return "";
            }
            getPackageInfo2(context, 0);
        }
        return Holder.versionName;
    }

    /**
     * 获取当前主进程名
     *
     * @return 主进程名　失败则返回Package名
     */
    @NonNull
    public static String getMainProcessName(final Context context) {
        if (context == null) {
            BaseLog.w("AU", "gmpn ctx is null!");
            return "";

        }
        // processName is the application's process name from the manifest; the package name is
        // used only when that field is null.
        ApplicationInfo info = context.getApplicationInfo();
        String processName = info.processName;
        if (processName != null) {
            return processName;
        }

        String packageName = context.getPackageName();
        return packageName;
    }

    @Nullable
    public static String getSignatureMd5(final Context context) {
        // Once a digest has been computed, it is returned without querying PackageManager.
        if (!TextUtils.isEmpty(Holder.signatureMd5)) {
            return Holder.signatureMd5;
        }
        // GET_SIGNATURES fills PackageInfo.signatures. Only the first signature's bytes are
        // hashed, and an empty digest is neither cached nor returned.
        final PackageInfo pkgInfo = getPackageInfo2(context, PackageManager.GET_SIGNATURES);
        if (pkgInfo == null) return null;
        final Signature[] signatures = pkgInfo.signatures;
        if (signatures == null || signatures.length < 1) return null;
        final String md5 = Md5Util.generateMD5(signatures[0].toByteArray());
        if (TextUtils.isEmpty(md5)) return null;
        Holder.signatureMd5 = md5;
        return md5;
    }

    /**
     * 判断当前应用是否是64位应用
     *
     * @return ：Boolean 如果true:64位 false：32位  null : 未知
     */

    @Nullable
    public static Boolean isProcessIn64Bit(Context context) {
        try {
            // Any Exception is reported as null, which getEnvDigits treats as unknown and retries
            // later.
            return android.os.Process.is64Bit();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 通过 findLibrary 或 ABI 列表判断是否是64位
     *
     * @return true:64位 false：32位
     */

    private static boolean is64BitAbi(Context context) {
        try {
            ClassLoader applicationLoader = context.getApplicationContext().getClassLoader();

            // Asks the app's class loader, through reflection on findLibrary, where "art" would
            // load from; a path containing "lib64" means 64-bit. A non-String result, or a path
            // without "lib64", returns false without reaching the ABI scan.
            Method fl = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);

            Object inv = fl.invoke(applicationLoader, "art");
            return inv instanceof String && ((String) inv).contains("lib64");
        } catch (Exception ignored) {
            // some other trick
            for (String s : Build.SUPPORTED_ABIS) {
                if (s != null && s.contains("arm64")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Meaningful inside a binder call, where getCallingUid gives the remote caller's UID; outside
     * one it returns this process's own UID.
     */
    public static boolean checkCallingClientIsSelf(@NonNull Context context) {
        // 获取请求过来的UID
        int callerUid = Binder.getCallingUid();
        PackageManager pm = context.getPackageManager();
        // 获取UID的pkg集合
        String[] packages = pm.getPackagesForUid(callerUid);
        // Only the first package sharing the caller's UID is compared with this app's package
        // name.
        return packages != null && packages.length > 0 && packages[0].equals(context.getPackageName());
    }
}
