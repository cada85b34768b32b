/*
 * Holds the outcome of a custom stack-dump initialisation: a success flag, a failure code, a JVM
 * offset and three thread counters, each set through its own setter. The three counters are packed
 * into a JSON object under fixed keys. The API level is not stored but read from the running
 * system on each call. The getters supply the arguments that StaticsUtil.trackCustomDumpStackInit
 * expects.
 */
package com.renvozo.library.appcia.kit.bean;

import android.os.Build;

import com.renvozo.library.appcia.base.log.AppCIALog;

import org.json.JSONException;
import org.json.JSONObject;

public class MtThreadListInitInfo {
    private boolean mIsInitSuccess;
    private int mInitFailCode;
    private JSONObject mThreadList;
    private int mOffsetJvm;

    /**
     * 设置关键偏移量
     *
     * @param offsetJvm 关键偏移量
     */
    public void setOffsetJvm(int offsetJvm) {
        mOffsetJvm = offsetJvm;
    }

    /**
     * 设置初始化错误码
     *
     * @param code 错误码
     */
    public void setInitCode(int code) {
        mInitFailCode = code;
    }

    /**
     * 设置线程信息
     *
     * @param shutdown         shutDown 字段
     * @param longSuspendCount longSuspend 字段
     * @param tdSuspendCount   tdSuspendTimeout 字段
     */
    public void setThreadList(int shutdown, int longSuspendCount, int tdSuspendCount) {
        // Builds a new object on every call, so an earlier list is replaced, not merged; the
        // finally block assigns it even if a put throws, which can leave it partly filled.
        JSONObject json = new JSONObject();
        try {
            json.put("shutDown", shutdown);
            json.put("longSuspend", longSuspendCount);
            json.put("tdSuspendTimeout", tdSuspendCount);
        } catch (JSONException e) {
            AppCIALog.d1("mightyKit", e.toString());
        } finally {
            mThreadList = json;
        }
    }

    /**
     * 设置线程初始化状态
     *
     * @param isSuccess 是否成功
     */
    public void setInitState(boolean isSuccess) {
        mIsInitSuccess = isSuccess;
    }

    public JSONObject getThreadList() {
        return mThreadList;
    }

    public int getOffsetJvm() {
        return mOffsetJvm;
    }

    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }

    public int getInitCode() {
        return mInitFailCode;
    }

    /**
     * Read live from the platform, not from any setter, so it always reflects the device the code
     * runs on.
     */
    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
