/*
 * Gives the GID, A/B and device-info parts the app context, keys, environment, switch and privacy
 * checks, GID and MDID hooks and storage through one interface.
 */
package com.renvozo.library.analytics.base.content;

import android.content.Context;

import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.storage.StorageManager;

/**
 * What the GID, A/B and device-info parts read from an SDK's set-up, which is set up once.
 */
public interface BaseTConfig extends Initializer {

    Context getContext();

    String getAppKey();

    String getRsaKey();

    short getEncryptVersion();

    boolean isTestEnvironment();

    boolean isInMainProcess();

    boolean isSwitchOn(Switcher switcher);

    boolean isBaseMode();

    boolean isInGDPR();

    /**
     * EventDeviceInfoHelper asks this before reading hardware, network and Android-id fields and
     * leaves those keys out when it is off.
     */
    boolean isPrivacyControlOn(PrivacyControl control);

    Gid.GidProvider getGidProvider();

    Gid.GidChangedCallback getGidChangedCallback();

    Mdid.MdidChangedCallback getMdidChangedCallback();

    /**
     * getStoreValue falls back to its default when this is null or not yet initialized.
     */
    StorageManager getStorageManager();

    void onDeviceShortRefreshCallback();
}
