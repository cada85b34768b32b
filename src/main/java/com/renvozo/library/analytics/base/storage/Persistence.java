/*
 * Typed descriptors for stored settings: each constant pairs a storage key with a default value, a
 * value class and an isolated flag. The constructors are private, so descriptors come only from
 * the constants here or from createIsolatedPersistence, which always marks them isolated. The raw
 * constructor calls are unchecked, so each declared type parameter must be kept matching its class
 * argument by hand.
 */
package com.renvozo.library.analytics.base.storage;

public final class Persistence<Type> {
    public static final Persistence<String> GID = new Persistence("GID", null, String.class);
    public static final Persistence<String> DEVICE_ID_UDID = new Persistence("DEVICE_ID_UDID", null, String.class);
    public static final Persistence<String> DEVICE_ID_OAID = new Persistence("DEVICE_ID_OAID", "", String.class);
    public static final Persistence<String> DEVICE_ID_VAID = new Persistence("DEVICE_ID_VAID", null, String.class);
    public static final Persistence<String> DEVICE_ID_AAID = new Persistence("DEVICE_ID_AAID", null, String.class);
    public static final Persistence<String> DEVICE_ID_ADVERTISINGID = new Persistence("DEVICE_ID_ADVERTISINGID", null, String.class);

    @Deprecated
    public static final Persistence<String> D_IMEI = new Persistence("D_IMEI", null, String.class);

    @Deprecated
    public static final Persistence<String> D_IMEI_2 = new Persistence("D_IMEI_2", null, String.class);

    @Deprecated
    public static final Persistence<String> D_ICC_ID = new Persistence("D_ICC_ID", null, String.class);

    @Deprecated
    public static final Persistence<String> D_MAC = new Persistence("D_MAC", null, String.class);
    public static final Persistence<String> D_ANDROID_ID = new Persistence("D_ANDROID_ID", null, String.class);
    public static final Persistence<String> D_G_UUID = new Persistence("D_G_UUID", null, String.class);

    @Deprecated
    public static final Persistence<String> O_IMEI = new Persistence("O_IMEI", null, String.class);

    @Deprecated
    public static final Persistence<String> O_ICC_ID = new Persistence("O_ICC_ID", null, String.class);
    public static final Persistence<String> O_ANDROID_ID = new Persistence("O_ANDROID_ID", null, String.class);
    public static final Persistence<String> O_ADS = new Persistence("O_ADS", null, String.class);
    public static final Persistence<String> N_ANDROID_UPDATE_COUNT = new Persistence("N_ANDROID_UPDATE_COUNT", null, String.class);
    public static final Persistence<Long> LAST_TIME_GET_APPS = new Persistence("LAST_TIME_GET_APPS", 0L, Long.class);
    public static final Persistence<Long> LAST_TIME_LAUNCH_STARTED = new Persistence("LAST_TIME_LAUNCH_STARTED", 0L, Long.class);
    public static final Persistence<Boolean> IS_MIGRATED_BEFORE_3 = new Persistence("IS_MIGRATED_BEFORE_3", false, Boolean.class);
    /**
     * The stored key here is "l_p_c", not the constant's name.
     */
    public static final Persistence<String> LAST_P_C = new Persistence("l_p_c", "", String.class);
    /**
     * This and the next three constants are the only ones built as isolated; this one stores under
     * the key "SWITCHER".
     */
    public static final Persistence<String> PERMISSION_SWITCHER = new Persistence("SWITCHER", "", String.class, true);
    public static final Persistence<String> EMERGENCY_CLOUD_CONTROL = new Persistence("EMERGENCY_CLOUD_CONTROL", "", String.class, true);
    public static final Persistence<String> CLOUD_CONTROL = new Persistence("CLOUD_CONTROL", "", String.class, true);
    /**
     * Stored under the shortened key "I_EVENT_COUNT_L".
     */
    public static final Persistence<String> I_EVENT_COUNT_LIMIT = new Persistence("I_EVENT_COUNT_L", "", String.class, true);

    @Deprecated
    public static final Persistence<Long> PREFS_VERSION_SHARED = new Persistence("PREFS_V_SHARED", 0L, Long.class);
    String key;
    Type defaultValue;
    Class<Type> valueType;
    /**
     * True only for the four constants built with true and for results of
     * createIsolatedPersistence.
     */
    boolean isolated;

    /**
     * Descriptors built through this constructor are not isolated.
     */
    private Persistence(String key, Type defaultValue, Class<Type> valueType) {
        this(key, defaultValue, valueType, false);
    }

    private Persistence(String key, Type defaultValue, Class<Type> valueType, boolean isolated) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.valueType = valueType;
        this.isolated = isolated;
    }

    public static <GType> Persistence<GType> createIsolatedPersistence(String key, GType value, Class<GType> type) {
        return new Persistence(key, value, type, true);
    }

    /**
     * Always returns false, so JsonStorage.overlayJsonValue with isSharedStore set copies no key
     * except PREFS_VERSION.
     */
    @Deprecated
    public static final boolean isShared(String key) {
        return false;
    }

    public final boolean isIsolated() {
        return isolated;
    }
}
