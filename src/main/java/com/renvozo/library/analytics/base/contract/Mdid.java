package com.renvozo.library.analytics.base.contract;

/**
 * The device's advertising id (OAID) contract.
 */
public interface Mdid {

    interface MdidChangedCallback {
        void onMdidChanged(String mdid);
    }
}
