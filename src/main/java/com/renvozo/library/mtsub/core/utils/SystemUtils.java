/*
 * Device and locale helpers for the subscription SDK: language and country codes, app version,
 * price formatting, A/B code parsing, manufacturer and tablet checks, reflection-based object/map
 * conversion, and the GMT offset. A few helpers cache results in static fields, namely the device
 * country code and the manufacturer check. The time-zone helper switches off its AppUtil path for
 * good after that path throws once. Failures are mostly logged through SSLog or swallowed, then
 * turned into empty, zero or null results.
 */
package com.renvozo.library.mtsub.core.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.mtsub.core.config.RuntimeInfo;
import com.renvozo.library.mtsub.core.log.SSLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SystemUtils {

    public static final String TAG = "SystemUtils";

    /**
     * Cleared the first time AppUtil.getTimeZoneGMT throws, so later calls go straight to the
     * local fallback.
     */
    private static volatile boolean sIsUseAnalytics = true;

    /**
     * Builds language-country, for example "en-US". A missing country gives "en-UNKNOWN", and a
     * missing language gives null.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        return language + "-" + (TextUtils.isEmpty(country) ? "UNKNOWN" : country);
    }

    public static String getCountryCode() {
        try {
            // Returns the default locale's country, or an empty string if reading it throws.
            return Locale.getDefault().getCountry();
        } catch (Throwable throwable) {
            return "";
        }
    }


    public static String getAppVersion(Context context) {
        String versionName;
        try {
            // Any failure, such as the package not being found, is logged and turned into an empty
            // string.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            SSLog.e(TAG, e, "");
            versionName = "";
        }
        return versionName;
    }

    /**
     * Only non-empty results are cached, so a device with no detectable country is queried again
     * on every call.
     */
    private static String cacheCountryCode = "";

    public static String getCountryCode(Context context) {
        if (!TextUtils.isEmpty(cacheCountryCode)) {
            return cacheCountryCode;
        }

        return cacheCountryCode = getDeviceCountryCode(context);
    }

    /**
     * Tries the SIM country first. It then tries the CDMA home operator on CDMA phones, or the
     * network country otherwise. It returns the first two-letter value in upper case, or an empty
     * string if none is found.
     */
    private static String getDeviceCountryCode(Context context) {
        String countryCode = "";

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            countryCode = tm.getSimCountryIso();
            if (null != countryCode && 2 == countryCode.length()) {
                return countryCode.toUpperCase();
            }

            //2、cdma
            if (TelephonyManager.PHONE_TYPE_CDMA == tm.getPhoneType()) {
                countryCode = getCDMACountryIso();
            } else {
                //3、通过网络获取国家
                countryCode = tm.getNetworkCountryIso();
            }
            if (null != countryCode && 2 == countryCode.length()) {
                return countryCode.toUpperCase();
            }
        }
        if (countryCode.length() == 2) {
            return countryCode.toLowerCase();
        }
        return "";
    }

    /**
     * Reads a CDMA system property by reflection on the hidden SystemProperties class and maps its
     * first three digits to a country code. Unlisted codes, short or non-numeric values, and any
     * reflection failure all give an empty string.
     */
    private static String getCDMACountryIso() {
        try {
            final Class<?> systemProperties =
                    Class.forName("android.os.SystemProperties");
            final Method getMethod =
                    systemProperties.getMethod("get", new Class<?>[]{String.class});
            final Object[] params = new Object[]{"ro.cdma.home.operator.numeric"};

            // SystemProperties.get is static, so the class object passed as the receiver is
            // ignored.
            final String mcc = (String) getMethod.invoke(systemProperties, params);

            // 取 MCC 前三位映射国家码
            final int cdmaCode = Integer.parseInt(mcc.substring(0, 3));
            switch (cdmaCode) {
                case 204:
                    return "NL";
                case 232:
                    return "AT";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 262:
                    return "DE";
                case 283:
                    return "AM";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 330:
                    return "PR";
                case 414:
                    return "MM";
                case 434:
                    return "UZ";
                case 450:
                    return "KR";
                case 455:
                    return "MO";
                case 460:
                    return "CN";
                case 619:
                    return "SL";
                case 634:
                    return "SD";
                default:
                    break;
            }
        } catch (Throwable e) {
            SSLog.d(TAG, "" + e);
        }
        return "";
    }

    /**
     * Formats a number with the grouping and decimal marks of a locale chosen from the SDK
     * language code. For example, 1234.5 gives "1.234,5" for "de" and "1,234.5" for "en". Codes
     * not listed keep the device's default locale.
     */
    public static String getLocalMoney(Object price) {
        Locale locale = Locale.getDefault();
        String lang = RuntimeInfo.INSTANCE.getLanguage();
        switch (lang) {
            case "cn":
                locale = Locale.CHINA;
                break;
            case "tw":
                locale = Locale.TAIWAN;
                break;
            case "ja":
                locale = Locale.JAPAN;
                break;
            case "en":
            case "es":
            case "th":
                locale = Locale.ENGLISH;
                break;
            case "de":
            case "id":
            case "tr":
            case "it":
                locale = Locale.GERMANY;
                break;
            case "ko":
                locale = Locale.KOREA;
                break;
        }
        // NumberFormat.format(Object) accepts only Number values and throws
        // IllegalArgumentException for anything else.
        NumberFormat fmt = NumberFormat.getInstance(locale);
        return fmt.format(price);
    }


    /**
     * @param codes AB 码 JSON 字符串
     * @return ABCode int数组
     */
    public static int[] convertABIntArrayFromABString(String codes) {
        // Example: {"ab_codes":[{"code":12},{}]} gives [12, 0]. Empty input, invalid JSON, or a
        // missing or null ab_codes array gives an empty array.
        if (TextUtils.isEmpty(codes)) {
            return new int[0];
        }

        // The raw input is logged only when the level is exactly DEBUG.
        if (SSLog.getLogLevel() == SSLog.DEBUG) {
            SSLog.d(TAG, "codes=" + codes);
        }
        JSONObject data = null;
        try {
            data = new JSONObject(codes);
            SSLog.d(TAG, "data=" + data);
        } catch (JSONException e) {
            SSLog.e(TAG, e, "");
        }
        if (data == null) {
            return new int[0];
        }

        if (data.isNull("ab_codes")) {
            return new int[0];
        } else {
            JSONArray ab_codes = data.optJSONArray("ab_codes");
            if (ab_codes == null) {
                return new int[0];
            }
            // Items that are not objects, or that lack a code, keep a 0 slot, so the result always
            // has the same length as the JSON array.
            int[] ab_code = new int[ab_codes.length()];
            for (int i = 0; i < ab_codes.length(); i++) {
                JSONObject ab_code_item = ab_codes.optJSONObject(i);
                if (ab_code_item != null && !ab_code_item.isNull("code")) {
                    ab_code[i] = ab_code_item.optInt("code", 0);
                } else {
                    ab_code[i] = 0;
                }

            }
            return ab_code;
        }
    }

    /**
     * 判断是否是三星、索尼、摩托罗拉或者Google Pixel对应的加载模式
     */
    private static AtomicBoolean isGetManufacturer = new AtomicBoolean(false);
    private static boolean isSamsungOrSonyCache = false;

    /**
     * Computed on the first call and cached afterwards. It does a case-insensitive substring match
     * of the manufacturer against samsung, sony, motorola and google.
     */
    public static boolean isSamsungOrSonyOrPixel() {
        if (!isGetManufacturer.get()) {
            isSamsungOrSonyCache =
                    Build.MANUFACTURER.toLowerCase().contains("samsung")
                            || Build.MANUFACTURER.toLowerCase().contains("sony")
                            || Build.MANUFACTURER.toLowerCase().contains("motorola")
                            || Build.MANUFACTURER.toLowerCase().contains("google");
            isGetManufacturer.set(true);
        }
        return isSamsungOrSonyCache;
    }


    /**
     * 判断是否平板  7寸及以上为平板
     *
     * @param context context
     * @return 7寸及以上返回 2，否则返回 1
     */
    public static int isPad(Context context) {
        // Computes the screen diagonal in inches from pixels over dpi on each axis. For example,
        // 1080x1920 at 420 dpi gives about 2.57 and 4.57 inches, a 5.24-inch diagonal, so the
        // result is 1.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        if (screenInches >= 7.0) {
            return 2;
        }
        return 1;
    }

    /**
     * 对象转Map
     *
     * @param obj obj
     * @return Map
     * @throws IllegalAccessException
     */

    public static Map<String, Object> getObjectToMap(Object obj) throws IllegalAccessException {
        // Reads every field declared on the object's own class, static ones included, but not
        // inherited fields. Values other than null, String, Boolean and Integer are stored as
        // their toString, so a Long 5 becomes "5".
        Map<String, Object> map = new HashMap<>();
        Class<?> clazz = obj.getClass();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            if (value != null && !isPrimitiveOrString(value.getClass())) {
                value = value.toString();
            }
            map.put(fieldName, value);
        }
        return map;
    }

    private static boolean isPrimitiveOrString(Class<?> clazz) {
        return clazz.isPrimitive()
                || clazz.equals(String.class)
                || clazz.equals(Boolean.class)
                || clazz.equals(Integer.class);
    }


    /**
     * Map转对象
     *
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static <T> T mapToObj(Map<String, Object> map, Class<T> clazz)
            throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor. Fields whose names are missing from the map
        // keep their defaults, and a value that fails conversion is logged and that field is
        // skipped.
        T obj = clazz.newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            field.setAccessible(true);
            String fieldName = field.getName();
            if (map.containsKey(fieldName)) {
                Object value = map.get(fieldName);
                try {
                    field.set(obj, convertToFieldType(value, field.getType()));
                } catch (Exception e) {
                    SSLog.e(TAG, e, "");
                }
            }
        }
        return obj;
    }

    /**
     * Numeric and boolean targets are parsed from the value's text, so "42" into an int field
     * gives 42. A null value throws, which mapToObj logs. Boolean parsing gives false for any text
     * other than "true", in any case. A String aimed at any other non-String type is tried as JSON
     * through Gson; otherwise the value is returned unchanged.
     */
    private static Object convertToFieldType(Object value, Class<?> targetType) {
        if (targetType.equals(int.class) || targetType.equals(Integer.class)) {
            return Integer.parseInt(value.toString());
        } else if (targetType.equals(long.class) || targetType.equals(Long.class)) {
            return Long.parseLong(value.toString());
        } else if (targetType.equals(boolean.class) || targetType.equals(Boolean.class)) {
            return Boolean.parseBoolean(value.toString());
        } else if (targetType.equals(double.class) || targetType.equals(Double.class)) {
            return Double.parseDouble(value.toString());
        } else if (targetType.equals(float.class) || targetType.equals(Float.class)) {
            return Float.parseFloat(value.toString());
        } else {
            if (value instanceof String && !targetType.equals(String.class)) {
                String jsonStr = (String) value;
                try {
                    return new Gson().fromJson(jsonStr, targetType);
                } catch (Exception e) {
                    // not a valid JSON string
                }
            }
            // Other types
            return value;
        }
    }


    /**
     * Prefers AppUtil's result. Otherwise it formats the current default offset with the 'GMT'XXX
     * pattern, for example "GMT+08:00", and returns null if that formatting throws.
     */
    public static String getTimeZoneGMT() {
        try {
            if (sIsUseAnalytics) {
                return AppUtil.getTimeZoneGMT();
            }
        } catch (Throwable throwable) {
            sIsUseAnalytics = false;
        }

        String timeZone = null;

        try {
            if (TimeZone.getDefault() != null) {
                SimpleDateFormat slmFormat = new SimpleDateFormat("'GMT'XXX");
                slmFormat.setTimeZone(TimeZone.getDefault());
                timeZone = slmFormat.format(new Date());
            }
        } catch (Throwable throwable) {
        }

        return timeZone;
    }
}
