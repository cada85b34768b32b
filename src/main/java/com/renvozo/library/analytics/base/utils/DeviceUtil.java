/*
 * Collects device facts for analytics through static helper classes nested in one interface:
 * battery state, carrier and network type, device identifiers, CPU details, screen resolution and
 * storage sizes. Most public readers come in pairs. The overload taking a BaseTConfig checks one
 * PrivacyControl flag and either calls the plain reader or returns a placeholder: an "unknown"
 * label, an empty string or "0x0". Values that are costly to get or stable are kept in static
 * fields after the first good result, so later calls skip the system query. A few lookups also cap
 * repeated failed attempts with a byte counter. Most failures are caught and turned into default
 * values instead of being thrown.
 */
package com.renvozo.library.analytics.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.permission.AndPermissionClient;
import com.renvozo.library.analytics.base.storage.Persistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * 设备信息工具类<br>
 * 提供电池、网络、标识、CPU、硬件与存储相关信息<br>
 */
public interface DeviceUtil {

    /**
     * Every battery getter goes through getBatteryIntent, which holds the sticky
     * ACTION_BATTERY_CHANGED broadcast, and then turns one extra from that intent into a display
     * string or a number.
     */
    final class BatteryUtil {

        /**
         * Fixed US symbols keep the output independent of the device locale, so a ratio of 0.85
         * always formats as "85%".
         */
        private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("##0%", new DecimalFormatSymbols(Locale.US));
        /**
         * One decimal place, so 31.2 formats as "31.2" and 31 formats as "31.0".
         */
        private static final DecimalFormat TEMPERATURE_FORMAT = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));

        /**
         * Time in milliseconds of the last refresh attempt in getBatteryIntent; it drives the
         * 30-second throttle whether or not that attempt succeeded.
         */
        private static long lastUpdateTime = 0L;
        /**
         * Created once and reused, so unregisterReceiver always receives the same instance that
         * registerReceiver was given.
         */
        private static BroadcastReceiver batteryReceiver;
        /**
         * Volatile because onReceive writes it from the broadcast callback while the getters may
         * read it on other threads.
         */
        private static volatile Intent batteryIntent;
        /**
         * When false, getBatteryIntent never registers with the system and only hands back
         * whatever intent is already held, which may be null.
         */
        private static boolean receiverSwitch = true;

        /**
         * When true, a refresh leaves the receiver registered, so onReceive keeps batteryIntent
         * current without further polling.
         */
        private static boolean receiverResident = false;
        /**
         * True only after a refresh made on the resident path; the non-resident path resets it to
         * false after unregistering.
         */
        private static boolean receiverRegistered = false;

        private BatteryUtil() {
        }

        /**
         * Returns the held battery intent and re-reads it only when needed. With the switch off,
         * or with a resident receiver already registered, there is no system call. Otherwise it
         * refreshes when nothing is held yet or the last attempt is more than 30 seconds old.
         */
        private static Intent getBatteryIntent(Context context) {
            if (!receiverSwitch) {
                return batteryIntent;
            }

            // A registered resident receiver already updates the intent on every broadcast, so
            // registering again would add nothing.
            if (batteryIntent != null && receiverResident && receiverRegistered) {
                return batteryIntent;
            }

            long current = System.currentTimeMillis();
            // Example: last attempt at t=0 ms; a call at t=20000 returns the held intent, and a
            // call at t=31000 registers again. A null intent bypasses the throttle and triggers a
            // read on every call.
            if (batteryIntent == null || current - lastUpdateTime > 30 * 1000) {
                lastUpdateTime = current;
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                BroadcastReceiver br = batteryReceiver;
                if (br == null) {
                    br = batteryReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            batteryIntent = intent;
                        }
                    };
                }
                try {
                    // Registering for a sticky broadcast returns its last value at once. Unless
                    // resident, the receiver is unregistered straight away and exists only for this
                    // one read; when resident it stays registered and keeps the intent updated. On
                    // failure the previous intent is kept. lastUpdateTime has already moved, so a
                    // non-null intent is not read again for another 30 s.
                    batteryIntent = context.registerReceiver(br, ifilter);
                    if (receiverResident) {
                        receiverRegistered = true;
                    } else {
                        context.unregisterReceiver(br);
                        receiverRegistered = false;
                    }
                } catch (Throwable e) {
                    BaseLog.e("BatteryUtil", "", e);
                }
                BaseLog.d("BatteryUtil", "getNowIntent:%s", batteryIntent);
            }

            return batteryIntent;
        }

        /**
         * 获取充电插头
         *
         * @see BatteryManager#EXTRA_PLUGGED
         */
        public static int getChargePlug(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            // -1 means no battery data is held at all. It is also the value returned when the
            // extra itself is missing.
            if (batteryIntent == null) return -1;
            return batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }

        /**
         * Privacy wrapper: a null config, or the hardware-accessories control being off, returns
         * the unknown label without touching the battery broadcast.
         */
        public static String getHealth(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getHealth(context);
            }
            return "未知状态";
        }

        /**
         * 获取健康度
         */
        public static String getHealth(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent == null) return "未知状态";
            // A missing extra falls back to BATTERY_HEALTH_UNKNOWN, which takes the default branch
            // below.
            int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            String result;
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    result = "电池过冷";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    result = "电池没电";
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    result = "状态良好";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    result = "电池过热";
                    break;
                // An unspecified failure shares the unknown label with UNKNOWN and with any value
                // not listed here.
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    result = "未知状态";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    result = "电压过高";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                default:
                    result = "未知状态";
                    break;
            }
            return result;
        }

        public static String getLevel(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getLevel(context);
            }
            return "未知电量";
        }

        /**
         * 获取电池电量百分比
         */
        public static String getLevel(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent == null) {
                return "未知电量";
            }
            int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The raw level is divided by the scale. Example: level 85 with scale 100 gives 0.85,
            // which formats as "85%".
            return PERCENT_FORMAT.format(rawLevel / (double) scale);
        }

        public static String getStatus(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getStatus(context);
            }
            return "未知状态";
        }

        /**
         * 获取电池状态
         */
        public static String getStatus(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent == null) {
                return "未知状态";
            }
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            String result;
            // Only CHARGING, DISCHARGING and FULL get their own labels. NOT_CHARGING, UNKNOWN and
            // any other value all return the unknown label.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    result = "充电状态";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    result = "放电状态";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    result = "满电状态";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    result = "未知状态";
                    break;
                default:
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    result = "未知状态";
                    break;
            }
            return result;
        }

        public static String getTemperature(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getTemperature(context);
            }
            return "未知温度";
        }

        /**
         * 获取温度
         */
        public static String getTemperature(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent == null) {
                return "未知温度";
            }

            // The platform reports battery temperature in tenths of a degree Celsius, so 312
            // becomes 31.2 and is returned as "31.2℃".
            int tempreture = batteryIntent.getIntExtra(
                    BatteryManager.EXTRA_TEMPERATURE, -1);
            return TEMPERATURE_FORMAT.format(tempreture / 10.0) + "℃";
        }

        public static String getVoltage(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getVoltage(context);
            }
            return "未知电压";
        }

        /**
         * 获取电池电压
         */
        public static String getVoltage(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent == null) {
                return "未知电压";
            }

            int voltage = batteryIntent.getIntExtra(
                    BatteryManager.EXTRA_VOLTAGE, -1);
            // The extra is already in millivolts and is appended as is; 4200 returns "4200mV", and
            // a missing extra returns "-1mV".
            return voltage + "mV";
        }

        /**
         * 是否在充电
         *
         * @return 是否在充电
         */
        public static boolean isCharging(Context context) {
            Intent batteryIntent = getBatteryIntent(context);
            if (batteryIntent == null) {
                return false;
            }
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Only CHARGING counts, so a FULL status while plugged in returns false.
            return status == BatteryManager.BATTERY_STATUS_CHARGING;
        }

        /**
         * 设置广播开关
         */
        public static void setReceiverSwitch(boolean isOpen) {
            // Read at the start of every getBatteryIntent call. Turning it off does not unregister
            // a receiver that is already resident.
            receiverSwitch = isOpen;
        }

        /**
         * 设置广播是否常驻
         */
        public static void setReceiverResident(boolean resident) {
            // Takes effect at the next refresh. A receiver registered earlier is unregistered only
            // when a later refresh runs with resident set to false.
            receiverResident = resident;
        }
    }

    /**
     * Reads the carrier name and a cached Wi-Fi MAC address. Network type and connectivity checks
     * are delegated to NetworkFor5GUtil; the overloads here only add the privacy gate.
     */
    final class NetworkUtil {

        /**
         * Package-private and true by default; setCheckActiveNetwork writes it.
         */
        static boolean checkActiveNetwork = true;
        /**
         * Empty means no MAC found yet. Once it is set, both getMacAddress overloads return it
         * directly, without scanning interfaces or checking privacy again.
         */
        private static volatile String cachedMacAddress = "";
        /**
         * Scan budget. It is checked with "< 0" before the decrement, so the counts 3, 2, 1 and 0
         * each allow a scan, giving four scans before calls return the default straight away.
         */
        private static volatile byte remainingMacAttempts = 3;

        /**
         * 获取运营商
         *
         * @param defaultS 默认返回字符串
         * @return 运营商
         */
        public static String getCarrier(Context context, String defaultS) {
            // The operator name is read only when the SIM reports READY. No SIM, a null name or
            // any exception gives defaultS.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    String networkOperatorName = tm.getNetworkOperatorName();
                    if (networkOperatorName != null) {
                        return networkOperatorName;
                    }
                }
            } catch (Exception ex) {
                // 忽略异常，返回默认值
            }
            return defaultS;
        }

        /**
         * 获取运营商
         *
         * @param defaultS 默认返回字符串
         * @return 运营商
         */
        public static String getCarrier(Context context, String defaultS, BaseTConfig config) {
            // The carrier shares the C_NETWORK_TYPE privacy control with getNetworkType; there is
            // no separate control for it.
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
                return getCarrier(context, defaultS);
            }
            return defaultS;
        }

        /**
         * @deprecated 不再采集，直接返回默认值
         */
        @Deprecated
        public static String getLanIp(Context context, String defaultS) {
            return defaultS;
        }

        /**
         * @deprecated 不再采集，直接返回默认值
         */
        @Deprecated
        public static String getLanIp(Context context, String defaultS, BaseTConfig config) {
            // Every branch ends in defaultS, directly or through the deprecated plain overload.
            if (context == null) {
                return defaultS;
            }
            if (config != null) {
                return getLanIp(context, defaultS);
            }
            return defaultS;
        }

        /**
         * 获取MAC地址
         *
         * @param defaultS 默认返回字符串
         * @return MAC地址
         * @deprecated Android S 及以上不再读取，直接返回默认值
         */
        @Deprecated
        public static String getMacAddress(Context context, String defaultS) {
            try {
                if (TextUtils.isEmpty(cachedMacAddress)) {
                    // On Android S and later, or once the scan budget is spent, the default is
                    // returned without enumerating interfaces.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || remainingMacAttempts < 0) {
                        return defaultS;
                    }

                    remainingMacAttempts--;
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = networkInterfaces.nextElement();
                        // Only the interface named wlan0, matched case-insensitively, is used.
                        // Entries with no hardware address are skipped.
                        if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                            byte[] b = networkInterface.getHardwareAddress();
                            if (b == null || b.length == 0) {
                                continue;
                            }
                            StringBuilder temp = new StringBuilder();
                            for (byte aB : b) {
                                // Each byte becomes two upper-case hex digits and a colon, with
                                // negative bytes printed unsigned (-1 gives "FF"). The trailing
                                // colon is removed next, so six bytes give the usual 17-character
                                // "XX:XX:XX:XX:XX:XX" form.
                                temp.append(String.format("%02X:", aB));
                            }
                            if (temp.length() > 0) {
                                temp.deleteCharAt(temp.length() - 1);
                            }
                            cachedMacAddress = temp.toString();
                        }
                    }
                    // A scan that finds no usable wlan0 address still used up one unit of the
                    // budget.
                    if (TextUtils.isEmpty(cachedMacAddress)) {
                        return defaultS;
                    }

                }
                return cachedMacAddress;
            } catch (Exception ex) {
                // 忽略异常，返回默认值
            }
            return defaultS;
        }

        /**
         * 获取MAC地址
         *
         * @param defaultS 默认返回字符串
         * @return MAC地址
         * @deprecated Android S 及以上不再读取，直接返回默认值
         */
        @Deprecated
        public static String getMacAddress(Context context, String defaultS, BaseTConfig config) {
            // A MAC cached earlier is returned before C_MAC_ADDR is checked, so turning that
            // control off later does not hide a value that was already found.
            if (!TextUtils.isEmpty(cachedMacAddress)) {
                return cachedMacAddress;
            }
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_MAC_ADDR)) {
                return getMacAddress(context, defaultS);
            }
            return defaultS;
        }

        /**
         * 获取网络类型
         *
         * @param defaultS 默认返回字符串
         * @return 网络类型
         */
        public static String getNetworkType(Context context, String defaultS) {
            return NetworkFor5GUtil.getNetworkType(context, defaultS);
        }

        /**
         * 获取网络类型
         *
         * @param defaultS 默认返回字符串
         * @return 网络类型
         */
        public static String getNetworkType(Context context, String defaultS, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_NETWORK_TYPE)) {
                return getNetworkType(context, defaultS);
            }
            return defaultS;
        }

        /**
         * 网络是否连接
         *
         * @return 是否有网络
         */
        public static boolean isNetworkEnable(Context context) {
            return NetworkFor5GUtil.isNetworkEnable(context);
        }

        /**
         * 是否需要校验网络
         *
         * @param check 是否需要校验网络
         */
        public static void setCheckActiveNetwork(boolean check) {
            checkActiveNetwork = check;
        }
    }

    /**
     * Each identifier is cached in a static field after its first non-empty result. The GUUID is
     * also written to persistent storage, and the advertising ID is fetched by a raw binder call
     * with its own retry budget.
     */
    final class IdentifyUtil {
        /**
         * Attempts left for the advertising ID. -1 stops all further attempts;
         * getAdvertisingId(Context, BaseTConfig) sets it to -1 when the permission is missing. It
         * is not volatile.
         */
        private static byte remainingAdRetries = 3;
        private static volatile String cachedGuuid = "";
        private static volatile String cachedAdvertisingId = "";
        private static volatile String cachedSimCountryCode = "";
        private static volatile String cachedAndroidId = "";

        /**
         * Reads the CDMA home-operator system property by reflection on the hidden
         * SystemProperties class. It takes the first three digits as the mobile country code and
         * maps a fixed set of codes to two-letter country codes. Example: a value starting "460"
         * parses to 460 and returns "CN". Unmapped codes return "", and so does any failure.
         */
        private static String getCountryByMcc() {
            String countryId = "";

            try {
                @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getMethod("get", String.class);
                String cdmaHomeOperator = (String) getMethod.invoke(systemPropertiesClass, "ro.cdma.home.operator.numeric");
                // A null property throws NullPointerException and a value shorter than three
                // characters throws from substring; both are caught below and leave countryId as
                // "".
                String mcc = cdmaHomeOperator.substring(0, 3);
                switch (Integer.parseInt(mcc)) {
                    case 204:
                        countryId = "NL";
                        break;
                    case 232:
                        countryId = "AT";
                        break;
                    case 247:
                        countryId = "LV";
                        break;
                    case 255:
                        countryId = "UA";
                        break;
                    case 262:
                        countryId = "DE";
                        break;
                    case 283:
                        countryId = "AM";
                        break;
                    // Several country codes map to the same result, so 310 through 313 and 316 all
                    // give "US".
                    case 310:
                    case 311:
                    case 312:
                    case 313:
                    case 316:
                        countryId = "US";
                        break;
                    case 330:
                        countryId = "PR";
                        break;
                    case 412:
                        countryId = "AF";
                        break;
                    case 414:
                        countryId = "MM";
                        break;
                    case 434:
                        countryId = "UZ";
                        break;
                    case 440:
                        countryId = "JP";
                        break;
                    case 450:
                        countryId = "KR";
                        break;
                    case 455:
                        countryId = "MO";
                        break;
                    case 460:
                        countryId = "CN";
                        break;
                    case 466:
                        countryId = "TW";
                        break;
                    case 470:
                        countryId = "BD";
                        break;
                    case 505:
                        countryId = "AU";
                        break;
                    case 530:
                        countryId = "NZ";
                        break;
                    case 550:
                        countryId = "FM";
                        break;
                    case 619:
                        countryId = "SL";
                        break;
                    case 634:
                        countryId = "SD";
                        break;
                    case 722:
                        countryId = "AR";
                        break;
                    case 724:
                        countryId = "BR";
                        break;
                    case 730:
                        countryId = "CL";
                        break;
                    case 734:
                        countryId = "VE";
                        break;
                    case 746:
                        countryId = "GY";
                        break;
                    case 748:
                        countryId = "UY";
                        break;
                    default:
                        break;
                }

            } catch (Throwable e) {
                // 忽略异常，不输出日志
            }

            return countryId;
        }

        /**
         * 取得SIM国家码
         */
        private static String getCountryIso(Context context) {
            // Tries the SIM country first, then the CDMA property or the network country. Only
            // two-letter results are accepted, and they are upper-cased ("cn" becomes "CN");
            // everything else ends as "unknown".
            if (context == null) {
                return "";
            }
            String countryId;

            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (teleMgr != null) {
                String simCountryId = teleMgr.getSimCountryIso();
                if (simCountryId != null && simCountryId.length() == 2) {
                    return simCountryId.toUpperCase();
                }
                // CDMA phones get their country from the home-operator property; other phone types
                // use the country of the network they are registered on.
                if (teleMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    countryId = getCountryByMcc();
                } else {
                    countryId = teleMgr.getNetworkCountryIso();
                }
                if (countryId != null && countryId.length() == 2) {
                    return countryId.toUpperCase();
                }
            }

            // "unknown" is not empty, so getSimCountryCode caches it and does not query again for
            // the rest of the process.
            return "unknown";
        }

        /**
         * Builds a fresh random UUID and puts a fixed prefix string in front of it. That text is
         * MD5-hashed through Md5Util, lower-cased, and its UTF-8 bytes are fed to CRC32. The
         * result is "a0", the CRC in hex without padding (one to eight digits), a dash, then the
         * UUID; for example, a CRC of 0x1f2e3d4c gives "a01f2e3d4c-" followed by the UUID.
         */
        private static String generateGuuid(BaseTConfig config) {
            String guid = UUID.randomUUID().toString();
            CRC32 crc32 = new CRC32();
            String str = ("tatstm01" + guid);
            crc32.update(
                    Md5Util.generateMD5(str)
                            .toLowerCase(Locale.US)
                            .getBytes(StandardCharsets.UTF_8));
            String finalRandom = "a0" + Long.toHexString(crc32.getValue()) + "-" + guid;
            BaseLog.d("DeviceUtil", "guuid ->" + finalRandom);
            // Storage is written before the memory cache. config must be non-null here, which
            // getGUUID guarantees before calling.
            config.getStorageManager().put(Persistence.D_G_UUID, finalRandom);
            cachedGuuid = finalRandom;
            return finalRandom;
        }

        /**
         * A cached Android ID is returned before C_ANDROID_ID is checked. Without a cache, a null
         * config or a disabled control returns defaultS.
         */
        public static String getAndroidId(Context context, String defaultS, BaseTConfig config) {
            if (!TextUtils.isEmpty(cachedAndroidId)) {
                return cachedAndroidId;
            }
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_ANDROID_ID)) {
                return getAndroidId(context, defaultS);
            }
            return defaultS;
        }

        /**
         * Rejects null, the empty string, and the literal all-zeros UUID string.
         */
        public static boolean isValidAdvertisingId(String advertisingId) {
            return !TextUtils.isEmpty(advertisingId)
                    && !advertisingId.equals("00000000-0000-0000-0000-000000000000");
        }

        /**
         * 获取设备广告ID
         *
         * @return 设备广告ID
         */
        public static String getAdvertisingId(Context context) {
            // Blocking lookup. It proceeds only on a thread that has its own Looper and is not the
            // main thread, and only while the retry budget is not negative. It binds the service,
            // waits up to 1000 ms for the binder, makes one transaction, validates the result and
            // caches it. Any failure is logged and returns "".
            if (!TextUtils.isEmpty(cachedAdvertisingId)) {
                return cachedAdvertisingId;
            }
            try {
                if (remainingAdRetries < 0) {
                    return "";
                }
                Looper myLooper = Looper.myLooper();
                if (myLooper == null) {
                    return "";
                }
                //不在主线程执行
                if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                    return "";
                }

                // The decrement happens before binding, so an attempt counts even if the bind
                // fails. Starting from 3, the counts 3, 2, 1 and 0 give four attempts.
                remainingAdRetries--;
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                AdvertisingConnection connection = new AdvertisingConnection();

                // A failed bind throws here, before the inner try, so the finally that unbinds is
                // never reached for a connection that was not made.
                if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    throw new IOException("Google Play connection failed");
                }

                try {
                    // If no binder arrives within the timeout, getBinder returns null. getId then
                    // fails on the null binder, returns null, and the validity check below rejects
                    // it.
                    AdvertisingInterface advertisingInterface = new AdvertisingInterface(connection.getBinder());
                    String resultAdId = advertisingInterface.getId();
                    if (!isValidAdvertisingId(resultAdId)) {
                        throw new IllegalStateException("" + resultAdId);
                    }

                    cachedAdvertisingId = resultAdId;
                    return cachedAdvertisingId;
                } catch (Exception exception) {
                    throw exception;
                } finally {
                    // Runs after every successful bind, whether the ID was valid or not.
                    context.unbindService(connection);
                }
            } catch (Throwable e) {
                BaseLog.d("ga", e.toString());
            }
            return "";
        }

        /**
         * 获取设备广告ID
         *
         * @return 设备广告ID
         */
        public static String getAdvertisingId(Context context, BaseTConfig config) {
            if (!TextUtils.isEmpty(cachedAdvertisingId)) {
                return cachedAdvertisingId;
            }
            // Checked before the privacy and permission tests, so once the budget is spent no
            // permission lookup is made.
            if (remainingAdRetries < 0) {
                return "";
            }
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
                if (!AndPermissionClient.isPermissionEnable(context, "com.google.android.gms.permission.AD_ID")) {
                    // 无 AD_ID 权限时不再尝试获取
                    remainingAdRetries = -1;
                    return "";
                }
                return getAdvertisingId(context);
            }
            return "";
        }

        /**
         * 获取设备国家码
         *
         * @return sim卡国家码
         */
        public static String getCountryCode(Context context, BaseTConfig config) {
            // The privacy control is checked on every call. The country itself comes from
            // getSimCountryCode's cache after the first lookup.
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_COUNTRY_CODE)) {
                return getSimCountryCode(context);
            }
            return "";
        }

        /**
         * 获取Guuid
         *
         * @param defaultS 默认返回值
         */
        public static String getGUUID(Context context, String defaultS, BaseTConfig config) {
            return getGUUID(context, defaultS, false, config);
        }

        /**
         * 获取Guuid
         *
         * @param defaultS 默认返回值
         * @param resetNow 是否立即重置
         */
        public static String getGUUID(Context context, String defaultS, boolean resetNow, BaseTConfig config) {
            // Order: memory cache, then storage, then a newly generated value. resetNow skips both
            // lookups, so a new GUUID is always generated and overwrites the stored one. A null
            // config, or any exception from storage or generation, returns defaultS.
            try {
                if (config != null) {
                    String guid = cachedGuuid;
                    if (!resetNow) {
                        if (!TextUtils.isEmpty(guid)) {
                            return guid;
                        }
                        guid = config.getStorageManager().get(Persistence.D_G_UUID);
                        if (!TextUtils.isEmpty(guid)) {
                            cachedGuuid = guid;
                            return guid;
                        }
                    }
                    return generateGuuid(config);
                }
            } catch (Exception e) {
            }
            return defaultS;
        }

        /**
         * 获取设备硬件序列号
         *
         * @param context 上下文
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getHardwareSerialNumber(Context context) {
            return "";
        }

        /**
         * 取得ICC_ID
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getICCID(Context context, String defaultS) {
            return "";
        }

        /**
         * 取得ICC_ID
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getICCID(Context context, String defaultS, BaseTConfig config) {
            return "";
        }

        /**
         * 取得IMEI
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getIMEI(Context context, String defaultS) {
            return "";
        }

        /**
         * 取得IMEI
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getIMEI(Context context, String defaultS, BaseTConfig config) {
            return "";
        }

        /**
         * 取得IMEI2
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getIMEI2(Context context, String defaultS) {
            return "";
        }

        /**
         * 取得IMEI2
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getIMEI2(Context context, String defaultS, BaseTConfig config) {
            return "";
        }

        /**
         * 取得IMSI
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getIMSI(Context context, String defaultS) {
            return "";
        }

        /**
         * 取得IMSI
         *
         * @param defaultS 默认返回字符串
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getIMSI(Context context, String defaultS, BaseTConfig config) {
            return "";
        }

        /**
         * 伪独特ID
         *
         * @return 空字符串
         * @deprecated 不再采集
         */
        @Deprecated
        public static String getPseudoUniqueId() {
            return "";
        }

        /**
         * 取得SIM卡国家码
         *
         * @return SIM卡国家码
         */
        public static String getSimCountryCode(Context context) {
            // A null context gives "", which is not cached and is retried next time. "unknown" and
            // real codes are kept for the life of the process.
            if (!TextUtils.isEmpty(cachedSimCountryCode)) {
                return cachedSimCountryCode;
            }

            cachedSimCountryCode = getCountryIso(context);
            return cachedSimCountryCode;
        }

        /**
         * @return 是否是root版
         */
        public static boolean isRoot(Context context) {
            return SystemUtils.isRoot(context);
        }

        /**
         * Passes the binder from the onServiceConnected callback to the thread waiting in
         * getBinder through a queue that holds at most one element.
         */
        static final class AdvertisingConnection implements ServiceConnection {
            private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
            private boolean bound = false;

            /**
             * Single use: a second call throws IllegalStateException. It waits at most 1000 ms and
             * returns null if no binder has arrived by then.
             */
            public IBinder getBinder() throws InterruptedException {
                if (bound) {
                    throw new IllegalStateException();
                }

                bound = true;
                return binderQueue.poll(1000, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // The first connection fills the one-slot queue that getBinder polls. Any
                    // exception from put is swallowed.
                    binderQueue.put(service);
                } catch (Throwable e) {
                    /**
                     * 忽略
                     */
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }

        /**
         * Binder proxy for the advertising-ID service written by hand. Each call writes the
         * interface token, sends a numbered transaction code, rethrows any remote exception and
         * then reads the reply.
         */
        static final class AdvertisingInterface implements IInterface {
            private IBinder binder;

            public AdvertisingInterface(IBinder pBinder) {
                binder = pBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            /**
             * 要求Google广告ID
             */
            public String getId() {
                // Transaction code 1 returns the ID string. Any exception, including one caused by
                // a null binder, is logged and gives null. Both parcels are recycled in finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String id;

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    binder.transact(1, data, reply, 0);
                    reply.readException();
                    id = reply.readString();
                } catch (Exception exception) {
                    BaseLog.d("ga", "" + exception);
                    id = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return id;
            }

            /**
             * 是否限制广告追踪
             */
            public boolean isTrackingLimited() throws RemoteException {
                // Transaction code 2 takes an int argument of 1; a non-zero int in the reply means
                // tracking is limited. Unlike getId, exceptions propagate to the caller.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    data.writeInt(1);
                    binder.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * 获取Android ID
         *
         * @param defaultS 默认返回字符串
         * @return Android ID
         */
        public static String getAndroidId(Context context, String defaultS) {
            // Reads Settings.Secure.ANDROID_ID. An empty value gives defaultS. A value that parses
            // as a decimal number of zero or less is rejected ("0" and "-5" both give defaultS). A
            // value that does not parse, such as "a1b2c3", is accepted because the parse exception
            // is ignored.
            if (!TextUtils.isEmpty(cachedAndroidId)) {
                return cachedAndroidId;
            }
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    return defaultS;
                }

                try {
                    if (Long.parseLong(androidId) <= 0) {
                        return defaultS;
                    }
                } catch (Throwable ignored) {
                }
                // Cached only after both checks pass, so a rejected or failed read is attempted
                // again on the next call.
                cachedAndroidId = androidId;
            } catch (Throwable e) {
                /**
                 * ignored
                 */
            }
            if (!TextUtils.isEmpty(cachedAndroidId)) {
                return cachedAndroidId;
            }
            return defaultS;
        }

    }

    /**
     * Gets the processor name and core count from one pass over /proc/cpuinfo in loadCpuInfo. The
     * minimum and maximum frequencies come from cpu0's cpufreq files. Each result is cached only
     * once a read succeeds.
     */
    final class CpuUtil {
        /**
         * "GHz" is a literal suffix after one decimal place, so 2.8416 formats as "2.8GHz".
         */
        private static final DecimalFormat gHzFormat = new DecimalFormat("0.0GHz", new DecimalFormatSymbols(Locale.US));

        /**
         * processorName and coreCount stay null until loadCpuInfo fills them; the frequency caches
         * stay null until the matching file reads and parses.
         */
        private static volatile String processorName = null;
        private static volatile String coreCount = null;
        private static volatile String cachedMaxFreq = null;
        private static volatile String cachedMinFreq = null;

        private CpuUtil() {
        }

        /**
         * Picks a processor name in order: the cpuinfo value if usable; on Android S and later,
         * SOC_MODEL if usable; off the main thread, the ro.board.platform property if usable; then
         * any non-empty SOC_MODEL or platform even if generic; finally Build.BOARD. Example: no
         * Hardware line, empty SOC_MODEL and platform "qcom" gives "qcom" at the non-empty step.
         */
        private static String resolveProcessorName(String fallbackName) {
            try {
                if (isUsableCpuName(fallbackName)) {
                    return fallbackName;
                }
                String socModel = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    socModel = Build.SOC_MODEL;
                    if (isUsableCpuName(socModel)) {
                        return socModel;
                    }
                    fallbackName = socModel;
                }

                String boardPlatform = "";
                // The ro.board.platform property is read only off the main thread; on the main
                // thread this step is skipped.
                if (!ThreadUtils.isOnMainThread()) {
                    boardPlatform = SystemUtils.getProp("ro.board.platform", "");
                    if (isUsableCpuName(boardPlatform)) {
                        return boardPlatform;
                    }
                    fallbackName = boardPlatform;
                }

                if (!TextUtils.isEmpty(socModel)) {
                    return socModel;
                }

                if (!TextUtils.isEmpty(boardPlatform)) {
                    return boardPlatform;
                }

                return Build.BOARD;
            } catch (Throwable throwable) {
                BaseLog.d("cp", "" + throwable);
            }

            // Reached only after an exception; it returns the last candidate assigned before the
            // failure.
            return fallbackName;
        }

        private static void loadCpuInfo(Context context) {
            // Returns early only when both values are present. If cpuinfo has no processor lines,
            // coreCount stays null and the file is read again on every call.
            if (!TextUtils.isEmpty(processorName) && !TextUtils.isEmpty(coreCount)) {
                return;
            }
            FileInputStream inputStream = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                File file = new File("/proc/cpuinfo");
                if (!file.exists()) return;
                inputStream = new FileInputStream(file);
                isr = new InputStreamReader(inputStream, "UTF-8");
                br = new BufferedReader(isr);

                String line = br.readLine();
                String fallbackName = null;
                String processor = null;
                int coreNum = 0;
                while (line != null) {
                    if (fallbackName == null) {
                        fallbackName = line;
                    }
                    // Counts lines starting with "processor" or "physical id"; eight "processor"
                    // lines give "8核".
                    if (line.startsWith("processor") || line.startsWith("physical id")) {
                        coreNum++;
                    } else if (line.startsWith("Hardware")) {
                        // Splits at the first colon followed by whitespace. A "Hardware" line
                        // without that separator throws on split[1], and the catch below then
                        // resolves the name from system values.
                        String[] split = line.split(":\\s+", 2);
                        String item = split[1];
                        if (item != null && item.length() > 0) {
                            processor = item;
                        }
                    }
                    line = br.readLine();
                }
                // processor is null when there is no usable Hardware line, so resolveProcessorName
                // moves on to the system sources.
                processorName = resolveProcessorName(processor);
                if (coreNum > 0) {
                    coreCount = coreNum + "核";
                }
            } catch (Throwable it) {
                // 读取失败时改用系统属性解析
                try {
                    // The file read failed, so the name comes only from system values. coreCount
                    // is left unchanged.
                    processorName = resolveProcessorName("");
                } catch (Throwable throwable) {
                    // 忽略
                }
            } finally {
                IoUtil.close(br, isr, inputStream);
            }
        }

        /**
         * Case-insensitive. Empty, "unknown" and a fixed list of short generic names count as
         * unusable, so "QCOM" returns false and "SM8350" returns true.
         */
        private static boolean isUsableCpuName(String name) {
            if (TextUtils.isEmpty(name) || TextUtils.equals("unknown", name)) {
                return false;
            }
            switch (name.toLowerCase(Locale.US)) {
                case "qcom":
                case "kirin":
                case "intel":
                case "tegra":
                case "s5e":
                case "unisoc":
                case "sm":
                case "exynos":
                case "gs":
                case "sc":
                case "mt":
                    return false;
                default:
                    return true;
            }
        }

        public static String getAbis() {
            // Formats the ABI array in list form, for example "[arm64-v8a, armeabi-v7a]".
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }

        public static String getAbis(BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getAbis();
            }
            return "";
        }

        /**
         * 获取CPU最大频率，频率单位:GHz
         *
         * @return cpu最大频率
         */
        public static String getMaxFreq(Context context) {
            // Only successful reads are cached; a missing file or a parse failure returns the
            // unknown label and is retried on the next call.
            if (!TextUtils.isEmpty(cachedMaxFreq)) {
                return cachedMaxFreq;
            }

            FileInputStream inputStream = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                if (!file.exists()) return "未知频率";
                inputStream = new FileInputStream(file);
                isr = new InputStreamReader(inputStream, "UTF-8");
                br = new BufferedReader(isr);

                // cpufreq reports frequencies in kHz, so dividing by 1000000 gives GHz. Example:
                // 2841600 becomes 2.8416 and is returned as "2.8GHz". Only cpu0 is read.
                long maxFreq = Long.parseLong(br.readLine());
                // 最大频率，单位换算到GHz
                cachedMaxFreq = gHzFormat.format(maxFreq / 1000000.0);
                return cachedMaxFreq;
            } catch (Exception ex) {
                // 读取失败返回未知频率
                return "未知频率";
            } finally {
                IoUtil.close(br, isr, inputStream);
            }
        }

        public static String getMaxFreq(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getMaxFreq(context);
            }
            return "未知频率";
        }

        /**
         * 获取最小值时钟频率
         *
         * @return CPU最小频率
         */
        public static String getMinFreq(Context context) {
            if (!TextUtils.isEmpty(cachedMinFreq)) {
                return cachedMinFreq;
            }

            FileInputStream inputStream = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
                if (!file.exists()) return "未知频率";
                inputStream = new FileInputStream(file);
                isr = new InputStreamReader(inputStream, "UTF-8");
                br = new BufferedReader(isr);

                // Same conversion for the minimum; 300000 kHz becomes 0.3 and is returned as
                // "0.3GHz".
                long maxFreq = Long.parseLong(br.readLine());
                // 最小频率，单位换算到GHz
                cachedMinFreq = gHzFormat.format(maxFreq / 1000000.0);
                return cachedMinFreq;
            } catch (Exception e) {
                // 读取失败返回未知频率
                return "未知频率";
            } finally {
                IoUtil.close(br, isr, inputStream);
            }
        }

        public static String getMinFreq(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getMinFreq(context);
            }
            return "未知频率";
        }

        /**
         * 获取内核数
         *
         * @return CPU核心数
         */
        public static String getNumberOfKernels(Context context) {
            // loadCpuInfo fills coreCount and processorName together, so either getter primes both
            // caches.
            loadCpuInfo(context);
            String result = coreCount;
            if (TextUtils.isEmpty(result)) {
                result = "未知数目";
            }
            return result;
        }

        public static String getNumberOfKernels(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getNumberOfKernels(context);
            }
            return "未知数目";
        }

        /**
         * 获取处理器型号
         *
         * @return 处理器型号
         */
        public static String getProcessor(Context context) {
            loadCpuInfo(context);
            String result = processorName;
            if (TextUtils.isEmpty(result)) {
                result = "未知型号";
            }
            return result;
        }

        public static String getProcessor(Context context, BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getProcessor(context);
            }
            return "未知型号";
        }
    }

    /**
     * Returns Build fields and the screen resolution. Every reader except getResolution(Context)
     * is gated by the hardware-accessories privacy control.
     */
    final class HardwareUtil {

        /**
         * 设备品牌
         *
         * @return 品牌
         */
        public static String getDeviceBrand(BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return Build.BRAND;
            }
            return "";
        }

        /**
         * 设备指纹
         *
         * @return 设备指纹
         */
        public static String getDeviceFingerprint(BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return Build.FINGERPRINT;
            }
            return "";
        }

        /**
         * 设备型号
         *
         * @return 型号
         */
        public static String getDeviceModel(BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return Build.MODEL;
            }
            return "";
        }

        /**
         * 取得Android系统版本
         *
         * @return Android系统版本
         */
        public static String getOSVersion(BaseTConfig config) {
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return Build.VERSION.RELEASE;
            }
            return "";
        }

        /**
         * Reads the hidden noncompatWidthPixels and noncompatHeightPixels fields by reflection. On
         * any failure it falls back to widthPixels and heightPixels; a null argument gives {0, 0}.
         */
        private static int[] getNoncompatPixels(DisplayMetrics displayMetrics) {
            int[] result = new int[2];
            if (displayMetrics == null) {
                return result;
            }
            try {
                //reflect.
                Class c = displayMetrics.getClass();
                Field field = c.getDeclaredField("noncompatWidthPixels");
                field.setAccessible(true);
                int width = (Integer) field.get(displayMetrics);
                result[0] = width;

                field = c.getDeclaredField("noncompatHeightPixels");
                field.setAccessible(true);
                int height = (Integer) field.get(displayMetrics);
                result[1] = height;
            } catch (Exception e) {
                result[0] = displayMetrics.widthPixels;
                result[1] = displayMetrics.heightPixels;
            }
            return result;
        }

        /**
         * First resolution computed in the process. Both getResolution overloads return it before
         * any other check.
         */
        private static String cachedResolution;

        /**
         * Creates a window context on the context's own display and reads the bounds of its
         * maximum window metrics. Any throwable, for example from a context with no display, gives
         * "0x0".
         */
        private static String getWindowResolution(Context context) {
            try {
                WindowManager windowManager = context.createWindowContext(context.getDisplay(), WindowManager.LayoutParams.TYPE_APPLICATION, null)
                        .getSystemService(WindowManager.class);
                WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
                int screenWidth = windowMetrics.getBounds().width();
                int screenHeight = windowMetrics.getBounds().height();
                // Height comes first, matching the order used in getResolution's fallback.
                return screenHeight + "x" + screenWidth;
            } catch (Throwable e) {
                return "0x0";
            }
        }

        /**
         * 获取设备分辨率
         * 通过反射读取 noncompatWidthPixels 与 noncompatHeightPixels，
         * 读取失败时使用 widthPixels 与 heightPixels
         *
         * @return 分辨率
         */
        public static String getResolution(Context context) {
            if (!TextUtils.isEmpty(cachedResolution)) {
                return cachedResolution;
            }

            if (context == null) {
                return "0x0";
            }

            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return "0x0";
            }
            Display display = windowManager.getDefaultDisplay();
            if (display == null) {
                return "0x0";
            }
            // On Android S and later the window-metrics result is tried first. A "0x0" result
            // falls through to the real display metrics, which overwrite the cache.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                cachedResolution = getWindowResolution(context);
                if (!cachedResolution.equals("0x0")) {
                    return cachedResolution;
                }
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int[] r = getNoncompatPixels(displayMetrics);
            // Height first, so a 1080-wide, 2400-tall screen gives "2400x1080".
            cachedResolution = r[1] + "x" + r[0];
            return cachedResolution;
        }

        /**
         * 获取设备分辨率
         *
         * @return 分辨率
         */
        public static String getResolution(Context context, BaseTConfig config) {
            // A cached resolution is returned before the privacy control is checked.
            if (!TextUtils.isEmpty(cachedResolution)) {
                return cachedResolution;
            }
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getResolution(context);
            }
            return "0x0";
        }
    }

    /**
     * Reports memory, data-partition and external-storage sizes in KB. String results use labels
     * in place of numbers that cannot be read.
     */
    final class StorageUtil {
        private StorageUtil() {
        }

        /**
         * 获取运存大小
         *
         * @return 运存大小
         */
        public static String[] getRamInfo(Context context) {
            // Both entries start as the unknown label. getRomInfoLong supplies total and available
            // memory in KB, and only positive values replace the labels; {-1, -1} leaves both
            // labels in place.
            String[] ramInfo = {"未知大小", "未知大小"};
            long[] rawInfo = getRomInfoLong(context);

            try {
                long totalSize = rawInfo[0];
                long freeSize = rawInfo[1];
                if (totalSize > 0) {
                    ramInfo[0] = String.valueOf(totalSize);
                }
                if (freeSize > 0) {
                    ramInfo[1] = String.valueOf(freeSize);
                }
            } catch (Throwable e) {
                //预防崩溃
            }
            return ramInfo;
        }

        /**
         * 获取运存大小
         *
         * @return 运存大小
         */
        public static String[] getRamInfo(Context context, BaseTConfig config) {
            // The config is not consulted; the result is the same as the plain overload.
            return getRamInfo(context);
        }

        /**
         * 获取ROM大小(存储器大小)
         *
         * @return ROM大小
         */
        public static String[] getRomInfo(Context context) {
            // Total and usable space of the data directory in bytes, divided by 1024. Example:
            // 128000000000 bytes gives "125000000". A zero or negative value from either call
            // throws, which switches to the StatFs path.
            String[] romInfo = {"未知大小", "未知大小"};
            try {
                File file = Environment.getDataDirectory();
                try {
                    final long totalSize = file.getTotalSpace();
                    final long freeSize = file.getUsableSpace();
                    if (totalSize <= 0 || freeSize <= 0) {
                        throw new UnsupportedOperationException("file can not get value");
                    }
                    romInfo[0] = "" + (totalSize / 1024);
                    romInfo[1] = "" + (freeSize / 1024);
                } catch (Throwable e) {
                    // Block count times block size gives bytes, and dividing by 1024 gives KB.
                    // Available blocks give the free figure.
                    StatFs statFs = new StatFs(file.getAbsolutePath());
                    long blockSize = statFs.getBlockSizeLong();
                    long blockCount = statFs.getBlockCountLong();
                    long availableCount = statFs.getAvailableBlocksLong();
                    romInfo[0] = "" + (blockCount * blockSize / 1024);
                    romInfo[1] = "" + (availableCount * blockSize / 1024);
                }
            } catch (Throwable e) {
                //捕获异常
            }
            return romInfo;
        }

        /**
         * 获取ROM大小(存储器大小)
         *
         * @return ROM大小
         */
        public static String[] getRomInfo(Context context, BaseTConfig config) {
            // The config is not consulted here either.
            return getRomInfo(context);
        }

        /**
         * 获取运存大小，Long类型，单位KB
         *
         * @return 运存总大小与可用大小
         */
        public static long[] getRomInfoLong(Context context) {
            // -1 marks a value not obtained. MemoryInfo reports bytes, so a totalMem of 8589934592
            // becomes 8388608 KB.
            long[] ramInfo = {-1, -1};
            long total = 0;

            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                total = memoryInfo.totalMem;
                long free = memoryInfo.availMem;
                ramInfo[0] = total / 1024;
                ramInfo[1] = free / 1024;
            } catch (Throwable e) {
                // 失败时改为读取 /proc/meminfo
            }

            // Falls back to the first line of /proc/meminfo only when the total is still missing.
            // Only the total is taken from the file; the available entry keeps its earlier value.
            if (total <= 0) {
                RandomAccessFile reader = null;
                try {
                    reader = new RandomAccessFile("/proc/meminfo", "r");
                    String load = reader.readLine();

                    // 按空白拆分首行
                    String[] arrayOfString = load.split("\\s+");
                    // Requires the third token to be "kB". Example: "MemTotal:   7849216 kB"
                    // splits into three tokens, giving 7849216.
                    if (arrayOfString.length > 2 && arrayOfString[2].equalsIgnoreCase("kB")) {
                        total = Long.parseLong(arrayOfString[1]);
                        ramInfo[0] = total;
                    }
                } catch (Throwable e) {
                    /**
                     * ignore
                     */
                } finally {
                    IoUtil.close(reader);
                }
            }
            return ramInfo;
        }

        /**
         * 获取SD卡大小
         *
         * @return SD卡大小
         */
        public static String[] getSDCardInfo(Context context) {
            String[] sdCardInfo = {"未知大小", "未知大小"};
            try {
                String sDcString = Environment.getExternalStorageState();
                // Sizes are read only when external storage reports MEDIA_MOUNTED. Any other state
                // returns the no-SD-card label, and an exception returns the no-permission label.
                if (Environment.MEDIA_MOUNTED.equals(sDcString)) {
                    File pathFile = Environment.getExternalStorageDirectory();

                    StatFs statfs = new StatFs(pathFile.getAbsolutePath());

                    // 获取SDCard上每个block的SIZE
                    long nBlocSize = statfs.getBlockSizeLong();

                    // 获取SDCard上BLOCK总数
                    long nTotalBlocks = statfs.getBlockCountLong();

                    // 获取可供程序使用的Block的数量
                    long nAvailaBlock = statfs.getAvailableBlocksLong();

                    // KB
                    sdCardInfo[0] = nTotalBlocks * nBlocSize / 1024 + "";

                    // KB
                    sdCardInfo[1] = nAvailaBlock * nBlocSize / 1024 + "";
                } else {
                    sdCardInfo[0] = "没有SD卡";
                    sdCardInfo[1] = "没有SD卡";
                }
            } catch (Exception ex) {
                sdCardInfo[0] = "没有SD卡权限";
                sdCardInfo[1] = "没有SD卡权限";
            }
            return sdCardInfo;
        }

        /**
         * 获取SD卡大小
         *
         * @return SD卡大小
         */
        public static String[] getSDCardInfo(Context context, BaseTConfig config) {
            // A null config or a disabled control returns a new array holding two unknown labels,
            // without touching external storage.
            if (config != null && config.isPrivacyControlOn(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
                return getSDCardInfo(context);
            }
            return new String[]{"未知大小", "未知大小"};
        }

    }
}
