/*
 * Static helpers for the web container. Every log method checks isDebug on each call, so turning
 * CommonWebView logging on or off takes effect at once. The three-argument isApkFile tries the
 * MIME type, then the URL path, then a file name guessed from the download headers.
 * isNeedUpdateApp compares an all-digit minimum against versionCode and any other minimum part by
 * part through compareVersion and parseVersionPart. getHttpLangParam supplies the language that
 * getLocalLang returns and that callers can pass to the user agent tag.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.AppMarketUtil;
import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.library.util.ui.widgets.MTToast;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Helpers of the web container: logging (written only while {@link CommonWebView#isWriteLog()}),
 * permissions, app and language info, apk downloads, files.
 */
public class Utils {

    /**
     * Version of the web container, sent in the user agent tag.
     */
    private static final String WEBVIEW_VERSION = "5.2.0";

    /**
     * Compared case-insensitively in isApkFile and returned unchanged by getMimeType.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Utils() {
    }

    /**
     * This gate is read on every call, not cached, so the log methods below follow the current
     * CommonWebView setting.
     */
    public static boolean isDebug() {
        return CommonWebView.isWriteLog();
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (isDebug()) {
            // Log.e appends the throwable's stack trace to the message.
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void debug(String tag, String msg) {
        // This is an alias of d, so it is gated the same way.
        d(tag, msg);
    }

    public static void showToast(String text) {
        MTToast.show(text);
    }

    public static String getAppName(Context context) {
        return getApplicationLabel(context);
    }

    public static String getApplicationLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // If no label loads, the package name is used so the result is not null.
        return label == null ? context.getPackageName() : label.toString();
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Above Android P (scoped storage) no grant is needed; at P and lower the permission is
     * checked.
     */
    public static boolean checkPermissionLowerThanP(Context context, String permission) {
        // P is API 28. On API 29 and higher this is true without asking. On API 28 or lower the
        // real grant state decides.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P || checkPermission(context, permission);
    }

    public static String getMimeType() {
        return APK_MIME_TYPE;
    }

    public static boolean isApkFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // Locale.ROOT keeps the lower-casing independent of the device locale, so ".APK" matches
        // everywhere.
        return (path != null ? path : url).toLowerCase(Locale.ROOT).endsWith(".apk");
    }

    public static boolean isApkFile(String url, String contentDisposition, String mimeType) {
        return APK_MIME_TYPE.equalsIgnoreCase(mimeType)
                || isApkFile(url)
                || isApkFile(getFileNameByUrl(url, contentDisposition, mimeType));
    }

    public static String getFileNameByUrl(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Installs through the app's FileProvider: the authority set with
     * CommonWebView.setAppProviderAuthority, else the one found in the manifest.
     */
    public static void installOrUpdateApk(String path) {
        AppUtils.installOrUpdateApk(path, FileNameGenerator.findProvider(BaseApplication.getApplication(), new File(path)));
    }

    /**
     * The uri of a finished system download is handed on by its path; the FileProvider makes the
     * uri the installer reads.
     */
    public static void installOrUpdateApk(String path, Uri uri) {
        installOrUpdateApk(path);
    }

    /**
     * Language sent to pages: Chinese as zh-Hans or zh-Hant, other languages by their code.
     */
    public static String getHttpLangParam() {
        // The default locale is read on each call, so a language change in the app shows up on the
        // next request.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            // The script is checked first, then the country. zh_TW, zh_HK and zh_MO give zh-Hant.
            // zh_CN, or a bare zh with no script or country, gives zh-Hans.
            boolean traditional = "Hant".equals(locale.getScript())
                    || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh-Hant" : "zh-Hans";
        }
        // Non-Chinese locales send only the language code. For example, en_US gives "en" and the
        // country is dropped.
        return language;
    }

    public static String getLocalLang() {
        return getHttpLangParam();
    }

    /**
     * Tag appended to the user agent: web container version, app package and version, language.
     */
    public static String getMeituUATag(Context context, String language) {
        // Example: for package com.example.app, version 1.0 and language "en", the tag is
        // "MTWebView/5.2.0 (com.example.app/1.0; en)". String concatenation writes a null version
        // name as the text "null".
        return "MTWebView/" + WEBVIEW_VERSION + " (" + context.getPackageName() + "/"
                + AppUtils.getApkVersionName() + "; " + language + ")";
    }

    public static long getDirSize(File dir) {
        // A null or missing path counts as 0 bytes instead of throwing.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file ends the recursion with its own length.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, so that directory adds 0. For
        // example, a directory holding a 10-byte file and a subdirectory with a 5-byte file gives
        // 15.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    public static boolean canRead(String path) {
        // An empty path returns false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).canRead();
    }

    public static boolean startAppMarket(Context context, String packageName) {
        return AppMarketUtil.openAppMarket(context, packageName, true);
    }

    /**
     * Saves the first frame of the video as a jpg in the cache; null when none can be read.
     */
    public static String getVideoThumbPath(CommonWebView webView, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            // A bad path or unreadable source throws here and ends in the catch, which returns
            // null.
            retriever.setDataSource(videoPath);
            // Time 0 is in microseconds. The default option of getFrameAtTime takes the sync frame
            // closest to that time.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            String thumbPath = FileNameGenerator.generateImageCachePath();
            out = new FileOutputStream(thumbPath);
            // The bitmap is written as JPEG at quality 90. It is recycled only after compress has
            // finished writing it.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            frame.recycle();
            return thumbPath;
        } catch (Exception e) {
            // A failure is logged only while isDebug is true. The caller sees nothing but the null
            // result.
            e("CommonWebView", e.toString(), e);
            return null;
        } finally {
            StreamUtils.close(out);
            try {
                // A failure in release is swallowed, so it cannot replace the path or null already
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * True when the installed version of the package is lower than minVersion (a version name
     * such as 9.2.1, or a version code).
     */
    public static boolean isNeedUpdateApp(Context context, String packageName, String minVersion) {
        if (TextUtils.isEmpty(minVersion)) {
            // An empty minimum means no requirement, so no update is needed.
            return false;
        }
        try {
            // If the package is not installed this throws NameNotFoundException, which ends in the
            // catch, so the result is false.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (minVersion.matches("\\d+")) {
                // An all-digit minimum is read as a version code. For example, "120" against
                // installed versionCode 119 gives true. Long.parseLong throws on digits past the
                // long range, which also ends in false.
                return info.versionCode < Long.parseLong(minVersion);
            }
            // Any other minimum is compared by name. For example, installed "9.2.0" against
            // "9.2.1" compares 0 with 1 and gives true.
            return compareVersion(info.versionName, minVersion) < 0;
        } catch (Exception e) {
            e("CommonWebView", e.toString(), e);
            return false;
        }
    }

    private static int compareVersion(String current, String target) {
        // A null installed name is treated as no parts, so every part reads as 0 and any positive
        // minimum is higher.
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = target.split("\\.");
        // Missing trailing parts count as 0, so "9.2" equals "9.2.0". Parts compare as numbers, so
        // "9.10" is higher than "9.9".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseVersionPart(a[i]) : 0;
            int y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseVersionPart(String part) {
        // Everything from the first non-digit on is cut off. "3-beta" gives 3, and "rc1" gives ""
        // and so 0. A digit run too long for int makes parseInt throw, which isNeedUpdateApp turns
        // into false.
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 reads the digest as a positive number. %032x restores leading zeros that
            // BigInteger drops, so a digest starting with a zero byte still gives 32 hex
            // characters.
            return String.format(Locale.ROOT, "%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            e("CommonWebView", e.toString(), e);
            // Any failure, including a missing file, gives null instead of a partial hash.
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }
}
