package com.renvozo.library.abtesting;

/**
 * Global listener of the AB testing SDK, set through {@link ABTestingManager#setGlobalCallback}.
 */
public interface ABTestingCallback {
    /**
     * Called when the stored "ab_info" changes.
     *
     * @param abInfo the new AB codes info
     */
    void onABInfoChanged(String abInfo);

    /**
     * Called when a request for the AB codes ends.
     *
     * @param success whether the server answered and the answer was handled
     * @param data    the current AB codes as full JSON
     */
    void onResponse(boolean success, String data);
}
