// Stand-in for the Honor advertising id SDK (com.hihonor.ads.identifier), which the registry does not
// serve. The Honor id service is absent here: the id is reported as unavailable.
package com.hihonor.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    /** Null: no Honor id service answers on this device. */
    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }

    /** The advertising id and whether the user limited tracking. */
    public static class Info {
        public String id;
        public boolean isLimit;
    }
}
