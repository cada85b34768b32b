package com.renvozo.library.analytics.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.bradalin.base.OaidManager;

/**
 * The device's advertising ids: the OAID of the vendor's id service (through the OAID hooker) and
 * the Google advertising id, each kept in the SDK's storage once read.
 */
public final class OaIdManagerUtils {

    /**
     * Answers an asynchronous OAID query.
     */
    public interface IOaIdAsyncCallback {
        void completed(boolean success, boolean supported, String oaid);
    }

    /**
     * Told the result of {@link #updateOaIDAndAdID}: whether the service answered, whether an id
     * was read, the OAID and the advertising id.
     */
    public interface IOaIdUpdateCallback {
        void onResult(boolean state, boolean success, String oaid, String adid);
    }

    /**
     * A vendor OAID service.
     */
    public interface IOAIDHooker {
        boolean isOaIdSupport();

        void init(Context context);

        String queryIdSync(Context context);

        void queryIdAsync(Context context, IOaIdAsyncCallback callback);

        boolean canSyncGetValue();
    }

    private static final IOAIDHooker HOOKER = OaidManager.INSTANCE;

    private OaIdManagerUtils() {
    }

    private static StorageManager storage(BaseTConfig config) {
        final StorageManager storage = config == null ? null : config.getStorageManager();
        return storage != null && storage.isInitialized() ? storage : null;
    }

    private static void saveOaid(BaseTConfig config, String oaid) {
        final StorageManager storage = storage(config);
        if (storage == null || TextUtils.isEmpty(oaid)) {
            return;
        }
        final String old = storage.get(Persistence.DEVICE_ID_OAID);
        storage.put(Persistence.DEVICE_ID_OAID, oaid);
        final Mdid.MdidChangedCallback callback = config.getMdidChangedCallback();
        if (callback != null && !oaid.equals(old)) {
            callback.onMdidChanged(oaid);
        }
    }

    /**
     * @return the OAID read now from the vendor service, or the stored one; null when none
     */
    public static String initAndGetOaidSync(BaseTConfig config) {
        if (config == null || !config.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
            return null;
        }
        final Context context = config.getContext();
        HOOKER.init(context);
        if (context != null && HOOKER.isOaIdSupport() && HOOKER.canSyncGetValue()) {
            saveOaid(config, HOOKER.queryIdSync(context));
        }
        final StorageManager storage = storage(config);
        return storage == null ? null : storage.get(Persistence.DEVICE_ID_OAID);
    }

    public static void resetOaid(BaseTConfig config) {
        final StorageManager storage = storage(config);
        if (storage != null) {
            storage.put(Persistence.DEVICE_ID_OAID, "");
        }
    }

    /**
     * @return the stored advertising id, read from the device first when none is stored
     */
    public static String updateADID(BaseTConfig config) {
        final StorageManager storage = storage(config);
        final String stored = storage == null ? null : storage.get(Persistence.DEVICE_ID_ADVERTISINGID);
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        return reGetADIDSync(config);
    }

    /**
     * @return the advertising id read now from the device (kept when valid), or null
     */
    public static String reGetADIDSync(BaseTConfig config) {
        if (config == null || config.getContext() == null || ThreadUtils.isOnMainThread()
                || !config.isPrivacyControlOn(PrivacyControl.C_ADVERTISING_ID)) {
            return null;
        }
        final String adid = DeviceUtil.IdentifyUtil.getAdvertisingId(config.getContext(), config);
        final StorageManager storage = storage(config);
        if (storage != null && DeviceUtil.IdentifyUtil.isValidAdvertisingId(adid)) {
            storage.put(Persistence.DEVICE_ID_ADVERTISINGID, adid);
        }
        return adid;
    }

    public static void resetADID(BaseTConfig config) {
        final StorageManager storage = storage(config);
        if (storage != null) {
            storage.put(Persistence.DEVICE_ID_ADVERTISINGID, "");
        }
    }

    /**
     * Asks the vendor service for the OAID, keeps it, and tells the callback with the advertising
     * id.
     */
    public static void updateOaIDAndAdID(final IOaIdUpdateCallback callback, final BaseTConfig config) {
        if (config == null || config.getContext() == null
                || !config.isPrivacyControlOn(PrivacyControl.C_MSA_IDS)) {
            return;
        }
        HOOKER.init(config.getContext());
        HOOKER.queryIdAsync(config.getContext(), new IOaIdAsyncCallback() {
            @Override
            public void completed(boolean success, boolean supported, String oaid) {
                if (success) {
                    saveOaid(config, oaid);
                }
                final String adid = updateADID(config);
                if (callback != null) {
                    callback.onResult(supported, success, oaid == null ? "" : oaid, adid == null ? "" : adid);
                }
            }
        });
    }
}
