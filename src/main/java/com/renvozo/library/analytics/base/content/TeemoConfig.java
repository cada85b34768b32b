package com.renvozo.library.analytics.base.content;

/**
 * The full set-up of an event SDK (Teemo, DataFinder): names, keys, upload address.
 */
public interface TeemoConfig extends BaseTConfig {

    String getSDKName();

    String getSDKVersionName();

    int getSDKVersionCode();

    String getAppPassword();

    String getUploadDataUrl();

    int getSchemaVersion();
}
