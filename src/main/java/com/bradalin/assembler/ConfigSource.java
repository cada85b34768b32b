/*
 * Declares the settings the app can push into the analytics agent: switches, identifiers, global
 * params at three lifetimes, and params preset for automatically recorded events. Implementations
 * decide how each setting is stored and applied.
 */
package com.bradalin.assembler;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app sets on the Teemo agent: switches, ids and global params.
 */
public interface ConfigSource {

    /**
     * confirm is passed through with the switches; its effect is left to the implementation.
     */
    void switchOn(boolean confirm, Switcher... switchers);

    void switchOff(boolean confirm, Switcher... switchers);

    void setAdvertisingId(String advertisingId);

    void setPackageDigits(String id);

    void setChannel(String id);

    void setUid(String uid);

    @Deprecated
    void setAbTestId(String abt);

    void setTempAppGlobalParams(Map<String, String> params);

    void setAppGlobalParams(HashMap<String, String> params);

    void deletePersistentGlobalParams(String[] keys);

    void deleteAppGlobalParams(String... keys);

    void presetAutoEventParams(String event, EventParam.Param... params);
}
