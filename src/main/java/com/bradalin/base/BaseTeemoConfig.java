/*
 * Base no-op implementation of the TeemoConfig contract. Every accessor returns null, zero or
 * false, and the two callback-style methods do nothing. A concrete subclass only has to override
 * the values it actually supplies. Anything left alone reports as absent, off or not ready.
 */
package com.bradalin.base;

import android.content.Context;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.content.TeemoConfig;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;
import com.renvozo.library.analytics.base.storage.StorageManager;

public abstract class BaseTeemoConfig implements TeemoConfig {
    @Override
    public Context getContext() {
        // With no override, callers get a null Context and must not dereference it.
        return null;
    }

    @Override
    public String getSDKName() {
        return null;
    }

    @Override
    public String getSDKVersionName() {
        return null;
    }

    @Override
    public int getSDKVersionCode() {
        // Zero is the default for every numeric setting here: SDK version code, encrypt version
        // and schema version.
        return 0;
    }

    @Override
    public short getEncryptVersion() {
        return 0;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getAppPassword() {
        return null;
    }

    @Override
    public String getRsaKey() {
        return null;
    }

    @Override
    public String getUploadDataUrl() {
        return null;
    }

    @Override
    public boolean isTestEnvironment() {
        return false;
    }

    @Override
    public boolean isInMainProcess() {
        return false;
    }

    @Override
    public boolean isInitialized() {
        // Reports not initialized unless overridden, and startInitialization below does nothing to
        // change that.
        return false;
    }

    @Override
    public void startInitialization() {

    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        // Every switch and privacy control reads as off by default, whatever argument is passed.
        return false;
    }

    @Override
    public boolean isBaseMode() {
        return false;
    }

    @Override
    public boolean isInGDPR() {
        // Defaults to outside GDPR scope; a subclass that needs it must override this.
        return false;
    }

    @Override
    public Gid.GidProvider getGidProvider() {
        // The providers, callbacks and storage manager below all default to null, so users of this
        // config must handle their absence.
        return null;
    }

    @Override
    public Gid.GidChangedCallback getGidChangedCallback() {
        return null;
    }

    @Override
    public StorageManager getStorageManager() {
        return null;
    }

    @Override
    public int getSchemaVersion() {
        return 0;
    }

    @Override
    public boolean isPrivacyControlOn(PrivacyControl control) {
        return false;
    }

    @Override
    public Mdid.MdidChangedCallback getMdidChangedCallback() {
        return null;
    }

    @Override
    public void onDeviceShortRefreshCallback() {

    }
}
