/*
 * Deprecated placeholder whose process method ignores all its arguments and always returns null.
 */
package com.renvozo.library.optimus.apm;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Title: DataProcessor
 */

@Deprecated
public class DataProcessor {

    public static byte[] process(ApmContext apmContext, String tag, byte[] data, ArrayList<JSONObject>
            processedCache) {
        return null;
    }


}
