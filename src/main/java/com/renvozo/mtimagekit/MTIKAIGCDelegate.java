/*
 * Contract MTIKAIGC uses to start and cancel image tasks.
 */
package com.renvozo.mtimagekit;

import org.json.JSONException;

public interface MTIKAIGCDelegate {
    void executeImageTask(MTIKAIGC mtikAIGC, String json) throws JSONException;

    void cancel();

    void cancelAll();
}
