/*
 * Holds one AB testing code with its version, hit counter, status, experiment type and last
 * request time, and converts it to and from JSON. fromJson reads two layouts: the cached one
 * written by writeJson (code, count, lr, et) and one keyed ab_code and hit_count; status and v are
 * shared by both. The caches count hits with incrementHitCount and compare the count against 1 to
 * spot a first hit. They also call isNewHour, which records the request time whenever it returns
 * true.
 */
package com.renvozo.library.abtesting;

import com.renvozo.library.analytics.base.logging.BaseLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

class AbCodeItem {
    private int code;
    private int version = 0; // 表示需要该AB测试的版本号
    private int hitCount;
    private int status;
    private int experimentType;
    private long lastRequestTime = 0;

    private AbCodeItem() {
        // Defaults are code 0, no hits, status 1 and type 0; status 5 is the value isStopped
        // treats as stopped.
        this(0, 0, 1, 0);
    }

    public AbCodeItem(int code, int experimentType) {
        this(code, 0, 1, experimentType);
    }

    protected AbCodeItem(int code, int hits, int status, int experimentType) {
        this.code = code;
        this.hitCount = hits;
        this.status = status;
        this.experimentType = experimentType;
    }

    public static AbCodeItem fromJson(JSONObject jObject, boolean cachedJSON) {

        try {
            AbCodeItem code = new AbCodeItem();
            code.status = jObject.optInt("status", 1);
            code.version = jObject.optInt("v", 0);

            // Only the cached layout restores the last request time. Items from the other layout
            // keep zero, so their first isNewHour call returns true.
            if (cachedJSON) {
                code.code = jObject.getInt("code");
                code.hitCount = jObject.optInt("count", 0);
                code.lastRequestTime = jObject.optLong("lr", 0);
                code.experimentType = jObject.optInt("et", 0);
                if (code.experimentType == 0) {
                    //fall back to the experiment_type key
                    code.experimentType = jObject.optInt("experiment_type", 0);
                }
            } else {
                code.code = jObject.getInt("ab_code");
                code.hitCount = jObject.optInt("hit_count", 0);
                code.experimentType = jObject.optInt("et", 0);
            }

            return code;
        } catch (Exception e) {
            BaseLog.w("SI", "e", e);
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public void setExperimentType(int experimentType) {
        this.experimentType = experimentType;
    }

    public void writeJson(JSONStringer stringer) {
        try {
            stringer.object()
                    .key("code").value(code)
                    .key("v").value(version)
                    .key("count").value(hitCount)
                    .key("et").value(experimentType)
                    .key("status").value(status)
                    .key("lr").value(lastRequestTime)
                    .endObject();
        } catch (JSONException e) {
            BaseLog.e("SI", "" + e);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 本次与上次请求是新的一个hour，是则记录本次请求时间
     */
    public boolean isNewHour() {
        long currentTimeMillis = System.currentTimeMillis();
        //more than an hour since the last request
        if (Math.abs(currentTimeMillis - lastRequestTime) > 3600 * 1000) {
            lastRequestTime = currentTimeMillis;
            return true;
        } else if ((currentTimeMillis % (24 * 3600 * 1000)) / (3600 * 1000)
                != (lastRequestTime % (24 * 3600 * 1000)) / (3600 * 1000)) {
            //the hour of day differs
            lastRequestTime = currentTimeMillis;
            // Reached when less than an hour has passed but the UTC hour of day, taken from epoch
            // millis modulo one day, differs. Example: 10:59 then 11:01 UTC is a new hour, though
            // only two minutes apart. The time is recorded so the next call compares against it.
            return true;
        }
        return false;
    }

    public int getExperimentType() {
        return experimentType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    public void incrementHitCount() {
        hitCount++;
    }

    public boolean isStopped() {
        return status == 5;
    }

    public void resetHitCount() {
        // Clearing lastRequestTime makes the next isNewHour after a reset return true.
        hitCount = 0;
        lastRequestTime = 0;
    }
}
