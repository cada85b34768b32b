package com.renvozo.mtee.data;

import com.renvozo.mtee.MTEEBaseNative;

/**
 * Compact beauty data made by MTEEManager.createCompactBeautyData; MTEEManager.destroyCompactBeautyData
 * frees it.
 */
public class MTEEPreProcData extends MTEEBaseNative {

    public void setCompactBeautyData(long nativeInstance) {
        this.nativeInstance = nativeInstance;
    }
}
