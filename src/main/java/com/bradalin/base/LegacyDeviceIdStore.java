/*
 * Keeps a context supplied at construction and two string lists that start empty; the type is
 * deprecated.
 */
package com.bradalin.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LegacyDeviceIdStore implements ConfigMarker {

    private List<String> cachedIdsA = new ArrayList<>();
    private List<String> cachedIdsB = new ArrayList<>();
    private Context context;

    public LegacyDeviceIdStore(Context context) {
        this.context = context;
    }
}
