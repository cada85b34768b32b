/*
 * Receives a broadcast with a JSON GidInfo in the T_GID_INFO_CHANGED_EVENT extra and passes its id
 * to MTSub as the current gid.
 */
package com.renvozo.library.mtsub.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.bean.GidInfo;
import com.renvozo.library.mtsub.core.gson.GsonUtils;
import com.renvozo.library.mtsub.core.log.SSLog;

public class GidReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("T_GID_INFO_CHANGED_EVENT");
        GidInfo gidInfo = GsonUtils.safeParse(content, GidInfo.class);
        // A missing extra or unparsable JSON makes safeParse return null, and a record without an
        // id is skipped too.
        if (gidInfo != null && gidInfo.getmId() != null) {
            MTSub.INSTANCE.setGid(gidInfo.getmId());
            SSLog.d("GidReceiver gid", gidInfo.getmId());
        }
    }
}
